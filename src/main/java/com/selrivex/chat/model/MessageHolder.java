/*
 * Wraps a chat message together with its read and sending flags.
 */
package com.selrivex.chat.model;

import com.garrevo.core.ImMessage;

public interface MessageHolder {


    /**
     * 返回消息
     */
    ImMessage getMessage();

    boolean isRead();

    boolean isSending();
}
