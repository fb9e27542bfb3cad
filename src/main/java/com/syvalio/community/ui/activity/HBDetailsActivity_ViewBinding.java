/*
 * Finds HBDetailsActivity's six required views by id and stores each in its field, checked against
 * the field's view type. unbind nulls the same six fields. It clears target first, so a second
 * call finds null and throws IllegalStateException.
 */
package com.syvalio.community.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvalio.community.R;

public class HBDetailsActivity_ViewBinding implements Unbinder {
    private HBDetailsActivity target;

    @UiThread
    public HBDetailsActivity_ViewBinding(HBDetailsActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws with the quoted field name when the id is absent or the
        // view has another type.
        target.m_ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'm_ivIcon'", ImageView.class);
        target.m_tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'm_tvTitle'", TextView.class);
        target.m_tvSubject = Utils.findRequiredViewAsType(source, R.id.tv_subject, "field 'm_tvSubject'", TextView.class);
        target.m_tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'm_tvPrice'", TextView.class);
        target.m_tvGetTime = Utils.findRequiredViewAsType(source, R.id.tv_get_time, "field 'm_tvGetTime'", TextView.class);
        target.mRcyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRcyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        HBDetailsActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.m_ivIcon = null;
        target.m_tvTitle = null;
        target.m_tvSubject = null;
        target.m_tvPrice = null;
        target.m_tvGetTime = null;
        target.mRcyclerView = null;
    }
}
