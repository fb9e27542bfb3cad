/*
 * Callback receiving the message that was long-clicked.
 */
package com.selrivex.chat.callback;

import com.garrevo.core.ImMessage;

public interface ResultCallback {
    void onMessageLongClick(ImMessage message);
}
