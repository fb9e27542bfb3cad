/*
 * Reads fields from a semicolon-separated segment, and only accepts a segment that splits into
 * exactly four parts.
 */
package com.garrevo.crypto;

import android.text.TextUtils;

import com.selrivex.devkit.util.AppUtils;

public class SegmentParser {

    public static String getFirstFieldOrDefault(String segment, int defaultResult){
        // defaultResult is a string resource id resolved through AppUtils.getString; "a;b;c;d"
        // gives "a", while "a;b;c" gives the default.
        String result = AppUtils.getString(defaultResult);
        if(!TextUtils.isEmpty(segment)){
            String[] temps = segment.split(";");
            if(temps.length == 4) {
                result = temps[0];
            }
        }
        return result;
    }

    public static String getFourthField(String segment){
        if(!TextUtils.isEmpty(segment)) {
            String[] temps = segment.split(";");
            // String.split drops trailing empty strings, so "a;b;c;" has three parts and yields
            // null.
            if (temps.length == 4) {
                return temps[3];
            }
        }
        return null;
    }
}
