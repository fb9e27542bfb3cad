/*
 * Splits text on ';' and splits each piece at its first '=' into an insertion-ordered map; null
 * text gives an empty map.
 */
package com.selrivex.devkit.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 解析以分号分隔的 key=value 列表，例如 "LAT=1;LNG=2;Addr=..."
 */
public class KeyValueUtils {

    public static Map<String, String> parse(String text) {
        Map<String, String> values = new LinkedHashMap<>();
        if (text == null) {
            return values;
        }
        for (String pair : text.split(";")) {
            int eq = pair.indexOf('=');
            // Pieces with an empty key or no '=' are dropped, so "a=b=c;=x;y" yields only a →
            // "b=c"; a repeated key keeps its last value.
            if (eq > 0) {
                values.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return values;
    }
}
