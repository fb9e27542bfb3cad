/*
 * Connects PNNewsListActivity's view fields to views under the given root: the constructor looks
 * up recycler_view and refreshLayout by id and type and assigns them, and unbind sets them back to
 * null. unbind works once; because target is cleared first, a second call throws.
 */
package com.syvalio.community.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.syvalio.community.R;

public class PNNewsListActivity_ViewBinding implements Unbinder {
  private PNNewsListActivity target;

  @UiThread
  public PNNewsListActivity_ViewBinding(PNNewsListActivity target, View source) {
    this.target = target;

    // The quoted field name is used in the error raised when the id is missing or the view has a
    // different type.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PNNewsListActivity target = this.target;
    // Guards against a second unbind after target was cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mRefreshLayout = null;
  }
}
