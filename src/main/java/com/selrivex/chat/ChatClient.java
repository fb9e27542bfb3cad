/*
 * Keeps the chat's message list and the list of extra actions, and routes user actions out to
 * listeners that the host sets. Incoming messages are wrapped by sender: SimpleMessageHolder for
 * the local sender and DefaultMessageHolder for everyone else. They are added at either end of
 * chatMessages, and each insert is followed by a matching adapter notification on the ChatLayout.
 * The layout creates this object, calls addExtItems once to hand both lists to its adapters, and
 * forwards ext-item taps, refreshes and resend confirmations back through the listener fields.
 */
package com.selrivex.chat;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import com.garrevo.core.ImMessage;
import com.selrivex.chat.callback.ChatListener;
import com.selrivex.chat.callback.CompletionCallback;
import com.selrivex.chat.callback.ExtActionListener;
import com.selrivex.chat.callback.MessageCallback;
import com.selrivex.chat.callback.MessageTransformer;
import com.selrivex.chat.callback.ReceiveCallback;
import com.selrivex.chat.callback.ResultCallback;
import com.selrivex.chat.callback.SendCallback;
import com.selrivex.chat.model.DefaultMessageHolder;
import com.selrivex.chat.model.MessageHolder;
import com.selrivex.chat.model.SimpleMessageHolder;
import com.selrivex.chat.model.Size;
import com.selrivex.devkit.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class ChatClient {

    /**
     * A message whose senderId equals this value is treated as the local user's. While it is null,
     * every message becomes a DefaultMessageHolder.
     */
    private String sender;

    private AppCompatActivity activity;

    private ChatLayout chatLayout;

    private MessageCallback avatarClickListener;

    private ChatListener chatListener;

    private CompletionCallback refreshListener;

    private SendCallback messageClickListener;

    private ExtActionListener extActionListener;

    private MessageTransformer messageManager;

    private ResultCallback messageLongClickListener;

    private ReceiveCallback audioPlayer;

    /**
     * One entry per extra action. All of them share the ext_image icon, so only the title id tells
     * them apart.
     */
    private List<Size> extItems;

    /**
     * This list is handed to the chat adapter in addExtItems. After that, the insert methods
     * change this list and send only notify calls, never another updateData.
     */
    private List<MessageHolder> chatMessages;

    /**
     * Both lists start empty. The layout's adapters are not touched here, so this constructor can
     * run before they exist.
     */
    public ChatClient(AppCompatActivity activity, ChatLayout chatLayout) {
        this.activity = activity;
        this.chatLayout = chatLayout;
        this.chatMessages = new ArrayList<>();
        this.extItems = new ArrayList<>();
    }

    public MessageTransformer getMessageManager() {
        return messageManager;
    }

    public ResultCallback getMessageLongClickListener() {
        return messageLongClickListener;
    }

    public void setMessageLongClickListener(ResultCallback messageLongClickListener) {
        this.messageLongClickListener = messageLongClickListener;
    }

    public ReceiveCallback getAudioPlayer() {
        return audioPlayer;
    }

    public void setAvatarClickListener(MessageCallback avatarClickListener) {
        this.avatarClickListener = avatarClickListener;
    }

    public SendCallback getMessageClickListener() {
        return messageClickListener;
    }

    public void setMessageClickListener(SendCallback messageClickListener) {
        this.messageClickListener = messageClickListener;
    }

    public MessageCallback getAvatarClickListener() {
        return avatarClickListener;
    }

    public CompletionCallback getRefreshListener() {
        return refreshListener;
    }

    public void setRefreshListener(CompletionCallback refreshListener) {
        this.refreshListener = refreshListener;
    }

    public ChatListener getChatListener() {
        return chatListener;
    }

    public void setChatListener(ChatListener chatListener) {
        this.chatListener = chatListener;
    }

    public void setExtActionListener(ExtActionListener extActionListener) {
        this.extActionListener = extActionListener;
    }

    /**
     * 增加更过ExtItems
     */
    public void addExtItems() {
        // Each call appends these six entries again. onExtItemClick matches the title ids used
        // here.
        extItems.add(new Size(R.drawable.ext_image, R.string.ext_album));
        extItems.add(new Size(R.drawable.ext_image, R.string.ext_camera));
        extItems.add(new Size(R.drawable.ext_image, R.string.ext_file));
        extItems.add(new Size(R.drawable.ext_image, R.string.ext_video));
        extItems.add(new Size(R.drawable.ext_image, R.string.ext_location));
        extItems.add(new Size(R.drawable.ext_image, R.string.ext_red_packet));
        // Both lists go to their adapters here. This is the only place chatMessages is passed to
        // the chat adapter.
        this.chatLayout.getExtAdapter().updateData(extItems);
        this.chatLayout.getChatAdapter().updateData(chatMessages);
    }

    /**
     * 设置发起者
     */
    public void setSender(String sender) {
        this.sender = sender;
    }

    /**
     * 在当前列表尾部增加消息
     */
    public void appendMessages(List<ImMessage> messages) {
        // The old size is taken before any adds, so the new range starts right after the old
        // items. With 5 held and 3 arriving, this gives notifyItemRangeInserted(5, 3).
        int position = chatMessages.size();
        for (int i = 0; i < messages.size(); i++) {
            // equals is called on senderId, so a message with a null senderId throws here.
            if (messages.get(i).senderId.equals(sender)) {
                SimpleMessageHolder holder = new SimpleMessageHolder();
                holder.setMessage(messages.get(i));
                chatMessages.add(holder);
            } else {
                DefaultMessageHolder holder = new DefaultMessageHolder();
                holder.setMessage(messages.get(i));
                chatMessages.add(holder);
            }
        }
        chatLayout.getChatAdapter().notifyItemRangeInserted(position, messages.size());
    }

    /**
     * 在当前列表尾部增加消息
     */
    public void appendMessage(ImMessage message) {
        if (message.senderId.equals(sender)) {
            SimpleMessageHolder holder = new SimpleMessageHolder();
            holder.setMessage(message);
            chatMessages.add(holder);
        } else {
            DefaultMessageHolder holder = new DefaultMessageHolder();
            holder.setMessage(message);
            chatMessages.add(holder);
        }
        // The new item is last, so its index is the new size minus one.
        chatLayout.getChatAdapter().notifyItemInserted(chatMessages.size() - 1);
    }

    /**
     * 在当前列表头部增加消息
     */
    public void prependMessages(List<ImMessage> messages) {
        // Walking from last to first while inserting at index 0 keeps the input order. For [a, b],
        // b goes in first, then a lands ahead of it.
        for (int i = messages.size() - 1; i >= 0; i--) {
            if (messages.get(i).senderId.equals(sender)) {
                SimpleMessageHolder holder = new SimpleMessageHolder();
                holder.setMessage(messages.get(i));
                chatMessages.add(0, holder);
            } else {
                DefaultMessageHolder holder = new DefaultMessageHolder();
                holder.setMessage(messages.get(i));
                chatMessages.add(0, holder);
            }
        }
        // All the new items take positions 0 to size - 1, and every older item moves down by that
        // count.
        chatLayout.getChatAdapter().notifyItemRangeInserted(0, messages.size());
    }

    /**
     * 在当前列表头部增加消息
     */
    public void prependMessage(ImMessage message) {
        if (message.senderId.equals(sender)) {
            SimpleMessageHolder holder = new SimpleMessageHolder();
            holder.setMessage(message);
            chatMessages.add(0, holder);
        } else {
            DefaultMessageHolder holder = new DefaultMessageHolder();
            holder.setMessage(message);
            chatMessages.add(0, holder);
        }
        // The single new item is always at position 0.
        chatLayout.getChatAdapter().notifyItemInserted(0);
    }

    /**
     * 工具按钮点击事件处理
     */
    public void onExtItemClick(Size data) {
        // Titles that match none of the six ids are ignored. extActionListener must be set before
        // any known action is tapped.
        if (data.title == R.string.ext_album) {
            extActionListener.onAlbum();
        } else if (data.title == R.string.ext_camera) {
            extActionListener.onCamera();
        } else if (data.title == R.string.ext_file) {
            extActionListener.onFile();
        } else if (data.title == R.string.ext_video) {
            extActionListener.onVideo();
        } else if (data.title == R.string.ext_location) {
            extActionListener.onLocation();
        } else if (data.title == R.string.ext_red_packet) {
            extActionListener.onRedPacket();
        }
    }

    public void updateMessage(MessageHolder holder) {
        // The position comes from indexOf, a linear scan that compares with equals, so the holder
        // must be the same one held in chatMessages.
        chatLayout.getChatAdapter().notifyItemChanged(chatMessages.indexOf(holder));
    }

    /**
     * Cancel just closes the dialog. Resend passes the holder's message to chatListener, which
     * must be set by then.
     */
    public void showResendDialog(final MessageHolder holder) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(AppUtils.getString(R.string.resend_tip));
        builder.setNegativeButton(R.string.dialog_cancel, null);
        builder.setPositiveButton(R.string.resend, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                chatListener.onResendMessage(holder.getMessage());
            }
        });
        builder.show();
    }
}
