/*
 * Date helpers for chat display. Each call makes its own US-locale SimpleDateFormat, so no format
 * instance is shared between threads.
 */
package com.selrivex.devkit.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期时间工具
 */
public class DateUtils {

    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    /**
     * 按格式解析，失败时返回null
     */
    public static Date parse(String date, String pattern) {
        if (date == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.US).parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    public static String formatDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    /**
     * 是否是今天，日期格式 yyyy-MM-dd（后面可带时间）
     */
    public static boolean isToday(String date) {
        // The prefix is today's date in the default time zone, compared as plain text.
        return date != null && date.startsWith(formatDate(new Date(), "yyyy-MM-dd"));
    }

    /**
     * 时长显示，例如 75 秒为 1分15秒
     */
    public static String formatDuration(int seconds) {
        if (seconds < 60) {
            return seconds + "秒";
        }
        if (seconds < 3600) {
            return seconds / 60 + "分" + seconds % 60 + "秒";
        }
        // For 3725 seconds: that is not below 3600, so it shows 1 hour and 3725 % 3600 / 60 = 2
        // minutes, and the remaining 5 seconds are dropped.
        return seconds / 3600 + "小时" + seconds % 3600 / 60 + "分";
    }

    /**
     * 聊天时间：今天的只显示时分，其他显示日期和时分
     */
    public static String formatTime(long millis) {
        Calendar now = Calendar.getInstance();
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(millis);
        // Same day means the same year and the same day of the year, both in the default time
        // zone. A time from yesterday, or the same day in another year, gets the full date.
        boolean sameDay = now.get(Calendar.YEAR) == time.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == time.get(Calendar.DAY_OF_YEAR);
        return formatDate(time.getTime(), sameDay ? "HH:mm" : "yyyy-MM-dd HH:mm");
    }
}
