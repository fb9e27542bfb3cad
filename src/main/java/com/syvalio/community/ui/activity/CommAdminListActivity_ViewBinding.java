/*
 * Looks up the recycler view, the title text and the SmartRefreshLayout by id in the given view
 * tree and assigns them to CommAdminListActivity's fields. Each lookup fails if the id is missing
 * or the view has another type. unbind sets the three fields to null and throws on a second call,
 * since target is cleared on the first.
 */
package com.syvalio.community.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.syvalio.community.R;

public class CommAdminListActivity_ViewBinding implements Unbinder {
  private CommAdminListActivity target;

  @UiThread
  public CommAdminListActivity_ViewBinding(CommAdminListActivity target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.m_tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'm_tvTitle'", TextView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommAdminListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.m_tvTitle = null;
    target.mRefreshLayout = null;
  }
}
