package com.selrivex.chat.callback;

import com.garrevo.core.ImMessage;

public interface MessageCallback {
    void onMessage(ImMessage message);
}
