/*
 * Callback receiving the message that was clicked.
 */
package com.selrivex.chat.callback;

import com.garrevo.core.ImMessage;

public interface SendCallback {
    void onMessageClick(ImMessage message);
}
