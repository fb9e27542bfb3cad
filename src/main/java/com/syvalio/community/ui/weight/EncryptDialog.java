/*
 * Shows a text field prefilled with the current key, plus two buttons: enabling passes the trimmed
 * entry to the listener, and disabling calls onDisable. Call setPassword and setListener before
 * show, because show reads the key only once and both buttons call the listener without a null
 * check.
 */
package com.syvalio.community.ui.weight;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.widget.EditText;

import com.syvalio.community.R;
import com.selrivex.devkit.util.ToastUtils;

/**
 * Turns a friend's encryption on with the key the user enters, or off.
 */
public class EncryptDialog {

    public interface EncryptDialogListener {
        void onEnable(String password);

        void onDisable();
    }

    private final Context context;
    /**
     * Used only to prefill the field; a key the user enters is passed to onEnable but never stored
     * here.
     */
    private String password;
    private EncryptDialogListener listener;

    public EncryptDialog(Context context) {
        this.context = context;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setListener(EncryptDialogListener listener) {
        this.listener = listener;
    }

    public void show() {
        final EditText key = new EditText(context);
        key.setHint(R.string.encrypt_key_hint);
        key.setText(password);
        new AlertDialog.Builder(context)
                .setTitle(R.string.encrypt_title)
                .setView(key)
                .setPositiveButton(R.string.encrypt_enable, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Because of the trim, "  abc " reaches onEnable as "abc", and an entry of
                        // only spaces counts as empty.
                        String text = key.getText().toString().trim();
                        if (TextUtils.isEmpty(text)) {
                            // The standard button still closes the dialog, so an empty entry ends
                            // with a toast and no listener call.
                            ToastUtils.showShort(context, context.getString(R.string.encrypt_key_hint));
                        } else {
                            listener.onEnable(text);
                        }
                    }
                })
                .setNegativeButton(R.string.encrypt_disable, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onDisable();
                    }
                })
                .show();
    }
}
