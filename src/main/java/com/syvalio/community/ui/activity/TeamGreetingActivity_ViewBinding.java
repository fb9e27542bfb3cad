/*
 * Wires the recycler, the title, the done button and the refresh layout of TeamGreetingActivity
 * from the inflated view, and routes clicks on the title and the done button to target.click. Both
 * click listeners are DebouncingOnClickListener instances, which drop a rapid repeated click
 * before passing the view on. The two clickable views are also kept in titleView and doneView, so
 * unbind can remove their listeners, whose closures hold the target. unbind nulls every bound
 * field, clears those listeners and throws IllegalStateException on a second call.
 */
package com.syvalio.community.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.syvalio.community.R;

public class TeamGreetingActivity_ViewBinding implements Unbinder {
  private TeamGreetingActivity target;

  @UiThread
  public TeamGreetingActivity_ViewBinding(TeamGreetingActivity target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    View view;
    // findRequiredView followed by castView gives separate errors for a missing id and a wrong
    // type, and each message names both the field and the click method.
    view = Utils.findRequiredView(source, R.id.tv_title, "field 'm_tvTitle' and method 'click'");
    target.m_tvTitle = Utils.castView(view, R.id.tv_title, "field 'm_tvTitle'", TextView.class);
    titleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_done, "field 'm_btnAdd' and method 'click'");
    target.m_btnAdd = Utils.castView(view, R.id.btn_done, "field 'm_btnAdd'", TextView.class);
    doneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TeamGreetingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.m_tvTitle = null;
    target.m_btnAdd = null;
    target.mRefreshLayout = null;

    // Removing the listeners drops the last references these views hold to the activity through
    // the closures.
    titleView.setOnClickListener(null);
    titleView = null;
    doneView.setOnClickListener(null);
    doneView = null;
  }
  /**
   * Set in the constructor and read in unbind. They are declared after the methods but are
   * assigned before any use.
   */
  private View titleView;
  private View doneView;
}
