package com.peltador.sdk.core.model;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

/**
 * 码定义中的一个字段
 */
public class CodeFieldVO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 字段编码, e.g. tagCode, signType or an extension field's own code
     */
    private String fieldCode;

    /**
     * 字段名称
     */
    private String fieldName;

    /**
     * 字段类型, one of the CodeDefFieldTypeEnum codes
     */
    private String fieldType;

    /**
     * 字段值类型, one of the CodeDefFieldValueTypeEnum codes
     */
    private String fieldValueType;

    /**
     * 字段值: the definition's value for constants and standard fields
     */
    private String value;

    /**
     * 字段最大字节长度
     */
    private Integer maxLength;

    public String getFieldCode() {
        return fieldCode;
    }

    public void setFieldCode(String fieldCode) {
        this.fieldCode = fieldCode;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getFieldType() {
        return fieldType;
    }

    public void setFieldType(String fieldType) {
        this.fieldType = fieldType;
    }

    public String getFieldValueType() {
        return fieldValueType;
    }

    public void setFieldValueType(String fieldValueType) {
        this.fieldValueType = fieldValueType;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public Integer getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(Integer maxLength) {
        this.maxLength = maxLength;
    }

    @Override
    public String toString() {
        // A JSON object, so CodeDefineVO.toString prints its field lists as JSON arrays.
        return JSON.toJSONString(this);
    }
}
