/*
 * Binds the content field, the type row, the type label, the switch and the confirm button of
 * AddGreetingActivity. The type row and the button each get their own debouncing listener, and
 * both call click with the tapped view, which the activity tells apart by id. Both clickable views
 * are kept in fields so unbind can detach their listeners. unbind nulls every field and throws if
 * called again.
 */
package com.syvalio.community.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Switch;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvalio.community.R;

public class AddGreetingActivity_ViewBinding implements Unbinder {
    private AddGreetingActivity target;

    private View viewLinear;
    private View viewSure;

    @UiThread
    public AddGreetingActivity_ViewBinding(final AddGreetingActivity target, View source) {
        this.target = target;

        View view;
        target.m_editContent = Utils.findRequiredViewAsType(source, R.id.edit_content, "field 'm_editContent'", AppCompatEditText.class);
        // The row id linear is bound to m_llChoose as a RelativeLayout; castView fails if the
        // layout uses another view type.
        view = Utils.findRequiredView(source, R.id.linear, "field 'm_llChoose' and method 'click'");
        target.m_llChoose = Utils.castView(view, R.id.linear, "field 'm_llChoose'", RelativeLayout.class);
        viewLinear = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Passing v lets the shared click method switch on R.id.linear versus
                // R.id.btn_sure.
                target.click(v);
            }
        });
        target.m_tvNew = Utils.findRequiredViewAsType(source, R.id.tv_new, "field 'm_tvNew'", AppCompatTextView.class);
        target.msc = Utils.findRequiredViewAsType(source, R.id.switch_c, "field 'msc'", Switch.class);
        view = Utils.findRequiredView(source, R.id.btn_sure, "field 'm_btnAdd' and method 'click'");
        target.m_btnAdd = Utils.castView(view, R.id.btn_sure, "field 'm_btnAdd'", Button.class);
        viewSure = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.click(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        AddGreetingActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling target first makes a second unbind throw rather than touch fields that are
        // already cleared.
        this.target = null;


        target.m_editContent = null;
        target.m_llChoose = null;
        target.m_tvNew = null;
        target.msc = null;
        target.m_btnAdd = null;

        viewLinear.setOnClickListener(null);
        viewLinear = null;
        viewSure.setOnClickListener(null);
        viewSure = null;
    }
}
