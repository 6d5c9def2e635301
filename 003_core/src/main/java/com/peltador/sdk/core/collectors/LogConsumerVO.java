/*
 * Holds one generate or decode log entry: request and result times, what was sent and returned,
 * the code string and the numbers that classify the call. It is a plain bean with a getter and
 * setter for each field and no checks, so any field is null until it is set.
 */
package com.peltador.sdk.core.collectors;

import java.util.Date;

/**
 * 生码/验码日志记录,以 JSON 数组批量发往日志收集器
 */
public class LogConsumerVO {

    /**
     * 请求时间
     */
    private Date requestTime;

    /**
     * 类型: LogConstant.RAW_CODE_TYPE (0) 生码, LogConstant.DECODING_TYPE (1) 解码
     */
    private Integer type;

    /**
     * 对接方式: LogConstant.DOCKING_WAY_SDK (0)
     */
    private Integer dockingWay;

    /**
     * 请求地址
     */
    private String requestUrl;

    /**
     * 来源类型 (生码时为 appId)
     */
    private String sourceType;

    /**
     * 请求参数
     */
    private String requestParams;

    /**
     * 返回时间
     */
    private Date resultTime;

    /**
     * 返回参数
     */
    private String resultParams;

    /**
     * 机构ID (生码时为码定义ID)
     */
    private String orgId;

    /**
     * 码串
     */
    private String codeContent;

    public Date getRequestTime() {
        return requestTime;
    }

    /**
     * The Date is stored as passed, not copied, so changing that object later also changes this
     * record's request time.
     */
    public void setRequestTime(Date requestTime) {
        this.requestTime = requestTime;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getDockingWay() {
        return dockingWay;
    }

    public void setDockingWay(Integer dockingWay) {
        this.dockingWay = dockingWay;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public String getRequestParams() {
        return requestParams;
    }

    public void setRequestParams(String requestParams) {
        this.requestParams = requestParams;
    }

    public Date getResultTime() {
        return resultTime;
    }

    /**
     * Like requestTime, the passed Date object is kept as it is.
     */
    public void setResultTime(Date resultTime) {
        this.resultTime = resultTime;
    }

    public String getResultParams() {
        return resultParams;
    }

    public void setResultParams(String resultParams) {
        this.resultParams = resultParams;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getCodeContent() {
        return codeContent;
    }

    public void setCodeContent(String codeContent) {
        this.codeContent = codeContent;
    }
}
