/*
 * Wires CreateTeamActivity to its layout by finding each required view in the source view and
 * storing it in the matching field. Clicks on the header row and the done button are both routed
 * to onViewClicked. The two clickable views are also kept here so unbind can detach their
 * listeners. Utils.findRequiredView and findRequiredViewAsType throw when an id is missing from
 * the layout or has the wrong view type.
 */
package com.syvalio.community.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatEditText;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvalio.community.R;
import com.syvalio.community.ui.weight.taglayout.FlowTagLayout;

public class CreateTeamActivity_ViewBinding implements Unbinder {
    private CreateTeamActivity target;

    /**
     * Held only so unbind can remove the listener from the same view instance it was set on.
     */
    private View linearHeadView;
    private View btnDoneView;

    @UiThread
    public CreateTeamActivity_ViewBinding(final CreateTeamActivity target, View source) {
        this.target = target;

        View view;
        target.m_editName = Utils.findRequiredViewAsType(source, R.id.edit_account_name, "field 'm_editName'", AppCompatEditText.class);
        target.m_ivImg = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'm_ivImg'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.linear_head, "field 'm_llUploadHead' and method 'onViewClicked'");
        target.m_llUploadHead = Utils.castView(view, R.id.linear_head, "field 'm_llUploadHead'", LinearLayout.class);
        linearHeadView = view;
        // DebouncingOnClickListener collapses a rapid double tap into a single onViewClicked call,
        // so two quick presses on done do not both submit.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.m_etContent = Utils.findRequiredViewAsType(source, R.id.ct_content, "field 'm_etContent'", AppCompatEditText.class);
        target.mTagLayout = Utils.findRequiredViewAsType(source, R.id.flow_layout_source, "field 'mTagLayout'", FlowTagLayout.class);
        view = Utils.findRequiredView(source, R.id.btn_done, "field 'm_btnSure' and method 'onViewClicked'");
        target.m_btnSure = Utils.castView(view, R.id.btn_done, "field 'm_btnSure'", Button.class);
        btnDoneView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        CreateTeamActivity target = this.target;
        // Clearing target right after this check is what makes a second unbind throw instead of
        // nulling the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.m_editName = null;
        target.m_ivImg = null;
        target.m_llUploadHead = null;
        target.m_etContent = null;
        target.mTagLayout = null;
        target.m_btnSure = null;

        linearHeadView.setOnClickListener(null);
        linearHeadView = null;
        btnDoneView.setOnClickListener(null);
        btnDoneView = null;
    }
}
