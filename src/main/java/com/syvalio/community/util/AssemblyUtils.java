/*
 * Parses the JSON, takes its "prop" object and turns each value into text before sorting; a
 * missing "prop" or input that is not an object throws.
 */
package com.syvalio.community.util;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;
import java.util.TreeMap;

/**
 * Builds the text that a request's sign is computed from: the command's params as key=value pairs,
 * sorted by key and joined with '&'.
 */
public class AssemblyUtils {

    public static String assemble(String json) {
        JsonObject prop = JsonParser.parseString(json).getAsJsonObject().getAsJsonObject("prop");
        // TreeMap orders keys by String comparison, so uppercase keys sort before lowercase ones.
        Map<String, String> sorted = new TreeMap<>();
        for (Map.Entry<String, JsonElement> entry : prop.entrySet()) {
            // Primitives lose their quotes, while nested values and JSON null stay as JSON text;
            // for example, {"prop":{"b":2,"a":"x"}} gives a=x&b=2.
            sorted.put(entry.getKey(), entry.getValue().isJsonPrimitive() ? entry.getValue().getAsString() : entry.getValue().toString());
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : sorted.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return sb.toString();
    }
}
