/*
 * Assigns CommunityIndexActivity's RecyclerView from the given source view and clears it again on
 * unbind. Only one view is bound and no listeners are attached, so unbind just nulls that field.
 * Calling unbind a second time throws because target is already null.
 */
package com.syvalio.community.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvalio.community.R;

public class CommunityIndexActivity_ViewBinding implements Unbinder {
  private CommunityIndexActivity target;

  @UiThread
  public CommunityIndexActivity_ViewBinding(CommunityIndexActivity target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommunityIndexActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
