/*
 * Holds shared constants for city codes: a UTF-8 charset, numeric bases and limits, byte counts,
 * sign-type values, and the string keys that name safe-area and standard-area fields.
 */
package com.peltador.sdk.core.code;

import java.nio.charset.Charset;

/**
 * 城市码字段定义
 */
public class CityCodeFieldConstant {

    /**
     * Resolved once when the class loads; Charset.forName would throw for an unknown name, but
     * UTF-8 must exist on every Java platform.
     */
    public static Charset UTF_8 = Charset.forName("utf-8");


    /**
     * 城市码id基数常量
     */
    public static Long CODE_ID_BASE_NUM = 10000000L;

    /**
     * 时间基数常量差距(秒)
     */
    public static long CODE_BASE_TIME_DIFF = 1609459200L;


    /**
     * 身份标识标识编码校验 字节最小长度
     */
    public static int BYTE_PID_MIN_LENGTH = 1;

    /**
     * Paired with BYTE_PID_MIN_LENGTH for an inclusive range of 1 to 32 bytes, the range the
     * TAG_PID_OUT_OF_RANGE message states.
     */
    public static int BYTE_PID_MAX_LENGTH = 32;

    /**
     * 填充字节占位符
     */
    public static byte BYTE_ZERO = 0;

    /**
     * byte 无符号最大值
     */
    public static int BYTE_UN_SIGN_MAX = 0xff;

    /**
     * 2字节 无符号最大值
     */
    public static int TWO_BYTE_UN_SIGN_MAX = 0xffff;


    /**
     * Set below BYTE_UN_SIGN_MAX (255), so it is tighter than what one unsigned byte can hold.
     */
    public static int EXT_BYTE_UN_SIGN_MAX = 200;


    public static int CODE_BYTE_SIZE_FOUR = 4;

    public static int CODE_BYTE_SIZE_TWO = 2;

    public static int CODE_BYTE_SIZE_ONE = 1;


    public static int CODE_STANDARD_LENGTH = 102;


    public static int SECOND_SIGN_INFO_LENGTH = 117;


    public static int DIGITAL_SIGN_LENGTH = 72;


    // ***********安全域字段*************
    public static String SIGN_TYPE = "signType";

    /**
     * The value of the SIGN_TYPE field for online codes; by the CODE_ONLINE_SIGN_TYPE_VALUE_ERROR
     * message, such codes carry no second-sign info.
     */
    public static int SIGN_TYPE_ON_LINE = 1;

    /**
     * The offline value; by the matching error messages, these codes need second-sign info in
     * base64.
     */
    public static int SIGN_TYPE_OFF_LINE = 2;


    // *************标准域字段*****************
    public static String TAG_CODE = "tagCode";
    /**
     * These strings are used as field keys, so changing one changes the name the field is looked
     * up by.
     */
    public static String TAG_SOURCE = "tagSource";
    public static String TAG_TYPE = "tagType";
    public static String TAG_PID_TYPE = "tagPidType";
    public static String TAG_PID_LEN = "tagPidLen";
    public static String TAG_PID = "tagPid";

    public static String CREATE_TIME = "createTime";
    public static String EFFECTIVE_DURATION = "effectiveDura";


    public static String SECOND_SIGN_INFO = "secondSignInfo";
    public static String SIGN_TEXT = "signText";
    public static String CODE_DEF_VERSION = "codeDefVersion";


    public static String BYTE_BASE64 = "byte_base64";


}
