/*
 * Binds the user-info layout to UserInfoActivity's fields and sends clicks on the head row and the
 * done button to its onViewClicked, which switches on the view id. Each lookup is required and
 * fails if the id is missing or the view has another type. The two clickable views are also held
 * here, so unbind, which works only once, can clear the activity's fields and then detach their
 * listeners.
 */
package com.syvalio.community.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatEditText;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvalio.community.R;

public class UserInfoActivity_ViewBinding implements Unbinder {
  private UserInfoActivity target;

  /**
   * Held apart from the activity's m_llHead so the listener can still be removed after that field
   * is nulled.
   */
  private View headView;

  private View doneView;

  @UiThread
  public UserInfoActivity_ViewBinding(final UserInfoActivity target, View source) {
    this.target = target;

    View view;
    // One lookup feeds both the field and the click listener, so both refer to the same view.
    view = Utils.findRequiredView(source, R.id.linear_head, "field 'm_llHead' and method 'onViewClicked'");
    target.m_llHead = Utils.castView(view, R.id.linear_head, "field 'm_llHead'", LinearLayout.class);
    headView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.m_ivHead = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'm_ivHead'", ImageView.class);
    target.m_ivAccout = Utils.findRequiredViewAsType(source, R.id.tv_account, "field 'm_ivAccout'", TextView.class);
    target.m_editName = Utils.findRequiredViewAsType(source, R.id.edit_account_name, "field 'm_editName'", AppCompatEditText.class);
    view = Utils.findRequiredView(source, R.id.btn_done, "field 'm_btnSure' and method 'onViewClicked'");
    target.m_btnSure = Utils.castView(view, R.id.btn_done, "field 'm_btnSure'", Button.class);
    doneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UserInfoActivity target = this.target;
    // A second unbind throws here rather than clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.m_llHead = null;
    target.m_ivHead = null;
    target.m_ivAccout = null;
    target.m_editName = null;
    target.m_btnSure = null;

    headView.setOnClickListener(null);
    headView = null;
    doneView.setOnClickListener(null);
    doneView = null;
  }
}
