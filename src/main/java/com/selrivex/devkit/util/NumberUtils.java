/*
 * Parses trimmed text into an int, long or double and returns 0 instead of throwing.
 */
package com.selrivex.devkit.util;

/**
 * 数字解析，空值或格式错误时返回0
 */
public class NumberUtils {

    public static int toInt(String text) {
        // Null text throws from trim and is caught as well; " 12 " gives 12, while "1.5" or
        // "3000000000" give 0.
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public static long parseLong(String text) {
        try {
            return Long.parseLong(text.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public static double toDouble(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
