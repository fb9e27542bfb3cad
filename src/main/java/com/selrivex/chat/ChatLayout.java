/*
 * Builds the chat screen from layout_chat: a message list that stacks from the bottom, a text
 * input that swaps with a voice-record bar, and an emoji panel and an extra-action panel that take
 * turns below the input. It creates the ChatClient that owns the message data, sets up both
 * SlimAdapters, and passes send, record, refresh and tap events on to the client's listeners. init
 * must run before any other method, because every view field and the client are set there. Panels
 * wait 400 ms when the keyboard must close first, and scrolls are posted 100 ms later so layout
 * changes can settle.
 */
package com.selrivex.chat;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lqr.emoji.EmotionLayout;
import com.lqr.emoji.IEmotionSelectedListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.selrivex.chat.audio.AudioRecorder;
import com.selrivex.chat.binder.MessageBinder;
import com.selrivex.chat.model.DefaultMessageHolder;
import com.selrivex.chat.model.SimpleMessageHolder;
import com.selrivex.chat.model.Size;
import com.selrivex.chat.model.TipMessage;
import com.selrivex.chat.sender.MessageSender;
import com.selrivex.devkit.util.ActivityUtil;
import com.selrivex.devkit.util.AppUtils;
import com.selrivex.devkit.util.ToastUtils;

import java.io.File;

import net.idik.lib.slimadapter.SlimAdapter;
import net.idik.lib.slimadapter.SlimInjector;
import net.idik.lib.slimadapter.viewinjector.IViewInjector;

public class ChatLayout extends FrameLayout implements View.OnClickListener, IEmotionSelectedListener, com.scwang.smartrefresh.layout.listener.OnRefreshListener {

    /**
     * Tied to the record text only while voice input is shown, and detached again by
     * showTextInput.
     */
    private AudioRecorder recorder;

    private AppCompatActivity activity;

    /**
     * Tracks whether the soft keyboard is up. The panel buttons use this to choose their delay.
     */
    private ActivityUtil helper;

    private RecyclerView msgView;

    private EditText contentEdit;

    private Button sendButton;

    private ImageView extButton;

    private FrameLayout extContainer;

    private RecyclerView extLayout;

    private ImageView voiceKeyboardButton;

    private ImageView expressionKeyboardButton;

    private FrameLayout emotionContainer;

    private EmotionLayout emotionLayout;

    private TextView recordAudioText;

    private SmartRefreshLayout refreshLayout;

    private SlimAdapter chatAdapter;

    private SlimAdapter extAdapter;

    private RelativeLayout rootView;

    /**
     * Created in init and shared with the adapters' injectors and with MessageSender.
     */
    private ChatClient client;

    public ChatLayout(Context context) {
        super(context);
    }

    public ChatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void init(final AppCompatActivity activity) {
        //加载视图
        LayoutInflater.from(getContext()).inflate(R.layout.layout_chat, this, true);
        // The client has to exist before the adapters bind any rows, because the injectors read
        // this field when they run.
        client = new ChatClient(activity, this);
        //保存activity引用
        this.activity = activity;
        //初始化流程
        recorder = new AudioRecorder(getContext());
        helper = new ActivityUtil(activity);

        //获取控件
        rootView = (RelativeLayout) findViewById(R.id.root_view);
        msgView = (RecyclerView) findViewById(R.id.msgView);
        sendButton = (Button) findViewById(R.id.btn_send);
        contentEdit = (EditText) findViewById(R.id.content);
        expressionKeyboardButton = (ImageView) findViewById(R.id.input_expression_keyboard);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh_layout);
        emotionContainer = (FrameLayout) findViewById(R.id.emotion_container);
        emotionLayout = (EmotionLayout) findViewById(R.id.emotionLayout);
        extContainer = (FrameLayout) findViewById(R.id.ext_container);
        extLayout = (RecyclerView) findViewById(R.id.extLayout);
        extButton = (ImageView) findViewById(R.id.iv_ext);
        recordAudioText = (TextView) findViewById(R.id.tv_record_audio);
        voiceKeyboardButton = (ImageView) findViewById(R.id.input_voice_keyboard);

        //下拉刷新
        refreshLayout.setRefreshHeader(new ClassicsHeader(getContext()));
        refreshLayout.setOnRefreshListener(this);

        //设置点击监听器
        sendButton.setOnClickListener(this);
        expressionKeyboardButton.setOnClickListener(this);
        extButton.setOnClickListener(this);
        voiceKeyboardButton.setOnClickListener(this);

        //初始化adapter
        initAdapters();

        //初始化消息列表
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        // Stacking from the end keeps a short conversation pinned to the bottom, next to the input
        // bar.
        manager.setStackFromEnd(true);
        msgView.setLayoutManager(manager);
        msgView.setAdapter(chatAdapter);

        //初始化更多列表
        extLayout.setLayoutManager(new GridLayoutManager(getContext(), 4));
        extLayout.setAdapter(extAdapter);

