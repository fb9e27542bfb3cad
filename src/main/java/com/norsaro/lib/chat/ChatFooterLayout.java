/*
 * Builds the chat input bar. It has a toggle between keyboard text entry and a hold-to-record
 * audio button, a send button, and two panels: a capability grid and a face-image grid. Views are
 * looked up in the constructor, but listeners, adapters and the input method manager are attached
 * only in init(Activity), which must run before the user touches the bar. Text reaches
 * OnSendButtonClickListener from the send button or the IME send action. Capability taps go to
 * OnCapabilityItemClickListener, audio button touches pass to an outside OnTouchListener, and
 * CapabilityChangedListener hears when the more button shows or hides the capability grid.
 */
package com.norsaro.lib.chat;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.norsaro.lib.chat.listener.CapabilityChangedListener;
import com.selrivex.devkit.util.AppUtils;
import com.selrivex.devkit.util.LogUtil;

import java.util.List;
import java.util.Map;

/**
 * 聊天界面底部输入框布局
 */
public class ChatFooterLayout extends LinearLayout implements View.OnClickListener, View.OnTouchListener,
        AdapterView.OnItemClickListener, TextView.OnEditorActionListener {

    private static final String TAG = "ChatFooterLayout";

    private View rootView;

    private ImageButton modeButton;

    private ImageButton moreButton;

    private EditText inputEdit;

    private Button sendButton;

    private TextView audioButton;

    private GridView capabilityGrid;

    private GridView expressionGrid;

    /**
     * Created in initViews when absent; supplies the item lists that loadCapabilities loads into
     * capabilityGrid.
     */
    private ChatCapabilities capabilityProvider;

    private GridItemAdapter capabilityAdapter;

    /**
     * The same list the adapter shows, so onItemClick maps a grid position to its item by index.
     */
    private List<CapabilityItem> capabilityItems;

    /**
     * Only 0 and 1 are handled: onClick flips between them and updateInputMode applies the
     * matching visibility.
     */
    private int inputMode = 0;//0-键盘输入，1-语音输入

    private InputMethodManager inputMethodManager;

    private OnSendButtonClickListener sendListener;

    private OnCapabilityItemClickListener capabilityListener;

    private OnTouchListener audioTouchListener;

    private CapabilityChangedListener capabilityChangedListener;

    public ChatFooterLayout(Context context) {
        super(context);
        rootView = inflate(context, R.layout.chatting_footer, this);
        initViews();
    }

    public ChatFooterLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        rootView = inflate(context, R.layout.chatting_footer, this);
        initViews();
    }

    public ChatFooterLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        rootView = inflate(context, R.layout.chatting_footer, this);
        initViews();
    }

    private void initViews() {
        modeButton = (ImageButton) rootView.findViewById(R.id.iv_chatting_mode);
        moreButton = (ImageButton) rootView.findViewById(R.id.iv_more_menu);
        inputEdit = (EditText) rootView.findViewById(R.id.et_message);
        sendButton = (Button) rootView.findViewById(R.id.btn_send);
        audioButton = (TextView) rootView.findViewById(R.id.btn_audio_record);
        capabilityGrid = (GridView) rootView.findViewById(R.id.gv_capability);
        expressionGrid = (GridView) rootView.findViewById(R.id.gv_expression);
        if (capabilityProvider == null) {
            capabilityProvider = new ChatCapabilities();
        }
    }

    /**
     * Call once before use. This is the only place inputMethodManager is set and the view
     * listeners are attached; loadCapabilities(false) fills the grid with the provider's visible
     * items.
     */
    public void init(Activity activity) {
        inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        modeButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        audioButton.setOnTouchListener(this);
        inputEdit.setOnTouchListener(this);
        inputEdit.setOnEditorActionListener(this);
        loadCapabilities(false);
        setupExpressions();
    }

    @Override
    public void onClick(View v) {
        LogUtil.log(TAG, "onClick");
        int id = v.getId();
        if (id == R.id.iv_chatting_mode) {
            // Flips between the two modes; any other value would stay unchanged.
            if (inputMode == 0) {
                inputMode = 1;
            } else if (inputMode == 1) {
                inputMode = 0;
            }
            // The keyboard and both panels are closed before switching, so none is left open over
            // the newly shown controls.
            ChatLayout.hideSoftKeyboard(getContext());
            hideExpressionGrid();
            hideCapabilityGrid();
            updateInputMode();
        } else if (id == R.id.iv_more_menu) {
            ChatLayout.hideSoftKeyboard(getContext());
            // The more button toggles the capability grid, and opening it closes the face grid so
            // only one panel shows.
            if (capabilityGrid.getVisibility() == View.VISIBLE) {
                hideCapabilityGrid();

                if (capabilityChangedListener != null) {
                    capabilityChangedListener.onCapabilityChanged(false);
                }

            } else {
                capabilityGrid.setVisibility(View.VISIBLE);
                hideExpressionGrid();

                if (capabilityChangedListener != null) {
                    capabilityChangedListener.onCapabilityChanged(true);
                }
            }
        } else if (id == R.id.btn_send) {
            if (sendListener != null) {
                // Trimmed text is sent only when non-empty, so "  hi " sends "hi" and whitespace
                // alone is neither sent nor cleared.
                String text = inputEdit.getText().toString().trim();
                if (!TextUtils.isEmpty(text)) {
                    sendListener.onSend(text);
                    inputEdit.setText(null);
                }
                // Focus returns to the field 1100 ms later even when nothing was sent, but only
                // when a send listener is set.
                AppUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        inputEdit.requestFocus();
                    }
                }, 1100);
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.btn_audio_record) {
            if (audioTouchListener != null) {
                // The outside listener's return value decides whether the touch is consumed.
                return audioTouchListener.onTouch(v, event);
            }
        } else if (v.getId() == R.id.et_message) {
            // Touching the field opens the keyboard and hides the face grid. Returning false lets
            // the EditText still handle the touch for focus and cursor placement.
            inputMethodManager.showSoftInput(inputEdit, 0);
            expressionGrid.setVisibility(View.GONE);
        }
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Without a listener every tap is ignored, including capability_1, which opens the face
        // grid and never calls the listener.
        if (capabilityListener == null) {
            return;
        }
        // Actions are chosen by comparing the item's title resource id with the capability
        // strings.
        int item = capabilityItems.get(position).getTitleResId();
        if (item == R.string.chatting_panel_capability_1) {
            capabilityGrid.setVisibility(View.GONE);
            // Swaps panels at once, with no callback.
            expressionGrid.setVisibility(View.VISIBLE);
        } else if (item == R.string.chatting_panel_capability_2) {
            capabilityGrid.setVisibility(View.GONE);
            // The grid is hidden immediately and the callback is posted 350 ms later on this view.
            // The listener is read again inside the Runnable, so a listener cleared in the
            // meantime is not called.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (capabilityListener != null) {
                        capabilityListener.onGalleryClick();
                    }
                }
            }, 350);
        } else if (item == R.string.chatting_panel_capability_3) {
            capabilityGrid.setVisibility(View.GONE);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (capabilityListener != null) {
                        capabilityListener.onCameraClick();
                    }
                }
            }, 350);
        } else if (item == R.string.chatting_panel_capability_4) {
            capabilityGrid.setVisibility(View.GONE);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (capabilityListener != null) {
                        capabilityListener.onFileClick();
                    }
                }
            }, 350);
        } else if (item == R.string.chatting_panel_capability_5) {
            capabilityGrid.setVisibility(View.GONE);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (capabilityListener != null) {
                        capabilityListener.onRecordVideoClick();
                    }
                }
            }, 350);
        } else if (item == R.string.chatting_panel_capability_6) {
            capabilityGrid.setVisibility(View.GONE);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (capabilityListener != null) {
                        capabilityListener.onShareLocationClick();
                    }
                }
            }, 350);
        } else if (item == R.string.chatting_panel_capability_7) {
            capabilityGrid.setVisibility(View.GONE);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (capabilityListener != null) {
                        capabilityListener.onVideoChatClick();
                    }
                }
            }, 350);
        } else if (item == R.string.chatting_panel_capability_8) {
            capabilityGrid.setVisibility(View.GONE);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (capabilityListener != null) {
                        capabilityListener.onAudioChatClick();
                    }
                }
            }, 350);
        } else if (item == R.string.chatting_panel_capability_9) {
            capabilityGrid.setVisibility(View.GONE);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (capabilityListener != null) {
                        capabilityListener.onRedPacketClick();
                    }
                }
            }, 350);
        }
    }

    /**
     * Voice mode shows only the mode and audio buttons, and the mode icon switches to the keyboard
     * image. Text mode restores the more button, field and send button and hides the audio button.
     */
    private void updateInputMode() {
        if (inputMode == 1) {
            modeButton.setImageResource(R.drawable.chat_key_sel);
            moreButton.setVisibility(View.GONE);
            inputEdit.setVisibility(View.GONE);
            sendButton.setVisibility(View.GONE);
            audioButton.setVisibility(View.VISIBLE);
        } else if (inputMode == 0) {
            modeButton.setImageResource(R.drawable.chat_voice_record);
            moreButton.setVisibility(View.VISIBLE);
            inputEdit.setVisibility(View.VISIBLE);
            sendButton.setVisibility(View.VISIBLE);
            audioButton.setVisibility(View.GONE);
        }
    }

    /**
     * Only tells the provider to hide the red-packet item. The grid keeps its current adapter
     * until loadCapabilities runs again.
     */
    public void refreshCapabilities() {
        capabilityProvider.hideRedPacket();
    }

    /**
     * true loads getEnabledItems and false loads getVisibleItems. Each call builds a new adapter
     * and reattaches this view as the item click handler.
     */
    public void loadCapabilities(boolean enabledOnly) {
        if (enabledOnly) {
            capabilityItems = capabilityProvider.getEnabledItems();
        } else {
            capabilityItems = capabilityProvider.getVisibleItems();
        }
        capabilityAdapter = new GridItemAdapter(getContext(), capabilityItems);
        capabilityGrid.setAdapter(capabilityAdapter);
        capabilityGrid.setOnItemClickListener(this);
    }

    private void setupExpressions() {
        // Each face map's "resId" value is bound to the image view of the item layout.
        SimpleAdapter adapter = new SimpleAdapter(getContext(), FaceResources.loadFaces(),
                R.layout.item_expression, new String[]{"resId"}, new int[]{R.id.image});
        expressionGrid.setAdapter(adapter);
        expressionGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The last cell acts as the delete key and removes one face or character before
                // the cursor.
                if (position == FaceResources.getFaceCount() - 1) {
                    deleteExpression();
                } else {
                    // The face bitmap is wrapped in an ImageSpan laid over the face's text tag, so
                    // the field shows the image while its text holds the tag. The tag is read
                    // under the key "face" plus the two-digit position; position 7 reads "face07".
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), FaceResources.getResId(position));
                    ImageSpan imageSpan = new ImageSpan(getContext(), bitmap);
                    FaceInfo face = (FaceInfo) ((Map) EmojiUtil.buildFaceList().get(position)).get("face" + String.format("%02d", position));
                    SpannableString spannableString = new SpannableString(face.getTag());
                    spannableString.setSpan(imageSpan, 0, face.getTag().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    inputEdit.append(spannableString);
                }
            }
        });
    }

    private void deleteExpression() {
        int n = inputEdit.getSelectionStart();
        String tp = inputEdit.getText().toString();
        String str;
        // Nothing is deleted with the cursor at the start. The character before the cursor and
        // the last "</" before it decide what goes. For example, "hi</a>x" with n=6 deletes 2..6.
        if (n > 0) {
            if (">".equals(tp.substring(n - 1, n))) {
                // 表情以 "</" 开头、">" 结尾，整体删除；没有 "</" 时只删一个字符
                str = tp.lastIndexOf("</", n - 1) == -1 ? tp
                        .substring(0, n - 1) : tp.substring(0,
                        tp.lastIndexOf("</", n - 1));
                // str ends where the removed face begins, so its length is the start of the
                // deleted range.
                inputEdit.getText().delete(str.length(), n);
            } else {
                inputEdit.getText().delete(n - 1, n);
            }
        }
    }

    public void hideExpressionGrid() {
        // The null check allows calls before the views are found.
        if (expressionGrid != null && expressionGrid.getVisibility() == View.VISIBLE) {
            expressionGrid.setVisibility(View.GONE);
        }
    }

    public void hideCapabilityGrid() {
        if (capabilityGrid != null && capabilityGrid.getVisibility() == View.VISIBLE) {
            capabilityGrid.setVisibility(View.GONE);
        }
    }

    public void setOnSendButtonClickListener(OnSendButtonClickListener listener) {
        this.sendListener = listener;
    }

    public void setOnCapabilityItemClickListener(OnCapabilityItemClickListener listener) {
        this.capabilityListener = listener;
    }

    public void setOnAudioRecordButtonTouchListener(OnTouchListener listener) {
        this.audioTouchListener = listener;
    }

    public void setOnCapabilityChangedListener(CapabilityChangedListener listener) {
        this.capabilityChangedListener = listener;
    }

    public static interface OnSendButtonClickListener {
        public void onSend(String message);
    }

    /**
     * Only the IME send action on the message field sends, with the same trim and empty rule as
     * the send button but no delayed refocus. Returning false leaves the editor's own handling of
     * the action in place.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (v.getId() == R.id.et_message) {
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                if (sendListener != null) {
                    String text = inputEdit.getText().toString().trim();
                    if (!TextUtils.isEmpty(text)) {
                        sendListener.onSend(text);
                        inputEdit.setText(null);
                    }
                }
            }
        }
        return false;
    }

    public static interface OnCapabilityItemClickListener {
        public void onGalleryClick();

        public void onCameraClick();

        public void onFileClick();

        public void onRecordVideoClick();

        public void onVideoChatClick();

        public void onShareLocationClick();

        public void onAudioChatClick();

        public void onRedPacketClick();
    }

    /**
     * Appends a space and the content after the current text, then focuses the field with the
     * caret at the end. "hi" with "you" gives "hi you", and an empty field gives " you".
     */
    public void setContent(String content) {
        inputEdit.setText(inputEdit.getText() + " " + content);
        inputEdit.requestFocus();
        inputEdit.setSelection(inputEdit.getText().toString().length());
    }
}
