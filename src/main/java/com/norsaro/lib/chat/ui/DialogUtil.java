/*
 * Keeps at most one LoadingDialog in a static field. Showing a new dialog first dismisses and
 * drops the previous one, and dismissing clears the field, so a second dismiss does nothing.
 */
package com.norsaro.lib.chat.ui;

import android.content.Context;

import com.norsaro.lib.chat.view.dialog.LoadingDialog;

/**
 * The one progress dialog of the chat library.
 */
public class DialogUtil {
    private static LoadingDialog progressDialog;

    public static void showProgressDialog(Context context, int messageRes, boolean cancelable) {
        dismissProgressDialog();
        progressDialog = new LoadingDialog(context, context.getString(messageRes));
        progressDialog.setCancelable(cancelable);
        progressDialog.show();
    }

    public static void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
