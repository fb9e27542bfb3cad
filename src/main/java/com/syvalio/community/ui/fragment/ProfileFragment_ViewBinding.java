/*
 * Connects ProfileFragment's fields and header clicks to its inflated layout. The constructor
 * looks up each required view in the source, assigns the fragment's fields, and attaches
 * debouncing click listeners to the avatar and header area that call headImgClick. unbind undoes
 * all of this once.
 */
package com.syvalio.community.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvalio.community.R;

public class ProfileFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private ProfileFragment target;

  private View headImageView;

  private View headAreaView;

  @UiThread
  public ProfileFragment_ViewBinding(final ProfileFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    View view;
    // One lookup serves both the m_ivHeader field and its click listener. The view is kept in
    // headImageView so unbind can detach the listener.
    view = Utils.findRequiredView(source, R.id.iv_header, "field 'm_ivHeader' and method 'headImgClick'");
    target.m_ivHeader = Utils.castView(view, R.id.iv_header, "field 'm_ivHeader'", ImageView.class);
    headImageView = view;
    // ButterKnife's debouncing listener drops a tap that closely follows another, so a quick
    // double tap starts UserInfoActivity once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.headImgClick();
      }
    });
    target.m_tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'm_tvName'", TextView.class);
    target.m_tvAccount = Utils.findRequiredViewAsType(source, R.id.tv_account, "field 'm_tvAccount'", TextView.class);
    // head_area only takes a click listener and has no field in the fragment.
    view = Utils.findRequiredView(source, R.id.head_area, "method 'headImgClick'");
    headAreaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.headImgClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileFragment target = this.target;
    // A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.m_ivHeader = null;
    target.m_tvName = null;
    target.m_tvAccount = null;

    // Clearing the listeners removes the views' references to the fragment through the click
    // callbacks.
    headImageView.setOnClickListener(null);
    headImageView = null;
    headAreaView.setOnClickListener(null);
    headAreaView = null;
  }
}
