/*
 * A dialog fragment whose content is just a progress bar. Its showing flag guards show and dismiss
 * against repeated calls.
 */
package com.selrivex.devkit.loading;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.widget.ProgressBar;

/**
 * The loading indicator shown over a screen while it waits. Showing it while it shows, or dismissing it before
 * it shows, does nothing.
 */
public class CatLoadingView extends DialogFragment {
    private boolean showing;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(new ProgressBar(getActivity()));
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Showing is also skipped once the manager has saved its state, because committing the
        // fragment transaction at that point would throw.
        if (showing || manager.isStateSaved()) {
            return;
        }
        showing = true;
        super.show(manager, tag);
    }

    @Override
    public void dismiss() {
        if (!showing) {
            return;
        }
        showing = false;
        // Allowing state loss means a dismiss after the activity saved its state does not throw.
        dismissAllowingStateLoss();
    }
}
