/*
 * Extracts a still frame from a local video file, and returns null for an empty path, a missing
 * file, or a runtime failure while reading.
 */
package com.selrivex.devkit.util;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import java.io.File;

public class VideoUtils {

    public static Bitmap extractFrame(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        Bitmap bitmap = null;
        try {
            media.setDataSource(path);
            // The time is in microseconds, so this asks for the sync frame closest to the very
            // start.
            bitmap = media.getFrameAtTime(1, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } catch (RuntimeException e) {
        } finally {
            try {
                // release runs even when reading fails, which frees the retriever; its own
                // exceptions are ignored.
                media.release();
            } catch (Exception e) {
            }
        }
        if (bitmap == null) {
            return null;
        }
        return bitmap;
    }
}
