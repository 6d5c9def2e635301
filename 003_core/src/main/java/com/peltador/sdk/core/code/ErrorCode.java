/*
 * Lists error conditions as enum constants, each with an English code text and a Chinese
 * description, reached through IErrorCode. Some texts hold a %s placeholder for a field name.
 * format fills both texts with String.format and returns a separate, fixed IErrorCode, so the
 * shared constant is never changed. Callers who need the filled message must use what format
 * returns, since getCode and getDesc on the constant itself give the raw text.
 */
package com.peltador.sdk.core.code;

public enum ErrorCode implements IErrorCode {

    /**
     * Each entry passes the code text first and the Chinese description second, the order the
     * constructor below expects.
     */
    CODE_GEN_PARAM_NOT_EMPTY("code generator param not empty", "生码入参不能为空"),
    NO_PARAM_CITY_CODE_APP_ID("no param cityCodeAppid", "城市码平台的appId 参数不能为空"),
    NO_PARAM_CITY_CODE_ID("no param cityCodeId", "城市码 码Id 参数不能为空"),
    NO_PARAM_CODE_DEF_ID("no param codeDefId", "码规则ID 参数不能为空"),
    GUID_AREA_FORMAT_ERROR("guid area format error", "引导域格式错误"),
    GUID_AREA_MUST_END_WITH_TAG_CODE("guid area must end with tagCode param", "引导域末尾必须包含码体系参数"),
    STANDARD_AREA_EMPTY("standard area is empty", "标准域 入参不能为空"),
    STANDARD_AREA_FIELD_ERROR("standard area field error", "标准域 参数错误"),
    CODE_SERVICE_NOT_INSTANCE("code service no instance", "码数据服务接口未实例化"),
    CODE_DEFINE_RULE_NOT_EXISTS("code define rule no exists", "码规则配置不存在"),
    CODE_ONLINE_SIGN_TYPE_VALUE_ERROR("online code not has signInfo", "在线码不能包含二次签名的信息"),
    CODE_OFFLINE_SIGN_TYPE_VALUE_ERROR("offline code  signInfo not empty", "离线码必须包含二次签名信息"),
    CODE_DEFINE_SIGN_TYPE_FIELD_ERROR("safe area signType field is empty or error", "安全域 码体签名方式字段为空或值错误"),
    CODE_OFFLINE_SIGN_TYPE_VALUE_NO_BASE64("offline code  signInfo no type of base64", "离线码二次签名信息必须为base64格式"),
    CODE_SECOND_SIGN_INFO_ERROR("code second signInfo error", "二次签名信息错误"),
    STANDARD_AREA_NOT_EMPTY("standard area  not empty", "标准域 不能为空"),
    STANDARD_AREA_PID_TYPE_ERROR("standard area  pid  type error", "标准域 身份标识字段填写值格式错误"),
    STANDARD_AREA_PID_LEN_ERROR("standard area  pid length error", "标准域 身份标识字段值长度不匹配"),
    CERTIFICATE_IS_EXPIRE("certificate is expire", "证书已失效"),
    CERTIFICATE_NO_MATCH("certificate no match", "证书不匹配"),
    CERTIFICATE_VALID_ERROR("certificate valid error", "证书验证失败"),
    CERTIFICATE_NO_VALID_ERROR("certificate number valid error", "证书编号为空或长度错误"),
    CERTIFICATE_CREATE_TIME_ERROR("certificate create time valid error", "证书生成时间为空或长度错误"),
    CERTIFICATE_EFFECTIVE_TIME_ERROR("certificate effective time valid error", "证书有效时长为空或长度错误"),
    TAG_CODE_NOT_NULL("tagCode field rule not null", "码体系标识字段规则不能为空"),
    TAG_SOURCE_NOT_NULL("tagSource field rule not null", "码授权标识字段规则不能为空"),
    TAG_TYPE_NOT_NULL("tagType field rule not null", "属性标识字段规则不能为空"),
    TAG_PID_TYPE_NOT_NULL("tagPidType field rule not null", "码身份标识标识类型字段规则不能为空"),
    TAG_PID_TYPE_LEN_ERROR("tagPidType field rule byte len error", "码身份标识标识类型字段长度错误"),
    TAG_PID_LEN_NOT_NULL("tagPidLen field rule not null", "码身份标识标识长度字段规则不能为空"),
    TAG_PID_OUT_OF_RANGE("tagPid out of range", "码身份标识只能为1-32个字节"),
    TAG_PID_NOT_NULL("tagPid field rule not null", "码身份标识标识编号字段规则不能为空"),
    STANDARD_AREA_BYTE_LEN_ERROR("standard area byte len error", "标准域中字段字节长度错误"),
    EXT_AREA_NOT_EMPTY("ext area not null", "拓展域不能为空"),
    /**
     * This constant and the five after it hold a %s placeholder for a field name. Read directly
     * from the constant, the texts still contain the literal %s until they are filled through
     * format.
     */
    EXT_AREA_FIELD_NOT_EMPTY("ext area field %s not null", "拓展域字段[%s]不能为空"),
    EXT_AREA_FIELD_VALUE_TYPE_ERROR("ext area field %s value type error", "拓展域字段[%s]值类型错误"),
    EXT_AREA_NEED_LENGTH_FLAG("ext area field %s need LengthFlag", "拓展域字段[%s] 缺失长度标记位"),
    EXT_AREA_FIELD_SIZE_ERROR("ext area field %s len error", "拓展域字段[%s] 长度错误"),
    EXT_AREA_FIELD_PARSE_ERROR("ext area field %s parse error", "拓展域字段[%s] 解析错误"),
    EXT_AREA_TYPE_NO_SUPPORT("ext area field %s type no support", "拓展域字段[%s] 不支持该类型"),
    /**
     * Unlike the entries just above, this has no placeholder, so format returns the same texts;
     * String.format ignores the extra argument.
     */
    EXT_AREA_FIELD_SIZE_OUT_OF_LIMIT("ext area field size out of limit", "拓展域字段总长度超过限制"),
    EXT_AREA_NOT_MATCH("ext area not match", "拓展域规则和码串不匹配"),
    CODE_VERSION_TYPE_ERROR("code version type error", "码版本格式错误"),
    CODE_VERSION_OUT_OF_LIMIT("code version size out of limit", "码版本超过范围值[1.0-255.255]"),
    CODE_DEF_ID_OUT_OF_LIMIT("code defId size out of limit", "码定义ID超过范围"),
    DIGITAL_SM2_SIGN_ERROR("digital sm2 sign error", "数字签名错误"),
    DIGITAL_SM2_VERIFY_ERROR("digital sm2 verify error", "数字签名校验失败"),
    BASE64_FORMAT_ERROR("base64 format error", "非base64格式"),
    CODE_CONTENT_ERROR("code content error", "无效的码串"),
    CODE_FORMAT_ERROR("code format error", "无效的码规则"),
    CODE_RULE_PARSE_BYTE_ERROR("code rule parse bytes error", "码串解析为字节数组失败"),
    SM2_SIGN_PUBLIC_KEY_NOT_EXIST("sm2 sign publicKey not exists", "sm2数字签名的公钥不存在"),
    SM2_SIGN_PUBLIC_KEY_ERROR("sm2 sign publicKey not exists", "sm2数字签名的公钥为空"),
    SM2_SIGN_PRIVATE_KEY_NOT_EXIST("sm2 sign privateKey not exists", "sm2数字签名的私钥不存在"),
    SM2_SIGN_PRIVATE_KEY_ERROR("sm2 sign privateKey not exists", "sm2数字签名的私钥为空"),
    CODE_DEFINE_ID_FORMAT_ERROR("code defId format error", "码定义ID 格式错误,必须为数字"),
    CODE_DEFINE_NAME_NOT_EMPTY("code define name not empty", "码定义名称不能为空"),
    CODE_DEFINE_VERSION_FORMAT_ERROR("code define versionNo format error", "码版本格式错误"),
    CODE_CONSUMER_RULE_NOT_EMPTY("code consumer rule not empty", "码消费规则不能为空"),
    /**
     * The message names the two field kinds by the same words CodeDefFieldTypeEnum uses for
     * LENGTH_FLAG and DYNAMIC_LENGTH_VALUE.
     */
    LENGTH_FLAG_AND_DYNAMIC_LENGTH_VALUE_MUST_TOGETHER("length_flag and dynamic_length_value field must together", "长度标记位和变长变值类型字段必须成对有序出现"),
    SAFE_AREA_NOT_NULL("safe area not null","安全域不能为空"),
    LISTENER_NOT_NULL("listener not null","监听器不能为空"),
    LISTENER_DUPLICATE_DEFINE("listener duplicate define","监听器重复定义"),
    SERVICE_INIT_ERROR("service init error","服务初始化失败"),
    CODE_GEN_FAIL("code generator fail","手动生码失败"),
    QUERY_CODE_DEFINE_RULE_FAIL("query code define rule fail","查询码规则配置失败"),
    CODE_SECOND_SIGN_INFO_CREATE_FAIL("code second signInfo create fail","生成签名信息失败")
    ;




