/*
 * An EditText that puts its own text back whenever an edit changes the text's length, and keeps
 * the cursor where it was. The onDraw override only hands off to the parent.
 */
package com.norsaro.lib.chat.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * @Notes: 自动换行EditText
 */
public class AutoLineEditText extends AppCompatEditText {

    public AutoLineEditText(Context context) {
        super(context);
    }

    public AutoLineEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoLineEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        // Inserting one character gives lengthBefore 0 and lengthAfter 1, so the text is set
        // again. Replacing one character with one character gives 1 and 1, which is skipped. This
        // also ends the second call that setText itself triggers, since the text is then the same
        // length.
        if (lengthBefore != lengthAfter) {
            // The cursor is read before setText can reset the selection, and put back afterwards
            // so typing goes on at the same place.
            int cursor = getSelectionStart();
            setText(text);
            setSelection(cursor);
        }
    }
}
