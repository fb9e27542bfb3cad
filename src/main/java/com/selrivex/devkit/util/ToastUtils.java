/*
 * Shows Toasty normal toasts on the application context, short or long, and replaces a null
 * message with an empty string.
 */
package com.selrivex.devkit.util;

import android.content.Context;
import android.widget.Toast;

import com.selrivex.devkit.util.AppUtils;

import es.dmoral.toasty.Toasty;

/**
 * Toast封装   统一消息提示框
 */
public class ToastUtils {

    public static void showShort(String info) {
        showShort(AppUtils.getAppContext(), info);
    }

    public static void showLong(Context ctx, String info) {
        if (null == info) {
            info = "";
        }
        // The application context keeps the toast from holding on to the calling activity.
        Toasty.normal(ctx.getApplicationContext(), info, Toast.LENGTH_LONG).show();
    }


    public static void showShort(Context ctx, String info) {
        if (null == info) {
            info = "";
        }
        Toasty.normal(ctx.getApplicationContext(), info, Toast.LENGTH_SHORT).show();
    }

}
