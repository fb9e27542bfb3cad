/*
 * Drives a chat screen demo. It sets up the ChatLayout, fills it with ten generated messages and
 * wires each client callback shown here to local behaviour. Sent text is appended as one side's
 * message and answered by a generated reply a second later. Pulling to the top prepends older
 * generated messages, alternating between one message and a batch of ten. Three static counters,
 * read by the factory methods, decide each message's side, its text and its content, and they keep
 * their values across instances of the activity within the same process.
 */
package com.syvalio.community.ui.activity;

import butterknife.BindView;

import com.garrevo.core.ImMessage;
import com.syvalio.community.R;
import com.syvalio.community.ui.base.AppBaseActivity;
import com.selrivex.chat.ChatLayout;
import com.selrivex.chat.callback.ChatListener;
import com.selrivex.chat.callback.CompletionCallback;
import com.selrivex.chat.callback.ExtActionListener;
import com.selrivex.chat.callback.MessageCallback;
import com.selrivex.chat.callback.ResultCallback;
import com.selrivex.chat.callback.SendCallback;
import com.selrivex.devkit.util.AppUtils;
import com.selrivex.devkit.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ChatNewActivity extends AppBaseActivity {

    @BindView(R.id.chat_layout)
    ChatLayout mChatLayout;

    /**
     * Counts messages made by createRandomMessage and createMessage. Its parity picks the sender
     * of random messages and it numbers their content text; createRefreshMessage also reads it for
     * attachment names.
     */
    static int messageIndex = 0;
    /**
     * Flips on each pull-to-refresh, so refreshes alternate between prepending one message and
     * prepending ten.
     */
    static boolean batchMode = false;
    /**
     * Refresh round shown in the text of refreshed messages; it starts at 1 and rises after each
     * refresh completes.
     */
    static int refreshCount = 1;
    /**
     * Counts refreshed messages across all rounds; its parity picks their sender and it is the
     * second number in their text.
     */
    static int sequence = 0;

    @Override
    public int getLayoutId() {
        return R.layout.activity_chat_new;
    }

    @Override
    public void initViews() {
        // The layout is initialised first, because every call below goes through it or its client.
        mChatLayout.init(this);
        // The same sender id that the factory methods give to one of the two sides.
        mChatLayout.setSender("zhangsan");

        //Listener Interface Test
        mChatLayout.getClient().setChatListener(new ChatListener() {
            @Override
            public void onResendMessage(final ImMessage message) {
            }

            @Override
            public void onSendText(final String content) {
                // The typed message is appended and the list scrolled before the reply is
                // scheduled, so it appears at once.
                final ImMessage message1 = createMessage(true);
                message1.content = content;
                mChatLayout.getClient().appendMessage(message1);
                mChatLayout.smoothScrollToBottom();

                // After 1000 ms a reply from the other side is appended that echoes the text:
                // sending "hi" yields "resp:hi". content is final so the Runnable can capture it.
                AppUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // simulate a reply from the other side
                        ImMessage message2 = createMessage(false);
                        message2.content = "resp:" + content;
                        mChatLayout.getClient().appendMessage(message2);
                        mChatLayout.smoothScrollToBottom();
                    }
                }, 1000);
            }

            @Override
            public void onSendAudio(String path, int duration) {

            }
        });

        // avatar click callback
        mChatLayout.getClient().setAvatarClickListener(new MessageCallback() {
            @Override
            public void onAvatarClick(ImMessage message) {
                ToastUtils.showShort("Click Avatar:" + message.senderName);
            }
        });

        // message click callback
        mChatLayout.getClient().setMessageClickListener(new SendCallback() {
            @Override
            public void onMessageClick(ImMessage message) {
                ToastUtils.showShort("Click Msg:" + message.senderName);
            }
        });

        // pulled down to the top: add older messages, then call finishRefresh
        mChatLayout.getClient().setRefreshListener(new CompletionCallback() {
            @Override
            public void onComplete() {
                // The older messages arrive 1000 ms after the pull.
                AppUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //Test add older message
                        if (!batchMode) {
                            //Sample for refresh single message
                            batchMode = true;
                            // One message is put at the top and the list scrolls to it at index 0.
                            ImMessage message = createRefreshMessage();
                            mChatLayout.getClient().prependMessage(message);
                            mChatLayout.smoothScrollToPosition(0);
                        } else {
                            // Sample for refresh multiple message
                            batchMode = false;

                            List<ImMessage> list = new ArrayList<>();
                            for (int i = 0; i < 10; i++) {
                                list.add(createRefreshMessage());
                            }
                            // Ten messages go in front at once; scrolling to index list.size(),
                            // which is 10, lands on the message that was first before the insert.
                            mChatLayout.getClient().prependMessages(list);
                            mChatLayout.smoothScrollToPosition(list.size());
                        }

                        // finishRefresh runs only after the messages are in; refreshCount then
                        // rises so the next round's text carries the next number.
                        mChatLayout.finishRefresh();
                        refreshCount++;
                    }
                }, 1000);
            }
        });

        // message long click callback
        mChatLayout.getClient().setMessageLongClickListener(new ResultCallback() {
            @Override
            public void onMessageLongClick(ImMessage message) {
                ToastUtils.showShort("Long Click Msg:" + message.senderName);
            }
        });

        // extension panel callback
        mChatLayout.getClient().setExtActionListener(new ExtActionListener() {
            @Override
            public void onAlbum() {
                ToastUtils.showShort("Click Ext:Album");
            }

            @Override
            public void onCamera() {
                ToastUtils.showShort("Click Ext:Camera");
            }

            @Override
            public void onFile() {
                ToastUtils.showShort("Click Ext:File");
            }

            @Override
            public void onVideo() {
                ToastUtils.showShort("Click Ext:Video");
            }

            @Override
            public void onLocation() {
                ToastUtils.showShort("Click Ext:Location");
            }

            @Override
            public void onRedPacket() {
                ToastUtils.showShort("Click Ext:Red Packet");
            }
        });

        //Init a list of Items
        List<ImMessage> list = new ArrayList<>();
        // Ten random messages alternate sides because messageIndex rises by one per call; the list
        // then jumps without animation to the newest.
        for (int i = 0; i < 10; i++) {
            list.add(createRandomMessage());
        }
        mChatLayout.getClient().appendMessages(list);
        mChatLayout.scrollToBottom();
    }

    @Override
    protected void onDestroy() {
        //Callback / Resource release
        mChatLayout.release();

        super.onDestroy();
    }

    /**
     * Builds a message whose side follows messageIndex: even goes to one sender, odd to the other.
     * Its text is "content" plus the index and its dataType is random from 1 to 8. dataType 4 also
     * gets an attachment name, for example "content3.jpg" at index 3. dataType 3 gets a random
     * timeLength of 1 to 60 in place of the default 10.
     */
    public ImMessage createRandomMessage() {

        //Create an instance of ImMessage
        ImMessage message = new ImMessage();

        //Set senderId / senderName . Determine the direction of message body.
        if (messageIndex % 2 == 0) {
            message.senderId = "zhangsan";
            message.senderName = "张三";
        } else {
            message.senderId = "lisi";
            message.senderName = "李四";
        }

        message.timeLength = 10;
        message.dataType = randomInt(1, 8);
        message.content = "content" + messageIndex;
        if (message.dataType == 4) {
            message.attachName = "content" + messageIndex + ".jpg";
        } else if (message.dataType == 3) {
            message.timeLength = randomInt(1, 60);
        }

        //Increase Message Index
        messageIndex++;
        return message;
    }

    /**
     * For (1, 8), nextInt(8) gives 0 to 7, modulo 8 leaves it unchanged, and adding 1 gives 1 to
     * 8; for (1, 60) the result lies in 1 to 60. A new Random is made on each call.
     */
    static int randomInt(int min, int max) {
        Random rand = new Random();
        return rand.nextInt(max) % (max - min + 1) + min;

    }

    /**
     * Sets only the sender, chosen by fromMe, and leaves content to the caller. It still advances
     * messageIndex, which flips the side of the next createRandomMessage.
     */
    public ImMessage createMessage(boolean fromMe) {

        //Create an instance of ImMessage
        ImMessage message = new ImMessage();

        //Set senderId / senderName . Determine the direction of message body.
        if (fromMe) {
            message.senderId = "zhangsan";
            message.senderName = "张三";
        } else {
            message.senderId = "lisi";
            message.senderName = "李四";
        }

        //Increase Message Index
        messageIndex++;
        return message;
    }


    /**
     * Builds an older message whose side follows sequence and whose text carries refreshCount and
     * sequence. The single message of the first refresh carries 1 and 0; the ten of the second
     * carry 2 with 1 to 10. It reads messageIndex for dataType 4 names without advancing it, and
     * sets timeLength only for dataType 3.
     */
    public ImMessage createRefreshMessage() {

        //Create an instance of ImMessage
        ImMessage message = new ImMessage();

        //Set senderId / senderName . Determine the direction of message body.
        if (sequence % 2 == 0) {
            message.senderId = "zhangsan";
            message.senderName = "张三";
        } else {
            message.senderId = "lisi";
            message.senderName = "李四";
        }

        message.dataType = randomInt(1, 8);
        message.content = String.format("第%d次刷新:%d", refreshCount, sequence);
        if (message.dataType == 4) {
            message.attachName = "content" + messageIndex + ".jpg";
        } else if (message.dataType == 3) {
            message.timeLength = randomInt(1, 60);
        }

        //Increase refresh sequence
        sequence++;
        return message;
    }

}
