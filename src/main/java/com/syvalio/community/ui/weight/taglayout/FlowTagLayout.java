/*
 * Builds one child per adapter item and lays the children out left to right, starting a new row
 * when the next child would pass the right padding. Selection lives only in the child views'
 * selected state, so refresh clears it. onMeasure and onLayout apply the same wrapping rule and
 * must be changed together, or the measured height will not match the rows drawn.
 */
package com.syvalio.community.ui.weight.taglayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * Tags laid out in rows that wrap. In a checked mode a tap toggles a tag (mode 1 keeps one checked, mode 2 any
 * number) and tells the listener.
 */
public class FlowTagLayout extends ViewGroup {
    public static final int TAG_CHECKED_MODE_NONE = 0;
    public static final int TAG_CHECKED_MODE_SINGLE = 1;
    public static final int TAG_CHECKED_MODE_MULTI = 2;

    private ListAdapter adapter;
    private OnTagCheckedListener listener;
    /**
     * In toggle, any value other than 0 and 1 behaves as multi mode.
     */
    private int checkedMode = TAG_CHECKED_MODE_NONE;

    public FlowTagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemTagClickListener(OnTagCheckedListener listener) {
        this.listener = listener;
    }

    public void setTagCheckedMode(int mode) {
        checkedMode = mode;
    }

    public void setAdapter(ListAdapter adapter) {
        this.adapter = adapter;
    }

    /** Makes the tags anew from the adapter, none checked. */
    public void refresh() {
        // setAdapter must be called first. Passing a null convertView makes the adapter inflate a
        // new view for every tag on every refresh.
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            final View tag = adapter.getView(i, null, this);
            tag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle(position, tag);
                }
            });
            addView(tag);
        }
    }

    private void toggle(int position, View tag) {
        if (checkedMode == TAG_CHECKED_MODE_NONE) {
            return;
        }
        // In single mode, checking a tag first clears every other checked tag and reports each as
        // false; unchecking is allowed and leaves none checked. For example, with tag 1 checked,
        // tapping tag 3 reports (1, false) and then (3, true); tapping 3 again reports (3, false).
        boolean checked = !tag.isSelected();
        if (checked && checkedMode == TAG_CHECKED_MODE_SINGLE) {
            for (int i = 0; i < getChildCount(); i++) {
                if (i != position && getChildAt(i).isSelected()) {
                    getChildAt(i).setSelected(false);
                    if (listener != null) {
                        listener.onCheckedChanged(i, false);
                    }
                }
            }
        }
        tag.setSelected(checked);
        if (listener != null) {
            listener.onCheckedChanged(position, checked);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            // The x > 0 test stops a child wider than the row from forcing an empty row; such a
            // child takes a row of its own. For example, widths 120, 120 and 100 in 300 pixels put
            // the third child on a second row, since 240 + 100 > 300.
            if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
                x = 0;
                y += rowHeight;
                rowHeight = 0;
            }
            x += child.getMeasuredWidth();
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        // The width is always the size from the spec. The height is the sum of all rows plus
        // vertical padding, so with no children it is the padding alone.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(y + rowHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // This is the right edge in local coordinates; because x starts at the left padding, the
        // check matches the width limit used in onMeasure.
        int maxWidth = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (x > getPaddingLeft() && x + child.getMeasuredWidth() > maxWidth) {
                x = getPaddingLeft();
                y += rowHeight;
                rowHeight = 0;
            }
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
    }
}
