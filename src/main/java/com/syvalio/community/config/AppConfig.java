/*
 * Loading the class calls StorageUtil.getPath twice, which creates the camera and cache
 * subdirectories, so the class must not be touched before that call can run.
 */
package com.syvalio.community.config;

import com.selrivex.devkit.util.StorageUtil;

/**
 * Where the app keeps its files.
 */
public class AppConfig {
    public static final String ROOT_DIR = StorageUtil.getPath("camera");
    public static final String CACHE_PATH = StorageUtil.getPath("cache");
}
