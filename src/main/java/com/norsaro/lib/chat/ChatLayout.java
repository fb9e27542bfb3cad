/*
 * Hosts a chat screen: a pull-to-refresh message list, a footer for text, audio recording and
 * extra capabilities, and an overlay that animates voice recording. attachActivity must run first,
 * since it creates the list, adapter, recorder and the template every outgoing message is cloned
 * from. Outgoing messages pass through createMessageFromTemplate and addTimeStampIfNeeded, are
 * appended, handed to the send listener and shown with a delayed scroll to the bottom. History is
 * requested by a pull-down and inserted at the top through prependMessages. Taps on audio, file,
 * video, image and location rows go to AudioPlayer, a download task or the host's listeners.
 */
package com.norsaro.lib.chat;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.norsaro.lib.chat.listener.CapabilityChangedListener;
import com.norsaro.lib.chat.util.FileOpenHelper;
import com.norsaro.lib.chat.view.AutoScrollListView;
import com.selrivex.devkit.util.AppUtils;
import com.selrivex.devkit.util.LogUtil;
import com.selrivex.devkit.util.CollectionUtils;
import com.selrivex.devkit.util.ToastUtils;
import com.garrevo.crypto.DateUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 聊天界面布局，包含消息列表、下拉加载历史消息和底部输入区域
 */
