/*
 * Returns a directory under the app's external files area, or under internal storage when that is
 * unavailable, creating it first.
 */
package com.selrivex.devkit.util;

import java.io.File;

/**
 * 应用存储目录
 */
public class StorageUtil {

    /**
     * 应用外部文件目录下的子目录（不存在时创建）
     */
    public static String getPath(String sub) {
        File root = AppUtils.getAppContext().getExternalFilesDir(null);
        // getExternalFilesDir gives null when external storage is not usable.
        if (root == null) {
            root = AppUtils.getAppContext().getFilesDir();
        }
        // A null or empty sub returns the root itself, and an existing directory is left as it is.
        File dir = sub == null || sub.isEmpty() ? root : new File(root, sub);
        dir.mkdirs();
        return dir.getPath();
    }
}
