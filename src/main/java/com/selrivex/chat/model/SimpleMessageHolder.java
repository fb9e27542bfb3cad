/*
 * Same behaviour as DefaultMessageHolder: holds the last message passed to setMessage, null
 * before, and always reports unread and not sending.
 */
package com.selrivex.chat.model;

import com.garrevo.core.ImMessage;

public class SimpleMessageHolder implements MessageHolder {
    private ImMessage message;

    public void setMessage(ImMessage message) {
        this.message = message;
    }

    @Override
    public ImMessage getMessage() {
        return message;
    }

    @Override
    public boolean isRead() {
        return false;
    }

    @Override
    public boolean isSending() {
        return false;
    }
}
