/*
 * Moves the cursor to just after the last character of an EditText, for example to index 5 for the
 * text hello.
 */
package com.syvalio.community.ui.helper;

import android.text.Editable;
import android.widget.EditText;

public class EditTextHelper {

    public static void moveCursorToEnd(EditText editText) {
        Editable editable = editText.getText();
        editText.setSelection(editable.length());
    }
}
