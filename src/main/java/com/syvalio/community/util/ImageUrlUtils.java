package com.syvalio.community.util;

import android.text.TextUtils;

import com.syvalio.community.api.ServerConfig;

/**
 * The full URL of an image that the server names by its stored path.
 */
public class ImageUrlUtils {

    public static String getFullUrl(String path) {
        if (TextUtils.isEmpty(path) || path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        return ServerConfig.getInstance().getSecondaryUrl() + "/files/" + path;
    }
}
