/*
 * Reports a tag position's checked state changing to isChecked.
 */
package com.syvalio.community.ui.weight.taglayout;

/**
 * checked
 */
public interface OnTagCheckedListener {

    void onCheckedChanged(int position, boolean isChecked);
}
