/*
 * Reads the active network from ConnectivityManager and reports whether it is connected and
 * whether it is Wi-Fi or some other type.
 */
package com.syvalio.community.common.netstatus;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The device's network: whether there is one and of which kind.
 */
public class NetUtils {

    public enum NetType {
        WIFI, MOBILE, NONE
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service is treated like no network, so both public methods give false or NONE
        // instead of throwing.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static NetType getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return NetType.NONE;
        }
        // Every connected type other than Wi-Fi, Ethernet for example, is reported as MOBILE.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NetType.WIFI : NetType.MOBILE;
    }
}
