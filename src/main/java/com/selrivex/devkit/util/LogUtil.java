/*
 * Sends messages to Android's log at debug, info, warn or error level, using the tag "devkit" when
 * none is given; log and debug write at the same level.
 */
package com.selrivex.devkit.util;

import android.util.Log;

/**
 * 日志工具
 */
public class LogUtil {

    private static final String DEFAULT_TAG = "devkit";

    public static void log(String msg) {
        log(DEFAULT_TAG, msg);
    }

    public static void log(String tag, String msg) {
        // String.valueOf turns a null message into the text "null".
        Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
