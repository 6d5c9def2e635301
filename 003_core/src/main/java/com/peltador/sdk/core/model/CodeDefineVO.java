/*
 * Describes one code definition: its identity and version, naming and category, encoding and style
 * kinds, consumption rule, ownership prefix, and three separate field lists for the standard,
 * extension and safe areas. It is a serializable bean with a no-argument constructor and
 * getter/setter pairs. The lists and the nested rule object are stored by reference, and toString
 * assembles a JSON-like string from each member's own toString.
 */
package com.peltador.sdk.core.model;

import java.io.Serializable;
import java.util.List;

public class CodeDefineVO implements Serializable {

    /**
     * Fixed at 1, so Java serialization accepts streams written by other builds of this class as
     * long as the field layout stays compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Paired with versionNo, it matches the two values held by CityCodeVersionFieldInfo.
     */
    private String defId;

    private String versionNo;

    private String name;

    private String categoryId;

    private String encodeType;

    private String styleType;

    /**
     * 码消费规则
     */
    private CodeConsumeRuleVO codeConsumeRule;

    /**
     * 特征标识, 标识一个城市码的归属
     */
    private String codePrefix;

    /**
     * 标准编码字段
     */
    private List<CodeFieldVO> standardCodeFieldList;

    /**
     * 扩展编码字段
     */
    private List<CodeFieldVO> extCodeFieldList;

    /**
     * 安全区字段
     */
    private List<CodeFieldVO> safeCodeFieldList;

    private String description;

    /**
     * A Boolean wrapper rather than a primitive, so it has three states: true, false, or null when
     * the value was never set.
     */
    private Boolean enabled;

    /**
     * An explicit no-argument constructor, so the object can be created empty and then filled
     * through the setters.
     */
    public CodeDefineVO() {
    }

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
     * Returns the stored list itself, so changes made by the caller also change this definition.
     */
    public List<CodeFieldVO> getStandardCodeFieldList() {
        return standardCodeFieldList;
    }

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

    public Boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

	@Override
	public String toString() {
		// String members are wrapped in quotes, while codeConsumeRule, the three lists and enabled
		// are inserted unquoted. The nested rule prints through CodeConsumeRuleVO.toString, each
		// list as [a, b] from its elements' toString, and a null member as the bare word null.
		return "{\"defId\":\"" + defId + "\", \"versionNo\":\"" + versionNo + "\", \"name\":\"" + name
				+ "\", \"categoryId\":\"" + categoryId + "\", \"encodeType\":\"" + encodeType
				+ "\", \"styleType\":\"" + styleType + "\", \"codeConsumeRule\":" + codeConsumeRule
				+ ", \"codePrefix\":\"" + codePrefix + "\", \"standardCodeFieldList\":" + standardCodeFieldList
				+ ", \"extCodeFieldList\":" + extCodeFieldList + ", \"safeCodeFieldList\":" + safeCodeFieldList
				+ ", \"description\":\"" + description + "\", \"enabled\":" + enabled + "}";
	}
}
