/*
 * Single holder for account values stored through SpUtils, using the class's simple name as the
 * tag. setContext must be called before any getter or setter, because every call passes the stored
 * context to SpUtils.
 */
package com.syvalio.community.ui.prefs;

import android.content.Context;

import com.selrivex.devkit.util.SpUtils;

public class AccountPrefs {

    private Context context;
    private static final String tag = AccountPrefs.class.getSimpleName();
    /**
     * Created eagerly when the class loads, so getInstance always returns the same object without
     * locking.
     */
    private static AccountPrefs instance = new AccountPrefs();

    public void setContext(Context context) {
        this.context = context;
    }

    public final static AccountPrefs getInstance() {
        return instance;
    }

    public String getAccount() {
        // A missing account or password reads as an empty string and a missing discovery time as
        // 0. getSessionId uses SpUtils.getString and passes no default.
        return SpUtils.getStringOrDefault(context, tag, "ACCOUNT", "");
    }

    public void setAccount(String acc) {
        SpUtils.putString(context, tag, "ACCOUNT", acc);
    }

    public String getUserPwd() {
        return SpUtils.getStringOrDefault(context, tag, "USER_PWD", "");
    }

    public void setUserPwd(String userPwd) {
        SpUtils.putString(context, tag, "USER_PWD", userPwd);
    }

    public void setDiscoveryTime(long discoveryTime) {
        SpUtils.putLong(context, tag, "discoveryTime", discoveryTime);
    }

    public long getDiscoveryTime() {
        return SpUtils.getLong(context, tag, "discoveryTime", 0L);
    }

    public void setSessionId(String sessionId) {
        SpUtils.putString(context, tag, "sessionId", sessionId);
    }

    public String getSessionId() {
        return SpUtils.getString(context, tag, "sessionId");
    }

}
