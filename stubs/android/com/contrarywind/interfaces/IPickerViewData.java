/*
 * Stand-in for Android-PickerView (com.bigkoo.pickerview), which no registry here serves: an options picker that
 * lists its options in a dialog and calls back with the chosen index. Only the members the app calls; the styling
 * setters keep nothing.
 */
package com.contrarywind.interfaces;

public interface IPickerViewData {
    String getPickerViewText();
}
