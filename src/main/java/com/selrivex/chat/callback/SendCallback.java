package com.selrivex.chat.callback;

import com.garrevo.core.ImMessage;

public interface SendCallback {
    void onSend(ImMessage message);
}
