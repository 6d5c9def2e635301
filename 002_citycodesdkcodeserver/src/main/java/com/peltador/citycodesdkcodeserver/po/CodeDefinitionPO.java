/*
 * Holds one row of the t_code_definition table for MyBatis-Plus, which maps each field to the
 * column named in its @TableField. CodeDefinitionDao extends BaseMapper of this type, so its
 * inherited insert, update and select methods read and write these objects. A row describes one
 * version of a code definition: its prefix and code structures, signing and encryption settings,
 * style, publication and validity flags, a link to a major definition, and audit fields. The class
 * has no logic beyond one getter and one setter per field, so values pass to and from the database
 * unchanged.
 */
package com.peltador.citycodesdkcodeserver.po;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;

@TableName("t_code_definition")
public class CodeDefinitionPO implements Serializable {

    /**
     * Fixed at 1, so Java serialization treats instances as compatible across later field changes.
     */
    private static final long serialVersionUID = 1L;

    /**
     * IdType.AUTO leaves the value to the database's auto-increment column. The field is null
     * before an insert, and BaseMapper writes the generated key back into it afterwards.
     */
    @TableId(type = IdType.AUTO)
    private Integer id;

    /**
     * Identifier of a definition, separate from the numeric id. CodeDefinitionDao looks up every
     * version by this value, so several rows can share one defId and differ only in versionNo.
     */
    @TableField(value = "def_id")
    private String defId;

    /**
     * Stored as text, not as a number; compared as strings, "10" sorts before "9".
     */
    @TableField(value = "version_no")
    private String versionNo;

    /**
     * 名称
     */
    @TableField(value = "name")
    private String name;

    /**
     * 行业标签
     */
    @TableField(value = "category_id")
    private String categoryId;

    /**
     * 编码类型，有单码：1；双码：2
     */
    @TableField(value = "encode_type")
    private String encodeType;

    /**
     * 样式类型：白色：1，黑色：2
     */
    @TableField(value = "style_type")
    private String styleType;

    /**
     * 消费规则，英文逗号隔开；v1: 传返回码、v2：记录访问记录
     */
    @TableField(value = "consume_rule")
    private String consumeRule;

    /**
     * 标识是否签核
     */
    @TableField(value = "need_sign")
    private Boolean needSign;

    /**
     * 标识是否增强模式，安全码段密文返回
     */
    @TableField(value = "need_encrypt")
    private Boolean needEncrypt;

    /**
     * 增强码段起始标识
     */
    @TableField(value = "encrypt_start_field")
    private String encryptStartField;

    /**
     * 增强码段结束标识
     */
    @TableField(value = "encrypt_end_field")
    private String encryptEndField;

    /**
     * 码前缀
     */
    @TableField(value = "code_prefix")
    private String codePrefix;

    /**
     * 标准码结构
     */
    @TableField(value = "standard_code_structure")
    private String standardCodeStructure;

    /**
     * 扩展码结构，可没有
     */
    @TableField(value = "ext_code_structure")
    private String extCodeStructure;

    /**
     * 安全码结构
     */
    @TableField(value = "safe_code_structure")
    private String safeCodeStructure;

    /**
     * 拓展码最大长度
     */
    @TableField(value = "ext_part_max_length")
    private Integer extPartMaxLength;

    /**
     * 返回码段（用于码行业识别唯一性判断）
     */
    @TableField(value = "decode_return_field")
    private String decodeReturnField;

    /**
     * Text column with no format enforced by this class; it is stored and returned exactly as set.
     */
    @TableField(value = "style_content")
    private String styleContent;

    /**
     * 0:未发布，1：已发布
     */
    @TableField(value = "status")
    private String status;

    /**
     * 当前版本有效性，0-无效，1-有效
     */
    @TableField(value = "enabled")
    private String enabled;

    /**
     * A Long like the other time columns. The class gives it no unit and no default, so it stays
     * null until a caller sets it.
     */
    @TableField(value = "publish_time")
    private Long publishTime;

    @TableField(value = "ext_info")
    private String extInfo;

    @TableField(value = "description")
    private String description;

    /**
     * A String like status, enabled and deleted, not a Boolean like needSign, so any check on it
     * compares text.
     */
    @TableField(value = "latest")
    private String latest;

    @TableField(value = "code_scene_id")
    private String codeSceneId;

    /**
     * 主码定义ID
     */
    @TableField(value = "major_code_def_id")
    private String majorCodeDefId;

    /**
     * 主码对应版本号
     */
    @TableField(value = "major_version_no")
    private String majorVersionNo;

    /**
     * 主码更新时间
     */
    @TableField(value = "major_update_time")
    private Long majorUpdateTime;

    /**
     * 标识来源
     */
    @TableField(value = "source")
    private String source;

    /**
     * 安全码密钥版本号
     */
    @TableField(value = "secret_key_version")
    private Integer secretKeyVersion;

    /**
     * 创建者ID
     */
    @TableField(value = "creater")
    private String creater;

    /**
     * 创建时间
     */
    @TableField(value = "create_time", fill = FieldFill.INSERT)
    private Long createTime;

    /**
     * 更新者ID
     */
    @TableField(value = "updater")
    private String updater;

    /**
     * 更新时间
     */
    @TableField(value = "update_time", fill = FieldFill.INSERT_UPDATE)
    private Long updateTime;

    /**
     * 是否删除：0-未删除，1-已删除
     */
    @TableField(value = "deleted")
    private String deleted;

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

    public void setConsumeRule(String value) {
        this.consumeRule = value;
    }

    public String getConsumeRule() {
        return this.consumeRule;
    }

    /**
     * Boolean wrapper, so null is possible and is not the same as false. Unboxing a null value in
     * a condition throws NullPointerException; the same applies to needEncrypt.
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
     * Integer wrapper that can be null, which matches the extension structure being optional;
     * unboxing null into an int throws NullPointerException.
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

    public void setEnabled(String value) {
        this.enabled = value;
    }

    public String getEnabled() {
        return this.enabled;
    }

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
     * Works together with majorVersionNo and majorUpdateTime, but the setters do not keep the
     * three consistent. A caller that switches the major definition has to set all three.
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
     * Integer wrapper, so a row without a key version reads back as null rather than 0.
     */
    public void setSecretKeyVersion(Integer value) {
        this.secretKeyVersion = value;
    }

    public Integer getSecretKeyVersion() {
        return this.secretKeyVersion;
    }

    public void setCreater(String value) {
        this.creater = value;
    }

    public String getCreater() {
        return this.creater;
    }

    /**
     * The INSERT fill on this field takes effect only through a registered MyBatis-Plus
     * meta-object handler. Without one, the value set here, or null, is what gets stored.
     */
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

    /**
     * Marked INSERT_UPDATE, so a registered fill handler may supply it on both insert and update.
     * Without a handler, it keeps whatever the caller set.
     */
    public void setUpdateTime(Long value) {
        this.updateTime = value;
    }

    public Long getUpdateTime() {
        return this.updateTime;
    }

    /**
     * Kept as a String flag, not as a Boolean, like status and enabled.
     */
    public void setDeleted(String value) {
        this.deleted = value;
    }

    public String getDeleted() {
        return this.deleted;
    }

}
