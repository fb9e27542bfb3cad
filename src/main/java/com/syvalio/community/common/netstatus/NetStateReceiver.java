/*
 * Broadcast receiver that keeps connectivity in static state and passes each change to registered
 * NetStateListener objects. On a connectivity-change action, onReceive asks NetUtils whether a
 * network is available, stores the connected flag and, when connected, the network type, then
 * calls each listener with onConnected(type) or onDisconnected. Listeners are added and removed
 * through the static methods, so every receiver instance shares them.
 */
package com.syvalio.community.common.netstatus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selrivex.devkit.util.LogUtil;

import java.util.ArrayList;

public class NetStateReceiver extends BroadcastReceiver {
    private static final String TAG = "NetStateReceiver";
    /**
     * Reads false until the first matching broadcast arrives.
     */
    private static boolean connected = false;
    /**
     * Updated only on a connected broadcast; a disconnect leaves the last type in place.
     */
    private static NetUtils.NetType currentCallback;
    private static BroadcastReceiver instance;
    private static ArrayList<NetStateListener> listeners = new ArrayList<NetStateListener>();

    @Override
    public void onReceive(Context context, Intent intent) {
        instance = this;
        // Actions are compared ignoring case; any other action leaves the state and listeners
        // untouched.
        if (intent.getAction().equalsIgnoreCase("android.net.conn.CONNECTIVITY_CHANGE") || intent.getAction().equalsIgnoreCase("com.selrivex.devkit.CONNECTIVITY_CHANGE")) {
            if (!NetUtils.isNetworkAvailable(context)) {
                LogUtil.log(TAG, "<--- network disconnected --->");
                connected = false;
            } else {
                LogUtil.log(TAG, "<--- network connected --->");
                connected = true;
                currentCallback = NetUtils.getNetworkType(context);
            }
            notifyListeners();
        }
    }

    public static boolean isConnected() {
        return connected;
    }

    public static void addListener(NetStateListener listener) {
        listeners.add(listener);
    }

    public static void removeListener(NetStateListener listener) {
        listeners.remove(listener);
    }

    private void notifyListeners() {
        if (!listeners.isEmpty()) {
            int size = listeners.size();
            // Null entries in the list are skipped.
            for (int i = 0; i < size; i++) {
                NetStateListener listener = listeners.get(i);
                if (listener != null) {
                    if (isConnected()) {
                        listener.onConnected(currentCallback);
                    } else {
                        listener.onDisconnected();
                    }
                }
            }
        }
    }
}
