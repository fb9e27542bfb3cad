/*
 * Initialises AppUtils right after the framework's own setup, before any activity is created, so
 * the static context and screen size are already set when screens read them.
 */
package com.selrivex.devkit.ui;

import android.app.Application;
import android.content.Context;

import com.selrivex.devkit.util.AppUtils;

/**
 * The application: makes the app context, resources and screen size available to the devkit helpers.
 */
public class BaseApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppUtils.init(this);
    }

    public Context getAppContext() {
        return getApplicationContext();
    }
}