public class ChatLayout extends LinearLayout implements View.OnTouchListener,
        OnRefreshListener, ChatFooterLayout.OnSendButtonClickListener, CapabilityChangedListener {

    private static final String logTag = "ChatLayout";

    private DownloadPathResolver downloadPathResolver;
    private MessageSendListener sendListener;
    private HistoryLoadListener historyListener;

    /**
     * Guards onRefresh against starting a second history load; only onHistoryLoadComplete and
     * finishHistoryLoad clear it.
     */
    private boolean isLoadingHistory;
    /**
     * Holds the sender and receiver details set by setSelfInfo and setPeerInfo; each outgoing
     * message starts as a clone of it.
     */
    private ChatUIMessage messageTemplate;


    /**
     * Backing list shared with the adapter, oldest first: history is inserted at index 0 and new
     * messages are appended.
     */
    private List<ChatUIMessage> messages;
    private ChatMessageAdapter messageAdapter;
    private SmartRefreshLayout refreshLayout;
    private AutoScrollListView listView;

    private AudioAnimationView audioAnimationView;
    private ChatFooterLayout footerLayout;

    private AudioRecorder audioRecorder;
    /**
     * True between a successful startRecording on finger down and the finger-up, cancel or send
     * that ends it.
     */
    private boolean isRecording;

    /**
     * Finger y, relative to the record button, below which a release cancels the recording; y
     * turns negative above the button's top edge, so the finger must slide more than 20 pixels
     * above it.
     */
    private int touchThreshold = -20;

    private ImageClickListener imageClickListener;
    private LocationClickListener locationClickListener;
    private VideoClickListener videoClickListener;
    private ExecutorService executor;
    /**
     * Work queue of the single-thread history executor; onRefresh empties it before each new load.
     */
    private LinkedBlockingQueue pendingQueue;

    /**
     * Last marked time per side, from parseGmtDate(...).getTime(): key 0 for prepended history,
     * key 1 for messages added at the bottom.
     */
    private SparseArray<Long> timeStamps;
    private View rootView;

    /**
     * Every constructor inflates the same layout into this view and only looks up its children;
     * data and listeners are wired later in attachActivity.
     */
    public ChatLayout(Context context) {
        super(context);
        rootView = inflate(context, R.layout.chatting_layout, this);
        initViews();
    }

    public ChatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        rootView = inflate(context, R.layout.chatting_layout, this);
        initViews();
    }

    public ChatLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        rootView = inflate(context, R.layout.chatting_layout, this);
        initViews();
    }

    private void initViews() {
        refreshLayout = rootView.findViewById(R.id.refresh_layout);
        listView = rootView.findViewById(android.R.id.list);
        footerLayout = rootView.findViewById(R.id.chatting_footer_layout);
        audioAnimationView = rootView.findViewById(R.id.audio_animation);
    }

    /**
     * Must be called before any method that touches messages, messageAdapter, audioRecorder or
     * messageTemplate, since they are created here and stay null until then.
     */
    public void attachActivity(Activity activity) {

        // In the layout editor preview the views are shown with no data or listeners.
        if (isInEditMode())
            return;

        audioRecorder = new AudioRecorder();
        messageTemplate = new ChatUIMessage();
        messages = new ArrayList<>();
        messageAdapter = new ChatMessageAdapter(activity, listView, messages);

        setupAdapterListeners();


        listView.setAdapter(messageAdapter);

        footerLayout.init(activity);
        footerLayout.setOnSendButtonClickListener(this);
        footerLayout.setOnAudioRecordButtonTouchListener(this);
        footerLayout.setOnCapabilityChangedListener(this);

        listView.setSmoothScrollbarEnabled(true);
        listView.setOnTouchListener(this);

        //设置界面的下拉刷新
        refreshLayout.setRefreshHeader(new ClassicsHeader(getContext()));
        refreshLayout.setOnRefreshListener(this);

        audioAnimationView.setOnAudioAnimateListener(new AudioAnimationView.OnAudioAnimateListener() {
            @Override
            public void onRecordStopped(int state) {
                // State 0 from the animation view runs the same send path as releasing the record
                // button.
                if (state == 0) {
                    sendRecordedAudio();
                }
            }
        });
    }

    private void setupAdapterListeners() {
        messageAdapter.setImageBrowseListener(new ChatMessageAdapter.ImageBrowseListener() {
            @Override
            public void onImageBrowse(List<ChatUIMessage> mValues, int position) {
                // Requires setOnMsgImageClickListener to have been called; the listener is used
                // without a null check.
                imageClickListener.onImageClick(mValues, position);
            }
        });

        messageAdapter.avatarLongClickListener = new ChatMessageAdapter.AvatarLongClickListener() {
            @Override
            public void onAvatarLongClick(ChatUIMessage uiMessage, int position) {

                //Here will go auto fill the "@群成员"
                String messageContent = String.format("@%s", uiMessage.getSenderId());

                // Replaces the input text with "@" and the sender id, e.g. sender id 42 gives
                // "@42".
                footerLayout.setContent(messageContent);
            }
        };

        messageAdapter.setAudioClickListener(new ChatMessageAdapter.AudioListener() {
            @Override
            public void onAudioClick(final ChatUIMessage message, int position, View content) {

                // The adapter's playing state is cleared before this message takes over the single
                // shared player.
                messageAdapter.clearPlayingState();
                String audioFilePath = message.getLocalPath();
                // The listener is set before play so its callbacks mark this message: deleted
                // turns true when playback starts and back to false on stop, completion or error,
                // each change followed by a redraw.
                AudioPlayer.getInstance().setPlaybackListener(new AudioPlayer.PlaybackListener() {
                    @Override
                    public void onPlayStart() {
                        message.deleted = true;
                        notifyAdapter();
                    }

                    @Override
                    public void onPlayStop() {
                        if (message.deleted) {
                            message.deleted = false;
                            notifyAdapter();
                        }
                    }

                    @Override
                    public void onPlayComplete() {
                        if (message.deleted) {
                            message.deleted = false;
                            notifyAdapter();
                        }
                    }

                    @Override
                    public void onPlayError() {
                        message.deleted = false;
                        notifyAdapter();
                    }
                });

                //语音为空，去下载
                if (TextUtils.isEmpty(audioFilePath)) {
                    // The "0" path marks a resolve in progress; the else-if below ignores taps
                    // while it is set, so one tap starts one resolve.
                    message.setLocalPath("0");
                    Observable.create(new ObservableOnSubscribe<String>() {
                        @Override
                        public void subscribe(ObservableEmitter<String> emitter) {
                            // With no resolver set, or no path resolved, "" is emitted.
                            String path = downloadPathResolver != null ? downloadPathResolver.resolveDownloadPath(message) : null;
                            emitter.onNext(path != null ? path : "");
                            emitter.onComplete();
                        }
                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String s) {
                            if (!TextUtils.isEmpty(s)) {
                                message.setLocalPath(s);
                                AudioPlayer.getInstance().play(s);
                                messageAdapter.notifyDataSetChanged();
                            } else {
                                // No path: the download marker is cleared so a later tap tries again.
                                message.setLocalPath("");
                            }
                        }
                    });


                } else if (!"0".equals(audioFilePath)) {
                    // A stored path other than the "0" marker is played directly.
                    AudioPlayer.getInstance().play(audioFilePath);
                    messageAdapter.notifyDataSetChanged();
                }
            }
        });

        messageAdapter.setFileClickListener(new ChatMessageAdapter.FileListener() {
            @Override
            public void onFileClick(final ChatUIMessage mValue, int position) {
                String filePath = mValue.getLocalPath();
                LogUtil.log(logTag, "download file path is " + filePath);
                // An empty path starts a FileDownloadTask; on success the file opens and its path
                // is stored so the next tap opens it directly, on failure a toast is shown.
                if (TextUtils.isEmpty(filePath)) {
                    new FileDownloadTask(getContext(), mValue, new FileDownloadTask.DownloadCallback() {
                        @Override
                        public void onSuccess(String localFilePath, ChatUIMessage uiMessage) {
                            if (!TextUtils.isEmpty(localFilePath)) {
                                FileOpenHelper.openFile(getContext(), localFilePath);
                                uiMessage.setLocalPath(localFilePath);
                                messageAdapter.notifyDataSetChanged();
                            }
                        }

                        @Override
                        public void onFailure() {
                            ToastUtils.showShort(getContext(), "文件下载失败!");
                        }
                    }, downloadPathResolver, true).execute();
                } else if (!TextUtils.isEmpty(filePath)) {
                    FileOpenHelper.openFile(getContext(), filePath);
                }
            }
        });

        messageAdapter.setLocationClickListener(new ChatMessageAdapter.LocationListener() {
            @Override
            public void onLocationClick(ChatUIMessage mValue, int position) {
                // Requires setOnLocationClickListener to have been called; the message text is
                // passed as the address.
                locationClickListener.onLocationClick(mValue.getLatitude(), mValue.getLongitude(), mValue.getMessage());
            }
        });

        messageAdapter.setVideoClickListener(new ChatMessageAdapter.VideoListener() {
            @Override
            public void onVideoClick(ChatUIMessage mValue, int position) {
                // Stops any audio and clears this message's deleted flag before handing its local
                // path to the video listener as the url.
                AudioPlayer.getInstance().stop();
                messageAdapter.clearPlayingState();

                mValue.deleted = false;
                notifyAdapter();
                String url = mValue.getLocalPath();
                videoClickListener.onVideoClick(url);
            }
        });
    }

    @Override
    public void onSend(String txt) {
        LogUtil.log(logTag, "onSendButtonClick");

        ChatUIMessage messageEntity = createMessageFromTemplate();
        messageEntity.setMessage(txt);
        messageEntity.setFileType(ChatUIMessage.MessageType.TEXT);
        addTimeStampIfNeeded(messageEntity, true);

        // The message is appended before onMessageSent runs, so an updateMessage with its msgId
        // can find it.
        messages.add(messageEntity);

        if (sendListener != null) {
            sendListener.onMessageSent(messageEntity);
        }

        messageAdapter.notifyDataSetChanged();
        scrollToBottom();
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int id = v.getId();

        if (id == android.R.id.list) {
            collapseInput();
        } else if (id == R.id.btn_audio_record) {
            handleAudioTouch(event);
        }
        // Returning false leaves the event unconsumed, so the list still scrolls and the record
        // button keeps its own touch handling.
        return false;
    }

    public void resetFooter() {
        footerLayout.refreshCapabilities();
    }

    public ChatUIMessage getLastMessage() {
        // Returns null when the list is empty.
        if (messages.size() == 0) {
            return null;
        }
        return messages.get(messages.size() - 1);
    }

    public void hideFooterView() {
        if (View.GONE != footerLayout.getVisibility()) {
            footerLayout.setVisibility(GONE);
        }
    }

    public void showFooterView() {
        if (footerLayout.getVisibility() != VISIBLE) {
            footerLayout.setVisibility(VISIBLE);
        }
    }

    /**
     * Touching the list closes both footer grids and the soft keyboard.
     */
    private void collapseInput() {
        if (footerLayout != null) {
            footerLayout.hideCapabilityGrid();
            footerLayout.hideExpressionGrid();
            hideSoftKeyboard(getContext());
        }
    }

    public void setBaseAvatarUrl(String baseAvatarUrl) {
        messageAdapter.setConversationId(baseAvatarUrl);
    }

    private void handleAudioTouch(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            // A recording left from an earlier press is finalized before a new one begins.
            if (isRecording) {
                try {
                    audioRecorder.finalize();
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
                isRecording = false;
            }

            audioAnimationView.startRecording();
            try {
                // The file name prefix is the template's sender followed by "_"; any exception
                // ends the press with a toast and stops the animation.
                audioRecorder.startRecording(messageTemplate.getSender() + "_");
                isRecording = true;
            } catch (Exception e) {
                try {
                    audioRecorder.finalize();
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
                ToastUtils.showShort(AppUtils.getString(R.string.record_failed));
                isRecording = false;
                audioAnimationView.stopRecording();
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Releasing at y = -35 is below -20, so the recording is stopped and dropped;
            // releasing at y = 10 sends it.
            float dy = event.getY();
            if (isRecording) {
                isRecording = false;
                audioAnimationView.stopRecording();
                if (dy < touchThreshold) { // 音频录制被取消
                    audioRecorder.stopRecording();
                } else {
                    sendRecordedAudio();
                }
            }
        } else if (action == MotionEvent.ACTION_MOVE && isRecording) {
            // Sliding above the threshold only shows the cancel state and sliding back restarts
            // the animation; the recorder keeps running either way.
            if (event.getY() < touchThreshold) {
                // 向上滑动取消发送状态
                audioAnimationView.showCancelState();
            } else {
                audioAnimationView.startRecording();
            }
        }
    }

    private void sendRecordedAudio() {
        isRecording = false;
        // Duration is in milliseconds and must exceed 1000; timeLength keeps whole seconds by
        // integer division, e.g. 2500 gives 2. Without a send listener the recording is stopped
        // and no message is added.
        long duration = audioRecorder.stopRecording();
        if (sendListener != null) {
            if (duration > 1000) {
                ChatUIMessage messageEntity = createMessageFromTemplate();
                messageEntity.setFileType(ChatUIMessage.MessageType.AUDIO);
                messageEntity.setLocalPath(audioRecorder.buildFilePath());
                messageEntity.timeLength = duration / 1000;
                addTimeStampIfNeeded(messageEntity, true);
                messages.add(messageEntity);

                sendListener.onMessageSent(messageEntity);
                messageAdapter.notifyDataSetChanged();
                scrollToBottom();
            } else {
                ToastUtils.showShort(AppUtils.getString(R.string.too_short_audio_record));
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the shared player so audio does not keep playing once this view is detached.
        AudioPlayer.getInstance().stop();
        super.onDetachedFromWindow();
    }


    /**
     * @param addedMessageList 添加到顶部的消息列表
     */
    public void prependMessages(List<ChatUIMessage> addedMessageList) {

        if (addedMessageList == null)
            return;

        // After inserting n messages at the front, index n holds the former first message, so
        // scrolling there keeps the reading position.
        int position = addedMessageList.size();

        // History uses time slot 0 and is marked from the newest prepended message back to the
        // oldest.
        for (int i = addedMessageList.size() - 1; i >= 0; i--) {
            addTimeStampIfNeeded(addedMessageList.get(i), false);
        }
        messages.addAll(0, addedMessageList);
        listView.scrollToPosition(position, false);
        messageAdapter.notifyDataSetChanged();

        onMessagesChanged(addedMessageList);
    }


    private void onMessagesChanged(List<ChatUIMessage> messages) {
        // 预留的消息处理钩子，当前为空
    }


    public void updateMessage(final ChatUIMessage message) {

        //handle ui in main thread
        this.listView.post(new Runnable() {
            @Override
            public void run() {

                // Posted to the list so it runs on the UI thread; only the first message with a
                // matching msgId takes the new send state, then the last row is selected.
                for (ChatUIMessage item : messages) {
                    if (message.getMsgId().equals(item.getMsgId())) {
                        item.setSendState(message.getSendState());
                        break;
                    }
                }

                messageAdapter.notifyDataSetChanged();
                listView.requestFocusFromTouch();
                listView.setSelection(messageAdapter == null ? 0 : messageAdapter.getCount() - 1);
            }
        });

    }


    public void notifyAdapter() {
        messageAdapter.notifyDataSetChanged();
    }


    public void onHistoryLoadComplete() {
        isLoadingHistory = false;
        LogUtil.log(logTag, "Loading history completed!");
        LogUtil.log(logTag, "mIsLoadingHistoryMessage=" + isLoadingHistory);
    }

    public void setListViewSelection(final int position) {
        LogUtil.log(logTag, "setListViewSelection position is " + position);
        listView.requestFocusFromTouch();
        listView.post(new Runnable() {
            public void run() {
                listView.setSelection(position);
            }
        });
    }


    /**
     * @param filePath    文件路径
     * @param messageType 消息的类型
     */
    public void addMessage(String filePath, ChatUIMessage.MessageType messageType) {
        ChatUIMessage messageEntity = createMessageFromTemplate();
        // The attachment date starts as the send date, which createMessageFromTemplate set to the current
        // GMT time.
        messageEntity.setAttachDate(messageEntity.getSendDate());
        messageEntity.setLocalPath(filePath);
        messageEntity.setFileType(messageType);

        addTimeStampIfNeeded(messageEntity, true);
        messages.add(messageEntity);

        if (sendListener != null) {
            sendListener.onMessageSent(messageEntity);
        }

        messageAdapter.notifyDataSetChanged();
        scrollToBottom();
    }

    public void addRedPacketMessage(String envelopeId) {
        ChatUIMessage messageEntity = createMessageFromTemplate();
        messageEntity.setFileType(ChatUIMessage.MessageType.RED_PACKET);
        // The envelope id is carried in the message text of a RED_PACKET message.
        messageEntity.setMessage(envelopeId);

        addTimeStampIfNeeded(messageEntity, true);
        messages.add(messageEntity);

        if (sendListener != null) {
            sendListener.onMessageSent(messageEntity);
        }

        messageAdapter.notifyDataSetChanged();
        scrollToBottom();
    }

    // 距离上次记录的时间超过三分钟时标记该消息显示时间
    private void addTimeStampIfNeeded(ChatUIMessage message, boolean isForSender) {

        // The first message seen seeds both slots with its time and is always marked sent. Later a
        // message is marked, and its slot moved to its time, only when it lies over 180000 ms from
        // that slot's last mark: slot 1 at 10:00:00 and a message at 10:04:00 differ by 240000 ms
        // and get marked, one at 10:02:00 does not.
        if (timeStamps == null) {
            timeStamps = new SparseArray<>();
            timeStamps.put(0, DateUtils.parseGmtDate(message.getSendDate()).getTime());
            timeStamps.put(1, DateUtils.parseGmtDate(message.getSendDate()).getTime());
            message.sent = true;
        } else if (Math.abs((timeStamps.get(isForSender ? 1 : 0) - DateUtils.parseGmtDate(message.getSendDate()).getTime())) > 3 * 60 * 1000) {
            timeStamps.put(isForSender ? 1 : 0, DateUtils.parseGmtDate(message.getSendDate()).getTime());
            message.sent = true;
        }
    }


    public void addLocationMessage(double latitude, double longitude, String message, String filePath, ChatUIMessage.MessageType messageType, int msgSendResult) {
        ChatUIMessage uiMessage = createMessageFromTemplate();
        uiMessage.setLatitude(latitude);
        uiMessage.setLongitude(longitude);
        uiMessage.setMessage(message);
        uiMessage.setLocalPath(filePath);
        uiMessage.setFileType(messageType);
        // msgSendResult is stored in the direction field unchanged.
        uiMessage.direction = msgSendResult;

        addTimeStampIfNeeded(uiMessage, true);
        messages.add(uiMessage);

        if (sendListener != null) {
            sendListener.onMessageSent(uiMessage);
        }

        messageAdapter.notifyDataSetChanged();
        scrollToBottom();
    }

    /**
     * 延迟200毫秒后滚动到列表底部
     */
    public void scrollToBottom() {
        AppUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                // getCount() - 1 is read when the delayed runnable runs, so rows added during the
                // 200 ms are included.
                listView.scrollToPosition(messageAdapter == null ? 0 : messageAdapter.getCount() - 1, true);
            }
        }, 200);
    }

    public void setSelfInfo(String senderId, String sender, String senderAvatar) {
        // Only messages created afterwards carry these sender details; messages already in the
        // list keep theirs.
        messageTemplate.setSenderId(senderId);
        messageTemplate.setSender(sender);
        messageTemplate.setSenderAvatar(senderAvatar);
        messageAdapter.setCurrentUserId(senderId);
        messageAdapter.setUserAvatar(senderAvatar);
        messageAdapter.setNickname(sender);
    }

    public void setPeerInfo(String receiverId, String receiver, String receiverAvatar) {
        messageTemplate.setReceiverId(receiverId);
        messageTemplate.setReceiver(receiver);
        // The receiver avatar is stored in the template's extra field.
        messageTemplate.setExtra(receiverAvatar);
    }

    public int addMessageAndGetIndex(ChatUIMessage message) {

        // Returns -1 for null; otherwise indexOf after appending, which gives the first position
        // of an equal message.
        if (message == null)
            return -1;

        addTimeStampIfNeeded(message, true);

        messages.add(message);
        messageAdapter.notifyDataSetChanged();
        scrollToBottom();

        onMessagesChanged(messages);

        return messages.indexOf(message);
    }


    private ChatUIMessage createMessageFromTemplate() {

        ChatUIMessage resultMessage = null;
        try {
            // Returns null if clone throws; otherwise a copy of the template with a fresh msgId of
            // the form "{UPPERCASE-UUID}" and send state 3.
            resultMessage = (ChatUIMessage) messageTemplate.clone();
            resultMessage.setMsgId("{" + UUID.randomUUID().toString().toUpperCase() + "}");
            // The send date carries the creation time in GMT; addTimeStampIfNeeded parses it back.
            resultMessage.setSendDate(DateUtils.getGmtNow());

            resultMessage.setSendState(3);

        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return resultMessage;
    }


    public static void hideSoftKeyboard(Context context) {
        // Requires the context to be an Activity; the keyboard is hidden only when the input
        // method is active and some view has focus.
        Activity activity = (Activity) context;
        if (activity != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager.isActive()) {
                if (activity.getCurrentFocus() != null) {
                    inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
                }
            }
        }
    }


    public void setOnChattingMessageSendListener(MessageSendListener listener) {
        this.sendListener = listener;
    }

    public void setDownloadPathResolver(DownloadPathResolver downloadPathResolver) {
        this.downloadPathResolver = downloadPathResolver;

        // Requires attachActivity to have run, since the resolver is also handed to the adapter.
        this.messageAdapter.setDownloadPathResolver(this.downloadPathResolver);
    }

    public void setOnLoadHistoryListener(HistoryLoadListener listener) {
        this.historyListener = listener;
    }

    public void setOnCapabilityItemClickListener(ChatFooterLayout.OnCapabilityItemClickListener listener) {
        this.footerLayout.setOnCapabilityItemClickListener(listener);
    }

    public void setOnMsgImageClickListener(ImageClickListener listener) {
        this.imageClickListener = listener;
    }

    public void setOnLocationClickListener(LocationClickListener listener) {
        this.locationClickListener = listener;
    }

    public void setOnVideoClickListener(VideoClickListener listener) {
        this.videoClickListener = listener;
    }


    public void setOnResendMsgClickListener(ResendListener resendListener) {
        this.messageAdapter.setResendListener(resendListener);
    }

    public void setOnItemMessageClickListener(ChatMessageAdapter.ContentListener listener) {
        this.messageAdapter.setContentClickListener(listener);
    }


    public void setOnTaskOnDownLoadListener(FileDownloadTask.DownloadCallback callback) {
        this.messageAdapter.setMediaListener(callback);
    }

    public void setOnHeadImageClickListener(ChatMessageAdapter.AvatarClickListener listener) {
        this.messageAdapter.avatarClickListener = listener;
    }

    public void finishHistoryLoad() {
        isLoadingHistory = false;
        // Unlike onHistoryLoadComplete, this also stops the pull-down header and notifies the
        // history listener.
        this.refreshLayout.finishRefresh();
        if (this.historyListener != null)
            this.historyListener.onFinish();
    }

    public void setBaseCacheDir(String audioBaseDir) {
        this.audioRecorder.setBaseDir(audioBaseDir);
    }

    /**
     * Waits 500 ms, then scrollToBottom adds its own 200 ms, so the list scrolls about 700 ms
     * after the footer's capability state changes.
     */
    @Override
    public void onCapabilityChanged(boolean haveCapability) {

        //延迟后滚动到最底部
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollToBottom();
            }
        }, 500);
    }

    /**
     * 更新指定发送者的所有消息的头像
     *
     * @param senderId     发送者ID
     * @param senderAvatar 更新的头像
     */
    public void updateMessageField(String senderId, String senderAvatar) {
        if (!CollectionUtils.isEmpty(messages)) {
            for (ChatUIMessage message : messages) {
                // Sender ids match case-insensitively; the list is redrawn only when it is
                // non-empty.
                if (message.getSenderId().equalsIgnoreCase(senderId)) {
                    message.setSenderAvatar(senderAvatar);
                }
            }
            messageAdapter.notifyDataSetChanged();
        }
    }


    /**
     * 下拉加载历史消息
     *
     * @param refreshLayout the layout
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        //使用单线程池加载历史消息
        LogUtil.log(logTag, "onRefresh mIsLoadingHistoryMessage=" + isLoadingHistory);
        // Pull-downs during a running load are ignored until finishHistoryLoad or
        // onHistoryLoadComplete clears the flag.
        if (!isLoadingHistory) {
            LogUtil.log(logTag, "Start to loading history...");

            if (pendingQueue == null) {
                pendingQueue = new LinkedBlockingQueue<Runnable>();
            }
            // Loads still waiting in the queue are dropped before the new one is queued.
            pendingQueue.clear();
            if (executor == null) {
                // One core and one maximum thread over an unbounded queue, so history loads run
                // one at a time in submission order.
                executor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS, pendingQueue);
            }

            MessageLoadTask historyMessageLoadTask = new MessageLoadTask(messages.size(), listView.getFirstVisiblePosition(), this, historyListener);
            historyMessageLoadTask.executeOnExecutor(executor, new Void[0]);

            isLoadingHistory = true;
            LogUtil.log(logTag, "mIsLoadingHistoryMessage=" + isLoadingHistory);
        }
    }

    public interface ImageClickListener {
        void onImageClick(List<ChatUIMessage> messageEntities, int position);
    }

    public interface MessageSendListener {
        void onMessageSent(ChatUIMessage messageEntity);
    }

    public interface DownloadPathResolver {
        String resolveDownloadPath(ChatUIMessage messageEntity);
    }

    public interface HistoryLoadListener {
        List<ChatUIMessage> loadHistory(int offset, int pageSize);

        /**
         * Called by finishHistoryLoad.
         */
        void onFinish();

    }

    public interface LocationClickListener {
        void onLocationClick(double latitude, double longitude, String address);
    }

    public interface VideoClickListener {
        void onVideoClick(String url);
    }

    public interface ResendListener {
        void onResend(ChatUIMessage message);
    }
}
