/*
 * Scrolls the message list to a row, either animated or by jumping straight to it. A negative
 * position, such as -1, returns without scrolling.
 */
package com.norsaro.lib.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The message list, which scrolls to a message.
 */
public class AutoScrollListView extends ListView {

    public AutoScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void scrollToPosition(int position, boolean smooth) {
        if (position < 0) {
            return;
        }
        if (smooth) {
            smoothScrollToPosition(position);
        } else {
            setSelection(position);
        }
    }
}
