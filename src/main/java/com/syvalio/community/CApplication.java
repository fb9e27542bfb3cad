/*
 * Sets up the app process at start: after the base class runs, it logs the cache paths,
 * initialises push, chat, the emoji kit (with a Glide-backed image loader) and account
 * preferences, and then configures crash reporting. Crash uploads are limited by comparing the
 * current process name, read from /proc, with the package name. It also offers an exit helper that
 * releases chat first and a login redirect that drops repeated calls arriving within two seconds
 * of the last accepted one.
 */
package com.syvalio.community;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.syvalio.community.chat.ChatManager;
import com.syvalio.community.common.PathUtils;
import com.syvalio.community.util.PushManager;
import com.syvalio.community.ui.activity.LoginActivity;
import com.syvalio.community.ui.prefs.AccountPrefs;
import com.selrivex.devkit.util.LogUtil;
import com.selrivex.devkit.ui.BaseApp;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class CApplication extends BaseApp {

    /**
     * Time of the last accepted relogin redirect; it starts at 0, so the first call always passes
     * the two-second check, and volatile makes a write from one thread visible to the others.
     */
    private volatile long lastReloginTime = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.log("test", "App Cache:" + PathUtils.getDefaultPath());
        LogUtil.log("test", "Camera Cache:" + PathUtils.getRootDir());
        LogUtil.log("test", "Photo Cache:" + PathUtils.getCachePath());
        PushManager.getInstance().init(getAppContext());
        ChatManager.getInstance().init(this);
        // The emoji kit gets a loader callback so that its images load through the same Glide
        // setup as loadImage.
        com.lqr.emoji.LQREmotionKit.init(this, (context, url, imageView) -> loadImage(context, url, imageView));
        AccountPrefs.getInstance().setContext(getAppContext());
        initCrashReport();
    }

    private static void loadImage(Context context, String url, ImageView imageView) {
        // DiskCacheStrategy.RESOURCE keeps only the decoded, transformed image on disk and not the
        // original download.
        Glide.with(context).load(url).apply(new RequestOptions().centerCrop().diskCacheStrategy(DiskCacheStrategy.RESOURCE).centerInside()).into(imageView);
    }

    public void exitApp() {
        // Chat resources are released before the process ends.
        ChatManager.getInstance().release();
        System.exit(0);
        Process.killProcess(Process.myPid());
    }

    public void redirectToLogin(final String message) {
        // Example: a call at 10000 ms is accepted and stored; one at 11500 ms is dropped (1500 is
        // not above 2000); one at 12001 ms goes through.
        long now = System.currentTimeMillis();
        // Ignore repeated relogin requests within two seconds
        if (now - lastReloginTime > 2000) {
            lastReloginTime = System.currentTimeMillis();
            Intent intent = new Intent(CApplication.this, LoginActivity.class);
            // NEW_TASK is needed to start an activity from the application context, and CLEAR_TASK
            // removes the existing activities so going back does not return to the signed-out
            // screens.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            Bundle bundle = new Bundle();
            bundle.putBoolean("relogin", true);
            bundle.putString("message", message);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    private void initCrashReport(){
        String packageName = getPackageName();
        String processName = getProcessName(Process.myPid());
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(this);
        // Only upload reports from the main process
        strategy.setUploadProcess(processName == null || processName.equals(packageName));
        CrashReport.initCrashReport(this,"YOUR_BUGLY_APP_ID", true, strategy);
    }

    /**
     * The cmdline file holds the NUL-separated arguments of the process, so the first line is the
     * process name plus any trailing NUL bytes. trim removes those because it strips every
     * character up to and including the space. Returns null when the file is empty or cannot be
     * read.
     */
    private String getProcessName(int pid){
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String processName = reader.readLine();
            if(!android.text.TextUtils.isEmpty(processName)){
                processName = processName.trim();
            }
            return processName;
        }catch(Throwable throwable){
            throwable.printStackTrace();
        }finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            }catch (IOException exception){
                exception.printStackTrace();
            }
        }
        return null;
    }

}
