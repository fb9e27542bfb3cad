/*
 * Shows the menus as a checklist built from their names and current isChecked flags, and writes
 * each tap straight into the shared bean. On OK it reports the tag given at construction. The list
 * belongs to the caller, so the caller reads the result from the beans, not from the callback.
 */
package com.syvalio.community.ui.weight;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.syvalio.community.R;
import com.syvalio.community.api.bean.FunctionMenuBean;

import java.util.List;

/**
 * Lets the user check function menus to add; each check is kept in the menu's isChecked.
 */
public class ManagerMenuDialog {

    public interface OnMenuConfirmListener {
        void onMenuConfirmed(int tag);
    }

    private final Context context;
    private final List<FunctionMenuBean.bean> menus;
    private final int tag;
    private OnMenuConfirmListener listener;

    public ManagerMenuDialog(Context context, List<FunctionMenuBean.bean> menus, int tag) {
        this.context = context;
        this.menus = menus;
        this.tag = tag;
    }

    public void setOnMenuConfirmListener(OnMenuConfirmListener listener) {
        this.listener = listener;
    }

    public void show() {
        String[] names = new String[menus.size()];
        boolean[] checked = new boolean[menus.size()];
        // Both arrays use the list's indexes, so which in the click handler points at the same
        // bean.
        for (int i = 0; i < names.length; i++) {
            names[i] = menus.get(i).getName();
            checked[i] = menus.get(i).isChecked;
        }
        new AlertDialog.Builder(context)
                .setTitle(R.string.add_manager_menu)
                .setMultiChoiceItems(names, checked, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        // Written on every tap, so the flags keep the user's changes even when the
                        // dialog ends with Cancel or Back.
                        menus.get(which).isChecked = isChecked;
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The listener must be set before OK is tapped.
                        listener.onMenuConfirmed(tag);
                    }
                })
                .show();
    }
}
