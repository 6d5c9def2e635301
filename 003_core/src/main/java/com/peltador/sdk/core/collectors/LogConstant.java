/*
 * Constants that tag each collected record with its operation type (generation 0, decoding 1) and
 * its docking way, plus the collector endpoint.
 */
package com.peltador.sdk.core.collectors;

/**
 * 日志常量
 *
 */
public class LogConstant {
    /**
     * 码字生成
     */
    public static final Integer RAW_CODE_TYPE = 0;
    /**
     * 码字解析
     */
    public static final Integer DECODING_TYPE = 1;
    /**
     * 对接方式-SDK
     */
    public static final Integer DOCKING_WAY_SDK = 0;

    public static String LOG_COLLECTORS_URL = "http://log-collector.example/CodeIdentifierBase/BjCodeLog/V1/batchAdd";
}