    /**
     * Final, so a constant's texts are set once in the constructor; format makes new objects
     * instead of changing these.
     */
    private final String code;
    private final String desc;

    /**
     * Enum constructors are implicitly private, so only the constant list above can call this.
     */
    ErrorCode(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    @Override
    public String getCode() {
        // Returns the raw text, with any placeholder left unfilled.
        return code;
    }

    @Override
    public String getDesc() {
        return desc;
    }

    /**
     * Returns the texts with the arguments filled in; the constant itself stays unchanged.
     */
    @Override
    public IErrorCode format(String codeArgs, String msgArgs) {
        // String.format puts codeArgs where %s stands; a null argument becomes the text "null".
        // Example: EXT_AREA_FIELD_NOT_EMPTY.format("tagPid", "tagPid") yields the code "ext area
        // field tagPid not null".
        String code = String.format(this.code, codeArgs);
        // The description gets its own argument, so code and message can be filled with different
        // values.
        String desc = String.format(this.desc, msgArgs);
        // The result captures the two local strings and is not an ErrorCode, so comparing it to a
        // constant with == fails, and its toString is Object's default.
        return new IErrorCode() {
            @Override
            public String getCode() {
                return code;
            }

            @Override
            public String getDesc() {
                return desc;
            }

            // The texts are already filled in.
            @Override
            public IErrorCode format(String codeArgs, String msgArgs) {
                // Calling format again does nothing, so any arguments given later are dropped.
                return this;
            }
        };
    }

    /**
     * Shows the constant's texts; format does not change them.
     */
    @Override
    public String toString() {
        // For a constant with a placeholder, the output contains the literal %s.
        return "ErrorCode{" +
                "code='" + code + '\'' +
                ", desc='" + desc + '\'' +
                '}';
    }
}
