/*
 * Callback handed each message as it is received.
 */
package com.selrivex.chat.callback;

import com.garrevo.core.ImMessage;

public interface ReceiveCallback {
    void onReceive(ImMessage message);
}
