/*
 * Binds the two input fields and the confirm button of AddDeveloperActivity, and routes button
 * clicks to its click method through a debouncing listener. The button view is kept in viewSure so
 * unbind can detach the listener. unbind nulls every field and throws if it runs twice.
 */
package com.syvalio.community.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatEditText;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvalio.community.R;

public class AddDeveloperActivity_ViewBinding implements Unbinder {
    private AddDeveloperActivity target;

    private View viewSure;

    @UiThread
    public AddDeveloperActivity_ViewBinding(final AddDeveloperActivity target, View source) {
        this.target = target;

        View view;
        target.m_editAccount = Utils.findRequiredViewAsType(source, R.id.edit_account, "field 'm_editAccount'", AppCompatEditText.class);
        target.m_editPass = Utils.findRequiredViewAsType(source, R.id.edit_password, "field 'm_editPass'", AppCompatEditText.class);
        // Uses findRequiredView and castView instead of findRequiredViewAsType because the raw
        // view is needed to attach the listener.
        view = Utils.findRequiredView(source, R.id.btn_sure, "field 'm_btnSure' and method 'click'");
        target.m_btnSure = Utils.castView(view, R.id.btn_sure, "field 'm_btnSure'", Button.class);
        viewSure = view;
        // DebouncingOnClickListener ignores rapid repeat clicks, which limits duplicate
        // submissions.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.click();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        AddDeveloperActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;


        target.m_editAccount = null;
        target.m_editPass = null;
        target.m_btnSure = null;

        // Removing the listener drops the listener's reference to the activity.
        viewSure.setOnClickListener(null);
        viewSure = null;
    }
}
