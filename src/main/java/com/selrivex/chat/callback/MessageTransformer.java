/*
 * Converts a message about to be sent and returns a local file path.
 */
package com.selrivex.chat.callback;

import com.garrevo.core.ImMessage;

public interface MessageTransformer {
    /**
     * 转换待发送的消息，返回其本地路径
     */
    String transform(ImMessage sendingMessage);
}
