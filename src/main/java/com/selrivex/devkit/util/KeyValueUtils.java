package com.selrivex.devkit.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 解析 key=value 列表，例如 "LAT=1;LNG=2" 或 "c=1&l=a"
 */
public class KeyValueUtils {

    public static Map<String, String> parse(String text, String separator) {
        Map<String, String> values = new LinkedHashMap<>();
        if (text == null) {
            return values;
        }
        for (String pair : text.split(java.util.regex.Pattern.quote(separator))) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                values.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return values;
    }
}
