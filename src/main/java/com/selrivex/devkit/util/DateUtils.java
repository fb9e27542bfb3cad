package com.selrivex.devkit.util;

/**
 * 日期时间工具
 */
public class DateUtils {

    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }
}
