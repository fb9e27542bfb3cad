/*
 * Stand-in for Android-PickerView (com.bigkoo.pickerview), which no registry here serves: an options picker that
 * lists its options in a dialog and calls back with the chosen index. Only the members the app calls; the styling
 * setters keep nothing.
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
