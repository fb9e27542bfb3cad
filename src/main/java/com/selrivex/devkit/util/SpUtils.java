/*
 * Thin SharedPreferences helpers: each call opens the private preference file called name and
 * reads or writes one key. Writes use commit, which blocks until the value is stored and returns
 * whether it succeeded. Reads fall back to the given default, or to null for getString.
 */
package com.selrivex.devkit.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SpUtils {

    public static boolean putString(Context ctx, String name, String key, String value) {
        SharedPreferences sp = ctx.getSharedPreferences(name,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        return editor.commit();
    }

    public static String getString(Context ctx, String name, String key) {
        return getStringOrDefault(ctx, name, key, null);
    }

    public static String getStringOrDefault(Context ctx, String name, String key, String defValue) {
        SharedPreferences sp = ctx.getSharedPreferences(name,
                Context.MODE_PRIVATE);
        // SharedPreferences throws ClassCastException if the key holds a value of another type.
        return sp.getString(key, defValue);
    }


    public static boolean putLong(Context ctx, String name, String key, long value) {
        SharedPreferences sp = ctx.getSharedPreferences(name,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(key, value);
        return editor.commit();
    }

    public static long getLong(Context ctx, String name, String key, long defValue) {
        SharedPreferences sp = ctx.getSharedPreferences(name,
                Context.MODE_PRIVATE);
        return sp.getLong(key, defValue);
    }
}
