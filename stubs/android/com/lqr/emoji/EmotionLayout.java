/*
 * Stand-in for the LQR emoji library (com.lqr.emoji), which no registry here serves: a panel of emoji that puts the
 * chosen one into its EditText. Only the members the app calls.
 */
package com.lqr.emoji;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class EmotionLayout extends LinearLayout {
    static final String[] EMOJI = {"\uD83D\uDE00", "\uD83D\uDE02", "\uD83D\uDE09", "\uD83D\uDE0D", "\uD83D\uDE22", "\uD83D\uDC4D"};
    private EditText editText;
    private IEmotionSelectedListener listener;

    public EmotionLayout(Context context) {
        this(context, null);
    }

    public EmotionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (final String emoji : EMOJI) {
            TextView key = new TextView(context);
            key.setText(emoji);
            key.setTextSize(24);
            key.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(emoji);
                }
            });
            addView(key);
        }
    }

    public void attachEditText(EditText editText) {
        this.editText = editText;
    }

    public void setEmotionSelectedListener(IEmotionSelectedListener listener) {
        this.listener = listener;
    }

    private void select(String emoji) {
        if (editText != null) {
            int start = Math.max(editText.getSelectionStart(), 0);
            editText.getText().insert(start, emoji);
        }
        // This stub has no sticker tab, so it never calls onStickerSelected; the library reports
        // chosen stickers through it.
        if (listener != null) {
            listener.onEmojiSelected(emoji);
        }
    }
}
