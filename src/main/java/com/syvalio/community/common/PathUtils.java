/*
 * Static helpers returning storage locations: a path from StorageUtil, the cache and root
 * directories from AppConfig, and getFilePath joining the root and a folder name with the file
 * separator.
 */
package com.syvalio.community.common;

import com.syvalio.community.config.AppConfig;
import com.selrivex.devkit.util.StorageUtil;

import java.io.File;

public class PathUtils {
    public static final String getDefaultPath(){
        return PathUtils.getStoragePath("");
    }

    public static final String getStoragePath(String path){
        return StorageUtil.getPath(path);
    }

    public static final String getCachePath() {
        return AppConfig.CACHE_PATH;
    }

    public static final String getRootDir() {
        return AppConfig.ROOT_DIR;
    }

    public static final String getFilePath(String folder) {
        return getRootDir() + File.separator + folder;
    }
}
