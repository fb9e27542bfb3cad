/*
 * Changes an activity window's look: the status bar color on API 21 (Lollipop) and above, and the
 * alpha of the whole window.
 */
package com.selrivex.devkit.util;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

/**
 * 窗口：状态栏颜色和背景透明度
 */
public class WindowUtils {

    public static void setStatusBarColor(Activity activity, int colorRes) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The window must draw the system bar backgrounds itself, or the color set next does
            // not show; below API 21 nothing happens.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setStatusBarColor(activity.getResources().getColor(colorRes));
        }
    }

    /**
     * 弹窗显示时调暗背景，1为不透明
     */
    public static void setBackgroundAlpha(Activity activity, float alpha) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = alpha;
        // getAttributes returns the window's parameters, and only setAttributes applies the new
        // alpha.
        activity.getWindow().setAttributes(params);
    }
}
