package com.selrivex.chat.callback;

import com.garrevo.core.ImMessage;

public interface ChatListener {
    void onMessage(ImMessage message);

    void onError(String message);

    void onErrorCode(String message, int resId);
}
