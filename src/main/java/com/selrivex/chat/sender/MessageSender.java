/*
 * A single process-wide sender prepares outgoing chat messages and hands each back to the attached
 * ChatClient through updateMessage. A message with no attachment URL is posted straight to the
 * handler. One with an attachment is transformed on a worker pool to get a local path, and the
 * outcome is then posted to the handler. attach must run before send, because send dereferences
 * the handler. release clears client and handler and shuts the pool down, and a later attach
 * builds a new pool.
 */
package com.selrivex.chat.sender;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.garrevo.core.ImMessage;
import com.selrivex.chat.ChatClient;
import com.selrivex.chat.model.MessageHolder;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class MessageSender {
    private static final MessageSender INSTANCE = new MessageSender();

    private ThreadPoolExecutor executor = newExecutor();
    private MessageHandler handler;
    private ChatClient client;

    private MessageSender() {
    }

    public void release() {
        client = null;
        handler = null;
        if (executor != null) {
            executor.shutdownNow();
        }
    }

    public void attach(ChatClient client) {
        this.client = client;
        // The no-argument Handler constructor binds to the Looper of the calling thread, so
        // updateMessage runs on the thread that called attach, and that thread needs a Looper.
        handler = new MessageHandler(client);
        // release shuts the executor down, so a later attach starts a new one.
        if (executor.isShutdown()) {
            executor = newExecutor();
        }
    }

    /**
     * Core 1, max 5, keep-alive 2 seconds; because the queue is unbounded the pool never grows
     * past its single core thread, so transforms run one at a time in submission order.
     */
    private static ThreadPoolExecutor newExecutor() {
        return new ThreadPoolExecutor(1, 5, 2, TimeUnit.SECONDS, new LinkedBlockingDeque<Runnable>());
    }

    public final static MessageSender getInstance() {
        return INSTANCE;
    }

    /**
     * Always writes attachLocalPath before posting: what 1 means a non-empty local path was
     * obtained, and what 2 means the path was left as an empty string.
     */
    public void send(final MessageHolder holder) {
        final ImMessage message = holder.getMessage();
        // The task keeps the client and handler of this send, which release may clear meanwhile.
        final ChatClient client = this.client;
        final MessageHandler handler = this.handler;
        // A null or empty attachment URL skips the pool and posts at once with an empty local
        // path.
        if (TextUtils.isEmpty(message.attachUfl)) {
            message.attachLocalPath = "";
            handler.sendMessage(handler.obtainMessage(2, holder));
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String localPath = client.getMessageManager().transform(message);
                // A null or empty transform result is normalized to an empty path and reported
                // with code 2.
                if (TextUtils.isEmpty(localPath)) {
                    message.attachLocalPath = "";
                    handler.sendMessage(handler.obtainMessage(2, holder));
                } else {
                    message.attachLocalPath = localPath;
                    handler.sendMessage(handler.obtainMessage(1, holder));
                }
            }
        });
    }

    private static class MessageHandler extends Handler {
        private ChatClient client;

        private MessageHandler(ChatClient client) {
            this.client = client;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // client is fixed when the handler is built, so this only stops updates when attach
            // was given null.
            if (client == null) {
                return;
            }
            // Both codes reach the same update; the path outcome already sits on the holder's
            // message.
            if (msg.what == 1) {
                client.updateMessage((MessageHolder) msg.obj);
            } else if (msg.what == 2) {
                client.updateMessage((MessageHolder) msg.obj);
            }
        }
    }


}
