package com.peltador.sdk.core.util;

import java.util.LinkedHashMap;
import java.util.regex.Pattern;

/**
 * 网址工具,用于识别和拆分码串的引导域
 */
public class WebUrlUtil {

    /**
     * An http or https scheme followed by a host. Base64 text has no ':' in it, so a bare code
     * never matches.
     */
    private static final Pattern WEB_URL = Pattern.compile("^(?i)https?://[^/?#\\s]+.*$", Pattern.DOTALL);

    /**
     * 是否为网址, e.g. https://host/path?ABCD= with or without the code's Base64 after it
     *
     * @param url 待检查的文本
     * @return 是网址时为true; null时为false
     */
    public static boolean isWebUrl(String url) {
        return url != null && WEB_URL.matcher(url).matches();
    }

    /**
     * 取网址中的查询参数,保持原有顺序
     *
     * Values are kept raw: each pair is split at its first '=' only, so Base64 padding stays in the
     * value, and nothing is URL-decoded, so '+' and '/' stay as they are. A key without '=' gets an
     * empty value.
     *
     * @param url 网址
     * @return 参数名到参数值的 map; 没有查询部分时为空
     */
    public static LinkedHashMap<String, String> getQueryParamMap(String url) {
        LinkedHashMap<String, String> paramMap = new LinkedHashMap<>();
        if (url == null) {
            return paramMap;
        }
        int start = url.indexOf('?');
        if (start < 0) {
            return paramMap;
        }
        for (String pair : url.substring(start + 1).split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            if (eq < 0) {
                paramMap.put(pair, "");
            } else {
                paramMap.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return paramMap;
    }
}
