/*
 * Mirrors one code definition row, with every structure, rule and style kept as raw strings. The
 * update task fills instances from the remote JSON list through fastjson, which calls these
 * setters by property name. It then copies them into CodeDefinitionPO with
 * BeanUtils.copyProperties, which pairs getters here with same-named setters there. The definition
 * service also returns these objects from its DAO queries. Because both mappings go by property
 * name, renaming an accessor silently drops that value from the sync.
 */
package com.peltador.citycodesdkcodeserver.vo;

import java.io.Serializable;

/**
 * <p>
 * 城市码定义表
 * </p>
 */
public class CodeDefinitionVO implements Serializable {

    /**
     * Serialized forms written under this UID stop deserializing if it changes.
     */
    private static final long serialVersionUID = 1L;

    /**
     * id
     */
    private Integer id;
    /**
     * 定义ID
     */
    private String defId;
    /**
     * 实例化版本
     */
    private String versionNo;
    /**
     * 城市码名称
     */
    private String name;
    /**
     * 定义分类Id
     */
    private String categoryId;
    /**
     * 编码方式
     */
    private String encodeType;
    /**
     * 编码风格
     */
    private String styleType;
    /**
     * 使用规则配置
     */
    private String consumeRule;
    /**
     * 是否需要增加签名
     */
    private Boolean needSign;
    /**
     * 是否需要加密
     */
    private Boolean needEncrypt;
    /**
     * 加密开始字段名
     */
    private String encryptStartField;
    /**
     * 加密结束字段名
     */
    private String encryptEndField;
    /**
     * 城市码定义前缀
     */
    private String codePrefix;
    /**
     * 标准部分码结构
     */
    private String standardCodeStructure;
    /**
     * 扩展部分码结构
     */
    private String extCodeStructure;
    /**
     * 安全部分码结构
     */
    private String safeCodeStructure;
    /**
     * 扩展部分最大限制长度
     */
    private Integer extPartMaxLength;
    /**
     * 解码后返回字段
     */
    private String decodeReturnField;
    /**
     * 码样式定义内容
     */
    private String styleContent;
    /**
     * 状态
     */
    private String status;
    /**
     * 启动状态
     */
    private String enabled;
    /**
     * 发布时间
     */
    private Long publishTime;
    /**
     * 扩展信息
     */
    private String extInfo;
    /**
     * 描述
     */
    private String description;
    /**
     * 是否是最新实例化版本
     */
    private String latest;
    /**
     * 关联的场景ID
     */
    private String codeSceneId;
    /**
     * 主版本码定义id
     */
    private String majorCodeDefId;
    /**
     * 主版本码定义version
     */
    private String majorVersionNo;
    /**
     * 主版本更新时间
     */
    private Long majorUpdateTime;
    /**
     * 码来源
     */
    private String source;
    /**
     * 签名秘钥版本
     */
    private Integer secretKeyVersion;
    /**
     * 创建人
     */
    private String creater;
    /**
     * 创建时间
     */
    private Long createTime;
    /**
     * 修改人
     */
    private String updater;
    /**
     * 修改时间
     */
    private Long updateTime;
    /**
     * 逻辑删除标志
     */
    private String deleted;

    /**
     * id is a boxed Integer, so a JSON row without an id leaves null rather than 0, and
     * copyProperties passes that null on to the PO.
     */
    public void setId(Integer value) {
        this.id = value;
    }
    public Integer getId() {
        return this.id;
    }

    public void setDefId(String value) {
        this.defId = value;
    }
    public String getDefId() {
        return this.defId;
    }

    public void setVersionNo(String value) {
        this.versionNo = value;
    }
    public String getVersionNo() {
        return this.versionNo;
    }

    public void setName(String value) {
        this.name = value;
    }
    public String getName() {
        return this.name;
    }

    public void setCategoryId(String value) {
        this.categoryId = value;
    }
    public String getCategoryId() {
        return this.categoryId;
    }

    public void setEncodeType(String value) {
        this.encodeType = value;
    }
    public String getEncodeType() {
        return this.encodeType;
    }

    public void setStyleType(String value) {
        this.styleType = value;
    }
    public String getStyleType() {
        return this.styleType;
    }

    /**
     * consumeRule holds the rule as text here, whereas CodeDefineVO keeps it as a parsed
     * CodeConsumeRuleVO; nothing in this class converts between them.
     */
    public void setConsumeRule(String value) {
        this.consumeRule = value;
    }
    public String getConsumeRule() {
        return this.consumeRule;
    }

    /**
     * needSign and needEncrypt are Boolean, so an absent JSON key leaves null, which stays
     * distinct from false.
     */
    public void setNeedSign(Boolean value) {
        this.needSign = value;
    }
    public Boolean getNeedSign() {
        return this.needSign;
    }

    public void setNeedEncrypt(Boolean value) {
        this.needEncrypt = value;
    }
    public Boolean getNeedEncrypt() {
        return this.needEncrypt;
    }

