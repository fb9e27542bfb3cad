/*
 * Listener base with empty callbacks; subclasses override only the connectivity events they need.
 */
package com.syvalio.community.common.netstatus;

public class NetStateListener {
    public void onConnected(NetUtils.NetType callback) {

    }

    public void onDisconnected() {

    }
}
