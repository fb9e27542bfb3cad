/*
 * Grid view that measures tall enough to show every row and swallows its own move events, so it
 * never scrolls by itself.
 */
package com.norsaro.lib.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

public class GridViewForScrollView extends GridView {
    public GridViewForScrollView(Context context) {
        super(context);
    }

    public GridViewForScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridViewForScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Down and up events still pass through, so cells can still be tapped.
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // 禁止Gridview进行滑动
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size is capped at Integer.MAX_VALUE >> 2 because a MeasureSpec keeps its mode in the
        // top two bits; AT_MOST with this size lets the grid take the full height of its rows.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        // 把高度设置到一个很大的值，使GridView展开全部内容
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
