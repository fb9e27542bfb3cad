/*
 * A TextView that puts its own text back through setText whenever a text change alters the length.
 * The onDraw override only hands off to the parent.
 */
package com.norsaro.lib.chat.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * @Notes: 自动换行TextView
 */
public class AutoLineTextView extends AppCompatTextView {

    public AutoLineTextView(Context context) {
        super(context);
    }

    public AutoLineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoLineTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        // Only edits that change the length count. Inserting three characters gives lengthBefore 0
        // and lengthAfter 3, while a same-length replacement does nothing.
        if (lengthBefore != lengthAfter) {
            getSelectionStart();
            setText(text);
        }
    }

}
