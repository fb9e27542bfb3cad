/*
 * Connects CommTeamListActivity's annotated views and its settings click when constructed, and
 * undoes both in unbind. Every lookup is required, so a layout missing any of these ids fails at
 * bind time instead of leaving a field null.
 */
package com.syvalio.community.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.syvalio.community.R;

public class CommTeamListActivity_ViewBinding implements Unbinder {
    private CommTeamListActivity target;

    /**
     * Kept so that unbind can remove the listener set on it.
     */
    private View linearSettingView;

    @UiThread
    public CommTeamListActivity_ViewBinding(final CommTeamListActivity target, View source) {
        this.target = target;

        target.m_tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'm_tvName'", TextView.class);
        target.m_tvNumber = Utils.findRequiredViewAsType(source, R.id.tv_number, "field 'm_tvNumber'", TextView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
        target.m_ivArrow = Utils.findRequiredViewAsType(source, R.id.iv_arrow, "field 'm_ivArrow'", ImageView.class);
        target.m_ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'm_ivAvatar'", ImageView.class);
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
        View view;
        view = Utils.findRequiredView(source, R.id.linear_setting, "method 'onViewClicked'");
        linearSettingView = view;
        // The debouncing listener drops repeat clicks that arrive before it resets, then forwards
        // the clicked view to onViewClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        CommTeamListActivity target = this.target;
        // A second unbind throws, because the first call sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;


        target.m_tvName = null;
        target.m_tvNumber = null;
        target.mRecyclerView = null;
        target.m_ivArrow = null;
        target.m_ivAvatar = null;

        target.mRefreshLayout = null;

        // The listener is removed so that the view no longer refers to the activity.
        linearSettingView.setOnClickListener(null);
        linearSettingView = null;
    }
}
