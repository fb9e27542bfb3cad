/*
 * Tells from a file name alone, ignoring case, whether it ends in one of six image extensions; the
 * file itself is never opened, and null gives false.
 */
package com.selrivex.devkit.util;

import java.util.Locale;

/**
 * 文件工具
 */
public class FileUtils {

    private static final String[] IMAGE_EXTENSIONS = {".jpg", ".jpeg", ".png", ".gif", ".bmp", ".webp"};

    /**
     * 是否是可以直接显示的图片文件
     */
    public static boolean isSupported(String fileName) {
        if (fileName == null) {
            return false;
        }
        // Locale.US makes the lowering independent of the device locale, so "PHOTO.GIF" becomes
        // "photo.gif" and matches ".gif".
        String name = fileName.toLowerCase(Locale.US);
        for (String extension : IMAGE_EXTENSIONS) {
            if (name.endsWith(extension)) {
                return true;
            }
        }
        return false;
    }
}
