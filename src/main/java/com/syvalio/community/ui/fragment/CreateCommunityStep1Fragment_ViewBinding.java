/*
 * Butter Knife binding for CreateCommunityStep1Fragment. The constructor finds the name field, the
 * Next button, the icon and the avatar row, and it gives the button and the row debounced click
 * listeners. Both listeners forward to onViewClicked, which uses the view id to choose between
 * them. unbind clears the four fields and detaches both listeners.
 */
package com.syvalio.community.ui.fragment;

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

public class CreateCommunityStep1Fragment_ViewBinding implements Unbinder {

    private CreateCommunityStep1Fragment target;

    /**
     * The clickable views are kept here so unbind can remove their listeners even after the
     * fragment's fields have been set to null.
     */
    private View btnNextView;
    private View linearHeadView;
    @UiThread
    public CreateCommunityStep1Fragment_ViewBinding(final CreateCommunityStep1Fragment target, View source) {
        this.target = target;
        target.m_editName = Utils.findRequiredViewAsType(source, R.id.edit_account_name, "field 'm_editName'", AppCompatEditText.class);
        View view;
        // The description string is used only in the exception thrown when the id is missing from
        // the layout.
        view = Utils.findRequiredView(source, R.id.btn_next, "field 'm_butNext' and method 'onViewClicked'");
        target.m_butNext = Utils.castView(view, R.id.btn_next, "field 'm_butNext'", Button.class);
        btnNextView = view;
        // DebouncingOnClickListener ignores further clicks that come in quickly after the first,
        // which limits duplicate posts or picker launches.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.m_ivImg = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'm_ivImg'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.linear_head, "field 'm_llUploadHead' and method 'onViewClicked'");
        target.m_llUploadHead = Utils.castView(view, R.id.linear_head, "field 'm_llUploadHead'", LinearLayout.class);
        linearHeadView = view;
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
        CreateCommunityStep1Fragment target = this.target;
        // A second unbind throws, because target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.m_editName = null;
        target.m_butNext = null;
        target.m_ivImg = null;
        target.m_llUploadHead = null;

        // Listeners are detached so the views stop referring to the fragment through target.
        btnNextView.setOnClickListener(null);
        btnNextView = null;
        linearHeadView.setOnClickListener(null);
        linearHeadView = null;
    }
}
