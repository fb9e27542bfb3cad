/*
 * Sums the sizes of the internal and external cache folders for display, and empties them; both
 * operations walk the folder trees recursively.
 */
package com.syvalio.community.util;

import android.content.Context;
import android.text.format.Formatter;

import java.io.File;

/**
 * The app's cache folders: their size and clearing them.
 */
public class CacheUtils {

    private static File[] folders(Context context) {
        // The external folder may be null when shared storage is unavailable; both callers skip a
        // null folder.
        return new File[]{context.getCacheDir(), context.getExternalCacheDir()};
    }

    public static String getCacheSize(Context context) {
        long size = 0;
        for (File folder : folders(context)) {
            size += sizeOf(folder);
        }
        // Formats the byte count as readable text with units for the context's locale.
        return Formatter.formatFileSize(context, size);
    }

    public static void clearCache(Context context) {
        // Deletes only what is inside each folder, so the cache folders themselves remain.
        for (File folder : folders(context)) {
            File[] children = folder == null ? null : folder.listFiles();
            if (children != null) {
                for (File child : children) {
                    delete(child);
                }
            }
        }
    }

    private static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        // Children are deleted first because File.delete fails on a non-empty directory. Its
        // result is not checked, so files that cannot be deleted stay without any error.
        file.delete();
    }
}
