/*
 * A plain TextView subclass that adds nothing beyond the constructor used when a layout inflates
 * it.
 */
package com.norsaro.lib.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The loading dialog's message.
 */
public class HandyTextView extends TextView {

    public HandyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
