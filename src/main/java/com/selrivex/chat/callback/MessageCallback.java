/*
 * Callback receiving the message whose avatar was clicked.
 */
package com.selrivex.chat.callback;

import com.garrevo.core.ImMessage;

public interface MessageCallback {
    void onAvatarClick(ImMessage message);
}
