/*
 * Butter Knife binding for CreateCommunityStep2Fragment. The constructor assigns the note field
 * and the tag layout and sends debounced Done clicks to onViewClicked. unbind clears the fields
 * and detaches the listener.
 */
package com.syvalio.community.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatEditText;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvalio.community.R;
import com.syvalio.community.ui.weight.taglayout.FlowTagLayout;

public class CreateCommunityStep2Fragment_ViewBinding implements Unbinder {

    private CreateCommunityStep2Fragment target;

    /**
     * The Done button has no field in the fragment, so the binding keeps it here in order to
     * remove its listener later.
     */
    private View doneView;

    @UiThread
    public CreateCommunityStep2Fragment_ViewBinding(final CreateCommunityStep2Fragment target, View source) {
        this.target = target;
        target.m_etContent = Utils.findRequiredViewAsType(source, R.id.ct_content, "field 'm_etContent'", AppCompatEditText.class);
        target.mTagLayout= Utils.findRequiredViewAsType(source, R.id.flow_layout_source, "field 'mTagLayout'", FlowTagLayout.class);
        View view;
        // Only the method binding is named in the message, because the button is bound for clicks
        // alone.
        view = Utils.findRequiredView(source, R.id.btn_done, "method 'onViewClicked'");
        doneView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

    }

    @Override
    @CallSuper
    public void unbind() {
        CreateCommunityStep2Fragment target = this.target;
        // A second unbind throws, because target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.m_etContent = null;
        target.mTagLayout=null;
        doneView.setOnClickListener(null);
        doneView = null;
    }
}
