/*
 * Notified with the tag layout and the positions currently selected.
 */
package com.syvalio.community.ui.weight.taglayout;

import java.util.List;

/**
 * 选中事件
 */
public interface OnSelectionChangedListener {
    void onSelectionChanged(FlowTagLayout parent, List<Integer> selectedList);
}