    /**
     * The encryption start and end field names are kept as given; this class does not check that
     * they name fields in the code structures.
     */
    public void setEncryptStartField(String value) {
        this.encryptStartField = value;
    }
    public String getEncryptStartField() {
        return this.encryptStartField;
    }

    public void setEncryptEndField(String value) {
        this.encryptEndField = value;
    }
    public String getEncryptEndField() {
        return this.encryptEndField;
    }

    public void setCodePrefix(String value) {
        this.codePrefix = value;
    }
    public String getCodePrefix() {
        return this.codePrefix;
    }

    /**
     * The three code structures are unparsed strings; their content is stored and copied exactly
     * as received from the remote service.
     */
    public void setStandardCodeStructure(String value) {
        this.standardCodeStructure = value;
    }
    public String getStandardCodeStructure() {
        return this.standardCodeStructure;
    }

    public void setExtCodeStructure(String value) {
        this.extCodeStructure = value;
    }
    public String getExtCodeStructure() {
        return this.extCodeStructure;
    }

    public void setSafeCodeStructure(String value) {
        this.safeCodeStructure = value;
    }
    public String getSafeCodeStructure() {
        return this.safeCodeStructure;
    }

    /**
     * extPartMaxLength is stored as received; this class enforces no length.
     */
    public void setExtPartMaxLength(Integer value) {
        this.extPartMaxLength = value;
    }
    public Integer getExtPartMaxLength() {
        return this.extPartMaxLength;
    }

    public void setDecodeReturnField(String value) {
        this.decodeReturnField = value;
    }
    public String getDecodeReturnField() {
        return this.decodeReturnField;
    }

    public void setStyleContent(String value) {
        this.styleContent = value;
    }
    public String getStyleContent() {
        return this.styleContent;
    }

    public void setStatus(String value) {
        this.status = value;
    }
    public String getStatus() {
        return this.status;
    }

    /**
     * enabled is a String here but a Boolean in CodeDefineVO. copyProperties only copies between
     * assignable types, so code moving it between the two must convert it by hand.
     */
    public void setEnabled(String value) {
        this.enabled = value;
    }
    public String getEnabled() {
        return this.enabled;
    }

    /**
     * The timestamp fields are boxed Long values stored as received; their unit is set by the
     * remote service, not by this class.
     */
    public void setPublishTime(Long value) {
        this.publishTime = value;
    }
    public Long getPublishTime() {
        return this.publishTime;
    }

    public void setExtInfo(String value) {
        this.extInfo = value;
    }
    public String getExtInfo() {
        return this.extInfo;
    }

    public void setDescription(String value) {
        this.description = value;
    }
    public String getDescription() {
        return this.description;
    }

    /**
     * latest is a String flag copied unchanged; the service's latest-definition lookup takes the
     * first DAO row and does not read this property.
     */
    public void setLatest(String value) {
        this.latest = value;
    }
    public String getLatest() {
        return this.latest;
    }

    public void setCodeSceneId(String value) {
        this.codeSceneId = value;
    }
    public String getCodeSceneId() {
        return this.codeSceneId;
    }

    /**
     * majorCodeDefId and majorVersionNo are plain references to another definition's id and
     * version; nothing here checks that it exists.
     */
    public void setMajorCodeDefId(String value) {
        this.majorCodeDefId = value;
    }
    public String getMajorCodeDefId() {
        return this.majorCodeDefId;
    }

    public void setMajorVersionNo(String value) {
        this.majorVersionNo = value;
    }
    public String getMajorVersionNo() {
        return this.majorVersionNo;
    }

    public void setMajorUpdateTime(Long value) {
        this.majorUpdateTime = value;
    }
    public Long getMajorUpdateTime() {
        return this.majorUpdateTime;
    }

    public void setSource(String value) {
        this.source = value;
    }
    public String getSource() {
        return this.source;
    }

    /**
     * secretKeyVersion is stored as given; a missing JSON value leaves null.
     */
    public void setSecretKeyVersion(Integer value) {
        this.secretKeyVersion = value;
    }
    public Integer getSecretKeyVersion() {
        return this.secretKeyVersion;
    }

    /**
     * creater keeps this spelling, and fastjson and copyProperties match by it, so the JSON key
     * and the PO property must use the same spelling.
     */
    public void setCreater(String value) {
        this.creater = value;
    }
    public String getCreater() {
        return this.creater;
    }

    public void setCreateTime(Long value) {
        this.createTime = value;
    }
    public Long getCreateTime() {
        return this.createTime;
    }

    public void setUpdater(String value) {
        this.updater = value;
    }
    public String getUpdater() {
        return this.updater;
    }

    public void setUpdateTime(Long value) {
        this.updateTime = value;
    }
    public Long getUpdateTime() {
        return this.updateTime;
    }

    /**
     * The update task overwrites the copied value on the PO, turning "Y" into "1" and anything
     * else into "0". This object keeps the remote letter while the table gets the digit.
     */
    public void setDeleted(String value) {
        this.deleted = value;
    }
    public String getDeleted() {
        return this.deleted;
    }

}
