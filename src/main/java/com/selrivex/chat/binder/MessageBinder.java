/*
 * Fills a message row through the injector. It sets the sender name, shows either the text or the
 * image view, and wires avatar clicks and text clicks and long clicks to the listeners that the
 * ChatClient supplies. For image messages it then loads the image from its local path. Outgoing
 * and incoming rows go through the same private bind.
 */
package com.selrivex.chat.binder;

import android.view.View;
import android.widget.ImageView;

import com.garrevo.core.ImMessage;
import com.selrivex.chat.ChatClient;
import com.selrivex.chat.R;
import com.selrivex.chat.model.MessageHolder;
import com.selrivex.devkit.util.ImageLoader;

import net.idik.lib.slimadapter.viewinjector.IViewInjector;

/**
 * Binds a message row: the sender, the text or the image, and the clicks the client listens for.
 */
public class MessageBinder {

    public static void bindToMessage(MessageHolder holder, IViewInjector injector, ChatClient client) {
        bind(holder, injector, client);
    }

    public static void bindFromMessage(MessageHolder holder, IViewInjector injector, ChatClient client) {
        bind(holder, injector, client);
    }

    private static void bind(MessageHolder holder, IViewInjector injector, final ChatClient client) {
        final ImMessage message = holder.getMessage();
        // A dataType of 2 switches the row to image mode: the text is blanked and hidden and the
        // image view is shown. Any other value shows the text.
        boolean image = message.dataType == 2;
        injector.text(R.id.tv_name, message.senderName)
                .text(R.id.tv_content, image ? "" : message.content)
                .visibility(R.id.tv_content, image ? View.GONE : View.VISIBLE)
                .visibility(R.id.iv_image, image ? View.VISIBLE : View.GONE)
                .clicked(R.id.iv_avatar, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is fetched from the client when the click happens, not at
                        // bind time, so a listener set after binding is still used.
                        client.getAvatarClickListener().onAvatarClick(message);
                    }
                })
                .clicked(R.id.tv_content, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        client.getMessageClickListener().onMessageClick(message);
                    }
                })
                .longClicked(R.id.tv_content, new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        client.getMessageLongClickListener().onMessageLongClick(message);
                        // Returning true marks the long press as handled, so no ordinary click
                        // follows it.
                        return true;
                    }
                });
        if (image) {
            // The same placeholder drawable is used while the image loads and when loading fails.
            ImageLoader.load(message.attachLocalPath, R.drawable.ext_image, R.drawable.ext_image, (ImageView) injector.findViewById(R.id.iv_image));
        }
    }
}
