/*
 * Binds CommunityManagerActivity's add row and RecyclerView from the source view, and sends clicks
 * on the add row to onViewClicked. The add row is kept in addView so unbind can remove its click
 * listener after nulling both activity fields. unbind may be called only once: a second call
 * throws IllegalStateException because target has already been set to null.
 */
package com.syvalio.community.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvalio.community.R;

public class CommunityManagerActivity_ViewBinding implements Unbinder {
  private CommunityManagerActivity target;

  private View addView;

  @UiThread
  public CommunityManagerActivity_ViewBinding(CommunityManagerActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.linear_add, "field 'm_llAdd' and method 'onViewClicked'");
    target.m_llAdd = Utils.castView(view, R.id.linear_add, "field 'm_llAdd'", LinearLayout.class);
    addView = view;
    // The debouncing listener keeps a quick double tap from calling onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommunityManagerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.m_llAdd = null;
    target.mRecyclerView = null;

    addView.setOnClickListener(null);
    addView = null;
  }
}
