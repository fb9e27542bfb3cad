/*
 * Shows the text in a dialog whose only button, OK, just closes it; nothing is reported back.
 */
package com.syvalio.community.ui.weight;

import android.app.Activity;
import android.support.v7.app.AlertDialog;

/**
 * A message the user acknowledges.
 */
public class MessageDialog {

    public static void show(Activity activity, String message) {
        new AlertDialog.Builder(activity).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
    }
}
