package com.peltador.sdk.core.util;

import java.util.Iterator;
import java.util.Map;

/**
 * Map 输出工具,供各模型的 toString 使用
 */
public class EntryMapUtil {

    /**
     * Appends the entries as "key":"value" pairs joined by commas, without the surrounding braces,
     * which the caller writes. Every value is quoted as its String.valueOf text. A null or empty
     * map appends nothing.
     *
     * @param map 待输出的 map
     * @param sb  输出目标
     */
    public static void entryMap(Map<String, Object> map, StringBuilder sb) {
        if (map == null) {
            return;
        }
        Iterator<Map.Entry<String, Object>> iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Object> entry = iterator.next();
            sb.append('"').append(entry.getKey()).append("\":\"").append(entry.getValue()).append('"');
            if (iterator.hasNext()) {
                sb.append(',');
            }
        }
    }
}
