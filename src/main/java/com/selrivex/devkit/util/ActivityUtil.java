/*
 * Watches the decor view's layout changes to tell whether the soft keyboard is open, and reports
 * only changes of state to a listener. The state is tracked from construction, even before a
 * listener is set. Static helpers show and hide the keyboard and focus a text field.
 */
package com.selrivex.devkit.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 软键盘：显示、隐藏和弹出收起的监听
 */
public class ActivityUtil {

    public interface KeyboardListener {
        void onKeyboardShow(int height);

        void onKeyboardHide(int height);
    }

    private final View root;
    private KeyboardListener listener;
    private boolean keyboardShowing;

    public ActivityUtil(Activity activity) {
        root = activity.getWindow().getDecorView();
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                root.getWindowVisibleDisplayFrame(visible);
                // The keyboard height is the part of the decor view below the visible frame: a
                // 2000-pixel root with a visible bottom of 1200 gives 800.
                int height = root.getHeight() - visible.bottom;
                // A gap of more than a quarter of the root counts as a keyboard, and smaller gaps
                // are ignored: 800 of 2000 exceeds 500.
                boolean showing = height > root.getHeight() / 4;
                // Only changes are reported, so repeated layouts while the keyboard stays open
                // cause no calls.
                if (showing != keyboardShowing) {
                    keyboardShowing = showing;
                    if (listener != null) {
                        if (showing) {
                            listener.onKeyboardShow(height);
                        } else {
                            listener.onKeyboardHide(height);
                        }
                    }
                }
            }
        });
    }

    public void setKeyboardListener(KeyboardListener listener) {
        this.listener = listener;
    }

    public boolean isKeyboardShowing() {
        return keyboardShowing;
    }

    public static void hideKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding needs a window token from the focused view, so with nothing focused it does
        // nothing.
        if (focus != null && imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public static void showKeyboard(Activity activity, EditText editText) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void requestFocus(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        // Places the cursor after the last character.
        editText.setSelection(editText.getText().length());
    }
}
