/*
 * Finds HotCommunityFragment's RecyclerView and SmartRefreshLayout by id when it is constructed,
 * stores them in the fragment's fields, and sets those fields to null again in unbind.
 */
package com.syvalio.community.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.syvalio.community.R;

public class HotCommunityFragment_ViewBinding implements Unbinder {
  private HotCommunityFragment target;

  @UiThread
  public HotCommunityFragment_ViewBinding(HotCommunityFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the view is missing or has the wrong type; the quoted field
    // name is used in that error message.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HotCommunityFragment target = this.target;
    // A second unbind throws, because the first one has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mRefreshLayout = null;
  }
}
