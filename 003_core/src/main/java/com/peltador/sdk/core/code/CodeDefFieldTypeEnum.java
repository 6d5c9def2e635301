/*
 * Lists the kinds of field a code definition can hold, each with a lowercase code string and a
 * Chinese description. isNeedInputField matches these code strings to find the kinds whose value
 * must be supplied as input.
 */
package com.peltador.sdk.core.code;

/**
 * 码定义的字段类型枚举
 */
public enum CodeDefFieldTypeEnum {

    CONSTANT("constant", "常量位"),

    CODE_DEF_VERSION("code_def_version", "码配置版本"),

    DYNAMIC_VALUE("dynamic_value", "定长变值位"),

    LENGTH_FLAG("length_flag", "长度标记位"),

    DYNAMIC_LENGTH_VALUE("dynamic_length_value", "变长变值位"),

    CREATE_TIME("create_time", "创建时间(系统生成)"),

    EFFECTIVE_DURA("effective_dura", "有效时长(从规则上获取)"),

    SIGN_TEXT("sign_text", "签名串(系统生成) 只能排列到最后");


    CodeDefFieldTypeEnum(String code, String name) {
        this.code = code;
        this.name = name;
    }

    /**
     * 字段名
     */
    private String code;

    /**
     * 字段描述
     */
    private String name;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


    /**
     * Compares code strings, not constants. It is true only for "dynamic_value" and
     * "dynamic_length_value". Because equals is called on the constant's code, a null argument
     * gives false rather than an exception.
     */
    public static boolean isNeedInputField(String code) {
        return DYNAMIC_VALUE.code.equals(code) || DYNAMIC_LENGTH_VALUE.code.equals(code);
    }


}
