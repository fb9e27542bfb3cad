/*
 * Listener for resending a message, sending text, or sending audio with its duration.
 */
package com.selrivex.chat.callback;

import com.garrevo.core.ImMessage;

public interface ChatListener {
    void onResendMessage(ImMessage message);

    void onSendText(String content);

    void onSendAudio(String path, int duration);
}
