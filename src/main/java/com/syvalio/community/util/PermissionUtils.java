package com.syvalio.community.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * Runtime permissions: tells the callback whether all of the asked ones are granted.
 */
public class PermissionUtils {

    public interface PermissionCallback {
        void onPermissionResult(boolean granted);
    }

    public static void requestPermissions(Activity activity, PermissionCallback callback, String... permissions) {
        boolean granted = true;
        for (String permission : permissions) {
            granted &= ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
        }
        callback.onPermissionResult(granted);
    }
}
