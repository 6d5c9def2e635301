package com.peltador.sdk.ext.util;

import java.io.IOException;

/**
 * HTTP 工具,埋点收集器用它把批量数据发往平台
 */
public class HttpUtils {

    /**
     * POST 一个 JSON 请求体; the same request as core's
     * {@link com.peltador.sdk.core.util.HttpUtils#post(String, String)}.
     *
     * @param url  目标地址
     * @param body JSON 文本
     * @return 响应体文本
     * @throws IOException 连接失败、超时或非 2xx 响应
     */
    public static String post(String url, String body) throws IOException {
        return com.peltador.sdk.core.util.HttpUtils.post(url, body);
    }
}
