/*
 * Shows a full-screen dialog with a spinning ProgressWheel and an optional text line, both taken
 * from the dialog_custom layout. The spinner starts as soon as the dialog is built, and dismiss
 * only closes the dialog while it is showing.
 */
package com.norsaro.lib.chat.view.dialog;

import android.app.Dialog;
import android.content.Context;

import com.norsaro.lib.chat.R;
import com.norsaro.lib.chat.view.HandyTextView;
import com.norsaro.lib.chat.view.ProgressWheel;

public class LoadingDialog extends Dialog {

    private String message;

    private ProgressWheel progressWheel;
    private HandyTextView messageView;

    public LoadingDialog(Context context, String message) {
        super(context, R.style.Theme_Light_FullScreenDialogAct);
        this.message = message;
        initView();
    }

    private void initView() {
        setContentView(R.layout.dialog_custom);
        progressWheel = (ProgressWheel) findViewById(R.id.progress_wheel);
        messageView = (HandyTextView) findViewById(R.id.toast_text);
        progressWheel.spin();
        // With a null message, toast_text keeps whatever text the layout gives it.
        if (message != null) {
            messageView.setText(message);
        }
    }

    @Override
    public void dismiss() {
        // Because of this check, only a call made while the dialog is shown reaches
        // Dialog.dismiss, so callers may call dismiss more than once.
        if (isShowing()) {
            super.dismiss();
        }
    }
}
