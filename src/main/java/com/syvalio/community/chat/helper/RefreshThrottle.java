/*
 * Process-wide singleton that raises the new-message alert at most once per second. refreshOnce
 * sets a flag before alerting, and a Runnable posted to run after 1000 ms clears it. Calls made
 * while the flag is set are dropped, not deferred.
 */
package com.syvalio.community.chat.helper;

import com.selrivex.devkit.util.AppUtils;
import com.selrivex.devkit.util.ContextUtils;

/**
 * 在一定时间内只执行一次
 */
public class RefreshThrottle {

    private static final RefreshThrottle instance = new RefreshThrottle();

    public static RefreshThrottle getInstance() {
        return instance;
    }

    private RefreshThrottle() {
    }

    private boolean refreshing;

    public void refreshOnce() {
        if (refreshing) {
            return;
        }
        refreshing = true;
        ContextUtils.alertNewMessage(AppUtils.getAppContext());
        // 1秒后才允许再次执行
        AppUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshing = false;
            }
        }, 1000);
    }

}
