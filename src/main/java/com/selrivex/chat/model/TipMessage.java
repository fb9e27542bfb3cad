/*
 * Immutable: the text is set once in the constructor and after that is only read.
 */
package com.selrivex.chat.model;

/**
 * A line of information in the message list, such as a time or a notice.
 */
public class TipMessage {
    private final String content;

    public TipMessage(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
