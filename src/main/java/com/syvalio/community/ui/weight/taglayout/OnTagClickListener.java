/*
 * Receives a click on a tag view, with its layout and position.
 */
package com.syvalio.community.ui.weight.taglayout;

import android.view.View;

/**
 * 点击
 */
public interface OnTagClickListener {
    void onTagClick(FlowTagLayout parent, View view, int position);
}
