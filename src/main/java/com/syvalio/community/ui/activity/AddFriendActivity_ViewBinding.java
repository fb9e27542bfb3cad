/*
 * Binds the icon, name and account views and the confirm button of AddFriendActivity, and wires
 * the button to click through a debouncing listener kept in viewSure. unbind clears all four
 * fields and removes the listener. It throws IllegalStateException on a second call because the
 * target is nulled first.
 */
package com.syvalio.community.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvalio.community.R;

public class AddFriendActivity_ViewBinding implements Unbinder {
    private AddFriendActivity target;

    private View viewSure;

    @UiThread
    public AddFriendActivity_ViewBinding(final AddFriendActivity target, View source) {
        this.target = target;

        View view;
        // The image field m_ivIcon is bound to the iv_header id; any required id missing from the
        // layout fails here instead of at first use.
        target.m_ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_header, "field 'm_ivIcon'", ImageView.class);
        target.m_tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'm_tvName'", TextView.class);
        target.m_tvAccount = Utils.findRequiredViewAsType(source, R.id.tv_account, "field 'm_tvAccount'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btn_sure, "field 'm_btnSure' and method 'click'");
        target.m_btnSure = Utils.castView(view, R.id.btn_sure, "field 'm_btnSure'", Button.class);
        viewSure = view;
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
        AddFriendActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;


        target.m_ivIcon = null;
        target.m_tvName = null;
        target.m_tvAccount = null;
        target.m_btnSure = null;

        // Detaching the listener keeps the released view from reaching the activity through it.
        viewSure.setOnClickListener(null);
        viewSure = null;
    }
}
