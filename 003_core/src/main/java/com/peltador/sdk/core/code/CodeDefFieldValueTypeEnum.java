package com.peltador.sdk.core.code;

/**
 * 码定义的字段值类型枚举
 */
public enum CodeDefFieldValueTypeEnum {

    /**
     * 数值: written as an unsigned big-endian number of maxLength bytes
     */
    NUMBER("number"),

    /**
     * 字符串: written as UTF-8 bytes
     */
    STRING("string");

    CodeDefFieldValueTypeEnum(String code) {
        this.code = code;
    }

    /**
     * 值类型编码, as it appears in a definition's fieldValueType
     */
    private final String code;

    public String getCode() {
        return code;
    }
}
