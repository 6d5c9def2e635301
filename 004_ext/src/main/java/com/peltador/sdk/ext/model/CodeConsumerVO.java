/*
 * Holds one generation or decoding event as a record: which code definition and version, which
 * code system and authorization, whose identity, the outcome, the app, the device and the time.
 * The class is plain getters and setters over boxed fields, so any field never set stays null.
 * toString turns the record into JSON for a collector's batch body, and fastjson then leaves the
 * null fields out.
 */
package com.peltador.sdk.ext.model;

import com.alibaba.fastjson.JSON;

/**
 * 描述：一条生码/解码埋点数据
 */
public class CodeConsumerVO {

    /**
     * 类型: 0 生码, 1 解码
     */
    private Integer type;

    /**
     * 码定义ID
     */
    private String codeDefId;

    /**
     * 码定义版本号
     */
    private String version;

    /**
     * 码体系标识
     */
    private String tagCode;

    /**
     * 码授权标识
     */
    private String authCode;

    /**
     * 身份标识类型
     */
    private String categoryId;

    /**
     * 身份标识
     */
    private String tagCodePid;

    /**
     * 处理结果: 1 成功, 0 失败
     */
    private Integer result;

    /**
     * 码平台appId
     */
    private String appId;

    /**
     * 设备ID (仅解码)
     */
    private String deviceId;

    /**
     * 记录时间(毫秒)
     */
    private Long createTime;

    /**
     * Boxed Integer, so a record whose type was never set gives null here, not 0, and the type key
     * is then missing from the JSON.
     */
    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getCodeDefId() {
        return codeDefId;
    }

    public void setCodeDefId(String codeDefId) {
        this.codeDefId = codeDefId;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getTagCode() {
        return tagCode;
    }

    public void setTagCode(String tagCode) {
        this.tagCode = tagCode;
    }

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getTagCodePid() {
        return tagCodePid;
    }

    public void setTagCodePid(String tagCodePid) {
        this.tagCodePid = tagCodePid;
    }

    /**
     * Also boxed: an unset result is absent from the JSON rather than reported as 0, which would
     * read as a failure.
     */
    public Integer getResult() {
        return result;
    }

    public void setResult(Integer result) {
        this.result = result;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Stored as given, with no unit conversion, so callers must pass epoch milliseconds
     * themselves.
     */
    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    /**
     * A JSON object: CodeCollectorSendVO builds the POST body from List.toString, so each item must
     * print as JSON. Null fields are left out.
     */
    @Override
    public String toString() {
        // fastjson names the JSON keys after these getters, so renaming a getter changes the key
        // the collector receives.
        return JSON.toJSONString(this);
    }
}
