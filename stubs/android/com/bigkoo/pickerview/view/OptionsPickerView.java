/*
 * Stand-in for Android-PickerView (com.bigkoo.pickerview), which no registry here serves: an options picker that
 * lists its options in a dialog and calls back with the chosen index. Only the members the app calls; the styling
 * setters keep nothing.
 */
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.contrarywind.interfaces.IPickerViewData;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView<T> {
    private final Context context;
    private final String title;
    private final OnOptionsSelectListener listener;
    private List<T> options = new ArrayList<>();

    public OptionsPickerView(Context context, String title, OnOptionsSelectListener listener) {
        this.context = context;
        this.title = title;
        this.listener = listener;
    }

    public void setPicker(List<T> options) {
        this.options = options;
    }

    public void show() {
        CharSequence[] texts = new CharSequence[options.size()];
        for (int i = 0; i < texts.length; i++) {
            T option = options.get(i);
            texts[i] = option instanceof IPickerViewData ? ((IPickerViewData) option).getPickerViewText() : String.valueOf(option);
        }
        new AlertDialog.Builder(context).setTitle(title).setItems(texts, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // This stub offers only one column, so the second and third indices are always 0
                // and the view is always null; the library's linked wheels can report other
                // indices.
                listener.onOptionsSelect(which, 0, 0, null);
            }
        }).show();
    }
}