        //集成表情模块
        emotionLayout.attachEditText(contentEdit);
        emotionLayout.setEmotionSelectedListener(this);

        //消息列表触摸事件监听器
        msgView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideExt();
                hideEmotion();
                ActivityUtil.hideKeyboard(activity);
                // Returning false still lets the RecyclerView scroll with the same touch that
                // closed the panels and the keyboard.
                return false;
            }
        });

        //添加键盘监听器
        helper.setKeyboardListener(new ActivityUtil.KeyboardListener() {
            @Override
            public void onKeyboardShow(int height) {
                // When the keyboard opens, an open panel is closed so the two are not shown at
                // once. The list then scrolls so the last message stays in view.
                if (extContainer.getVisibility() == View.VISIBLE) {
                    hideExt();
                }
                if (emotionContainer.getVisibility() == View.VISIBLE) {
                    hideEmotion();
                }
                scrollToBottom();
            }

            @Override
            public void onKeyboardHide(int height) {
                scrollToBottom();
            }
        });

        //设置录音监听器
        recorder.setRecordListener(new AudioRecorder.RecordListener() {
            @Override
            public void onRecordFinish(String path, int duration) {
                // Only a recording file that exists is passed on. If it is missing, the result is
                // dropped without any notice.
                if (new File(path).exists()) {
                    client.getChatListener().onSendAudio(path, duration);
                }
            }

            @Override
            public void onRecordError(String exception) {
                ToastUtils.showShort(exception);
            }

            @Override
            public void onRecordStatus(AudioRecorder.RecordStatus status) {

            }
        });

        //active按钮
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text is trimmed, so input of only spaces, such as "  ", counts as length 0
                // and keeps the ext button showing instead of send.
                if (contentEdit.getText().toString().trim().length() > 0) {
                    sendButton.setVisibility(View.VISIBLE);
                    extButton.setVisibility(View.GONE);
                } else {
                    sendButton.setVisibility(View.GONE);
                    extButton.setVisibility(View.VISIBLE);
                }
            }
        });

        //增加更多按钮
        client.addExtItems();

        //组件注入
        MessageSender.getInstance().attach(client);
    }

    /**
     * Reverses the MessageSender attach made at the end of init and drops the activity reference.
     */
    public void release() {
        MessageSender.getInstance().release();
        this.activity = null;
    }

    public void setSender(String sender) {
        client.setSender(sender);
    }

    /**
     * onRefresh only forwards the event, so the pull-down spinner keeps running until this is
     * called.
     */
    public void finishRefresh() {
        refreshLayout.finishRefresh();
    }

    public ChatClient getClient() {
        return client;
    }

    /**
     * 初始化Adapter
     */
    private void initAdapters() {
        //消息Adapter
        this.chatAdapter = SlimAdapter.create()
                .register(R.layout.item_msg_to, new SlimInjector<SimpleMessageHolder>() {
                    @Override
                    public void onInject(SimpleMessageHolder data, IViewInjector injector) {
                        // SlimAdapter picks the row layout from the item's class:
                        // SimpleMessageHolder, the local user's messages, gets item_msg_to, and
                        // DefaultMessageHolder gets item_msg_from.
                        MessageBinder.bindToMessage(data, injector, client);
                    }
                })
                .register(R.layout.item_msg_from, new SlimInjector<DefaultMessageHolder>() {
                    @Override
                    public void onInject(DefaultMessageHolder data, IViewInjector injector) {
                        MessageBinder.bindFromMessage(data, injector, client);
                    }
                })
                .register(R.layout.item_msg_tip, new SlimInjector<TipMessage>() {
                    @Override
                    public void onInject(TipMessage data, IViewInjector injector) {
                        // Tip rows show only their text content.
                        injector.text(R.id.tv_message, data.getContent());
                    }
                })
                .attachTo(msgView);

        //工具按钮Adapter
        this.extAdapter = SlimAdapter.create()
                .register(R.layout.item_ext, new SlimInjector<Size>() {
                    @Override
                    public void onInject(Size data, IViewInjector injector) {
                        injector.image(R.id.iv_icon, data.icon);
                        // title is a string resource id, the same id onExtItemClick uses to choose
                        // the action.
                        injector.text(R.id.tv_title, data.title);
                        // Only the icon reacts to taps, not the title text.
                        injector.clicked(R.id.iv_icon, new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The client tells the actions apart by the title id.
                                client.onExtItemClick(data);
                            }
                        });
                    }
                }).attachTo(extLayout);
    }

    /**
     * 按钮点击
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_send) {
            // Input that is empty or only whitespace sends nothing. Otherwise the trimmed text
            // goes to the chat listener, and the field itself is left as it is.
            String content = contentEdit.getText().toString().trim();
            if (!TextUtils.isEmpty(content)) {
                client.getChatListener().onSendText(content);
            }
        } else if (v.getId() == R.id.input_expression_keyboard) {
            // 展开ExpressionKeyboard
            if (emotionContainer.getVisibility() == View.VISIBLE) {
                // The button works as a toggle. If the emoji panel is already open, a tap closes
                // it along with the ext panel.
                hideExt();
                hideEmotion();
            } else {
                ActivityUtil.hideKeyboard(activity);
                int delay = 0;
                if (helper.isKeyboardShowing()) {
                    // When the keyboard is up, the 400 ms wait lets it close before the panel
                    // shows. Otherwise the delay stays 0.
                    delay = 400;
                }
                AppUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideExt();
                        showEmotion();
                    }
                }, delay);
            }
        } else if (v.getId() == R.id.iv_ext) {
            // 展开...KeyBoard
            ActivityUtil.hideKeyboard(activity);
            int delay = 0;
            if (helper.isKeyboardShowing()) {
                delay = 400;
            }
            AppUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Emoji and ext panels take turns, so the emoji panel is closed before the ext
                    // panel opens.
                    hideEmotion();
                    showExt();
                }
            }, delay);
        } else if (v.getId() == R.id.input_voice_keyboard) {
            // 展开VoiceKeyboard
            if (recordAudioText.getVisibility() == View.VISIBLE) {
                // A visible record bar means voice mode is on. Tapping switches back to text,
                // raises the keyboard and focuses the field.
                showTextInput();
                ActivityUtil.showKeyboard(activity, contentEdit);
                ActivityUtil.requestFocus(contentEdit);
            } else {
                hideEmotion();
                hideExt();
                ActivityUtil.hideKeyboard(activity);
                showVoiceInput();
            }
        }
    }

    @Override
    public void onRefresh(@NonNull com.scwang.smartrefresh.layout.api.RefreshLayout layout) {
        // Only forwards the event. The refresh listener must be set before the user pulls down,
        // and finishRefresh ends the spinner.
        client.getRefreshListener().onComplete();
    }

    /**
     * 表情点击
     */
    @Override
    public void onEmojiSelected(String emotion) {
        // Selecting an emoji only shows a toast with its text.
        ToastUtils.showShort(emotion);
    }

    /**
     * 表情点击详细回调
     */
    @Override
    public void onStickerSelected(String key, String value, String cName) {
        // Only the sticker's value is shown, as a toast.
        ToastUtils.showShort(value);
    }

    /**
     * 显示录音
     */
    public void showVoiceInput() {
        recordAudioText.setVisibility(View.VISIBLE);
        // The recorder is given the root view and the record bar. contentEdit is hidden so that
        // only one input shows.
        recorder.attach(rootView, recordAudioText);
        contentEdit.setVisibility(View.GONE);
    }

    /**
     * 显示输入
     */
    public void showTextInput() {
        recordAudioText.setVisibility(View.GONE);
        recorder.detach();
        contentEdit.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏表情列表
     */
    public void hideEmotion() {
        // The container's visibility guards this, so a second call does nothing. The inner layout
        // is hidden together with it.
        if (emotionContainer.getVisibility() == VISIBLE) {
            emotionLayout.setVisibility(View.GONE);
            emotionContainer.setVisibility(View.GONE);
        }
    }

    /**
     * 显示表情列表
     */
    public void showEmotion() {
        // Only acts from GONE, so a container set to INVISIBLE stays as it is.
        if (emotionContainer.getVisibility() == View.GONE) {
            emotionLayout.setVisibility(View.VISIBLE);
            emotionContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏选项列表
     */
    public void hideExt() {
        // The container is the guard, as in hideEmotion. A second call does nothing.
        if (extContainer.getVisibility() == VISIBLE) {
            extContainer.setVisibility(View.GONE);
            extLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 显示选项列表
     */
    public void showExt() {
        // Like showEmotion, this only acts from GONE.
        if (extContainer.getVisibility() == View.GONE) {
            extContainer.setVisibility(View.VISIBLE);
            extLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 滚动到最底部
     */
    public void scrollToBottom() {
        AppUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The target is the last index, count minus one: with 20 items, position 19. The
                // 100 ms delay gives new rows time to be laid out first.
                msgView.scrollToPosition(chatAdapter.getItemCount() - 1);
            }
        }, 100);
    }

    /**
     * 滚动到最底部
     */
    public void smoothScrollToBottom() {
        AppUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Same target and delay as scrollToBottom, but the list animates to it.
                msgView.smoothScrollToPosition(chatAdapter.getItemCount() - 1);
            }
        }, 100);
    }

    /**
     * 滚动到指定位置
     */
    public void smoothScrollToPosition(final int position) {
        AppUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                // position is captured when the call is made and applied 100 ms later.
                msgView.smoothScrollToPosition(position);
            }
        }, 100);
    }

    /**
     * 取出消息Adapter
     */
    public SlimAdapter getChatAdapter() {
        return chatAdapter;
    }

    /**
     * 取出更多Adapter
     */
    public SlimAdapter getExtAdapter() {
        return extAdapter;
    }
}
