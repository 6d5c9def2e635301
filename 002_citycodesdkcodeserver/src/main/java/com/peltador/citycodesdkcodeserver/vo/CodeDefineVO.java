/*
 * Holds one city code definition in parsed form: the consume rule as a CodeConsumeRuleVO and each
 * code part (standard, extension, safe) as a list of CodeFieldVO, alongside identity and style
 * attributes. The accessors are plain field reads and writes, and toString renders the fields as
 * JSON-shaped text.
 */
package com.peltador.citycodesdkcodeserver.vo;

import com.peltador.sdk.core.model.CodeConsumeRuleVO;
import com.peltador.sdk.core.model.CodeFieldVO;

import java.io.Serializable;
import java.util.List;

/**
 * 城市码定义VO
 */
public class CodeDefineVO implements Serializable {

    /**
     * This class shares its simple name with com.peltador.sdk.core.model.CodeDefineVO.
     * SdkCodeServiceImpl imports the SDK class, not this one. Changing this UID makes previously
     * serialized instances unreadable.
     */
    private static final long serialVersionUID = 1L;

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
    private CodeConsumeRuleVO codeConsumeRule;

    /**
     * 码前缀
     */
    private String codePrefix;

    /**
     * 标准部分字段定义
     */
    private List<CodeFieldVO> standardCodeFieldList;

    /**
     * 扩展字段定义
     */
    private List<CodeFieldVO> extCodeFieldList;

    /**
     * 安全部分字段定义
     */
    private List<CodeFieldVO> safeCodeFieldList;

    /**
     * 描述
     */
    private String description;

    /**
     * 启动状态
     */
    private Boolean enabled;


    /**
     * Values are stored without checks; any id string, including null or empty, is accepted.
     */
    public String getDefId() {
        return defId;
    }

    public void setDefId(String defId) {
        this.defId = defId;
    }

    public String getVersionNo() {
        return versionNo;
    }

    public void setVersionNo(String versionNo) {
        this.versionNo = versionNo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getEncodeType() {
        return encodeType;
    }

    public void setEncodeType(String encodeType) {
        this.encodeType = encodeType;
    }

    public String getStyleType() {
        return styleType;
    }

    public void setStyleType(String styleType) {
        this.styleType = styleType;
    }

    /**
     * Returns the stored rule object itself, so changes made through it show up in this
     * definition.
     */
    public CodeConsumeRuleVO getCodeConsumeRule() {
        return codeConsumeRule;
    }

    public void setCodeConsumeRule(CodeConsumeRuleVO codeConsumeRule) {
        this.codeConsumeRule = codeConsumeRule;
    }

    public String getCodePrefix() {
        return codePrefix;
    }

    public void setCodePrefix(String codePrefix) {
        this.codePrefix = codePrefix;
    }

    /**
     * The three field-list getters return the stored lists themselves, not copies; a caller that
     * adds or removes fields changes this definition.
     */
    public List<CodeFieldVO> getStandardCodeFieldList() {
        return standardCodeFieldList;
    }

    /**
     * Stores the given list reference as is, so later changes by the caller are visible here; null
     * is accepted.
     */
    public void setStandardCodeFieldList(List<CodeFieldVO> standardCodeFieldList) {
        this.standardCodeFieldList = standardCodeFieldList;
    }

    public List<CodeFieldVO> getExtCodeFieldList() {
        return extCodeFieldList;
    }

    public void setExtCodeFieldList(List<CodeFieldVO> extCodeFieldList) {
        this.extCodeFieldList = extCodeFieldList;
    }

    public List<CodeFieldVO> getSafeCodeFieldList() {
        return safeCodeFieldList;
    }

    public void setSafeCodeFieldList(List<CodeFieldVO> safeCodeFieldList) {
        this.safeCodeFieldList = safeCodeFieldList;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Boolean rather than boolean, so null means the state was never set, distinct from false;
     * toString prints it unquoted as true, false or null.
     */
    public Boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * String fields are wrapped in quotes as they are, without escaping, so a null name prints as
     * null inside quotes. The rule object and the three lists print through their own toString,
     * without quotes.
     */
    @Override
    public String toString() {
        // For example, defId d1, versionNo 2 and enabled true give text that begins {"defId":"d1",
        // "versionNo":"2" and ends "enabled":true}.
        return "{" +
                "\"defId\":" + "\"" + defId + "\"" +
                ", \"versionNo\":" + "\"" + versionNo + "\"" +
                ", \"name\":" + "\"" + name + "\"" +
                ", \"categoryId\":" + "\"" + categoryId + "\"" +
                ", \"encodeType\":" + "\"" + encodeType + "\"" +
                ", \"styleType\":" + "\"" + styleType + "\"" +
                ", \"codeConsumeRule\":" + codeConsumeRule +
                ", \"codePrefix\":" + "\"" + codePrefix + "\"" +
                ", \"standardCodeFieldList\":" + standardCodeFieldList +
                ", \"extCodeFieldList\":" + extCodeFieldList +
                ", \"safeCodeFieldList\":" + safeCodeFieldList +
                ", \"description\":" + "\"" + description + "\"" +
                ", \"enabled\":" + enabled +
                '}';
    }
}
