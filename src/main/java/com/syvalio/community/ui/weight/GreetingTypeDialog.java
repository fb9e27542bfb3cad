/*
 * Shows a single-choice list of two rows and reports the tapped row as a greeting type; the choice
 * is remembered for the next show.
 */
package com.syvalio.community.ui.weight;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.syvalio.community.R;

/**
 * Picks whom a greeting is for: type 1 new members, type 2 all.
 */
public class GreetingTypeDialog {

    public interface OnTypeSelectedListener {
        void onTypeSelected(int type);
    }

    private final Context context;
    private int type;
    private OnTypeSelectedListener listener;

    public GreetingTypeDialog(Context context, int type) {
        this.context = context;
        this.type = type;
    }

    public void setOnTypeSelectedListener(OnTypeSelectedListener listener) {
        this.listener = listener;
    }

    public void setSelectedType(int type) {
        this.type = type;
    }

    public void show() {
        String[] items = {context.getString(R.string.greeting_new), context.getString(R.string.greeting_all)};
        new AlertDialog.Builder(context)
                .setSingleChoiceItems(items, type == 1 ? 0 : 1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Row 0 maps back to type 1 and row 1 to type 2. The choice is stored
                        // before the listener runs, and Back closes the list without calling the
                        // listener.
                        type = which == 0 ? 1 : 2;
                        listener.onTypeSelected(type);
                        dialog.dismiss();
                    }
                })
                .show();
    }
}
