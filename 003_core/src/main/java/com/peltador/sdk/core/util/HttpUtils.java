/*
 * Makes one blocking JSON POST per call over HttpURLConnection. post writes the UTF-8 body, turns
 * any status outside 200 to 299 into an IOException, and otherwise returns the body read by
 * readAll. The connection is disconnected on every path.
 */
package com.peltador.sdk.core.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * HTTP 工具,收集器用它把批量数据发往平台
 */
public class HttpUtils {

    private static final int CONNECT_TIMEOUT = 3000;

    private static final int READ_TIMEOUT = 10000;

    /**
     * POST 一个 JSON 请求体
     *
     * @param url  目标地址
     * @param body JSON 文本, sent as UTF-8 with Content-Type application/json;charset=UTF-8
     * @return 响应体文本
     * @throws IOException 连接失败、超时(3 s connect, 10 s read)或非 2xx 响应
     */
    public static String post(String url, String body) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            // A null body is sent as an empty request, not as the text null.
            byte[] data = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(data);
            }
            // Reading the status ends the request, so the body is written and its stream closed
            // first; 204 passes, 404 throws.
            int status = conn.getResponseCode();
            if (status < 200 || status >= 300) {
                throw new IOException("POST " + url + " answered HTTP " + status);
            }
            try (InputStream in = conn.getInputStream()) {
                return readAll(in);
            }
        } finally {
            // Runs on success and on every exception, including the status IOException above.
            conn.disconnect();
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        // Reads to end of stream in 4 KB chunks and decodes once at the end, so a UTF-8 character
        // split across two chunks stays whole.
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
