/*
 * Connects CommUpdateActivity's fields to views found in a layout, and sends clicks on the head
 * row and the done button to its onViewClicked. The constructor looks up each view by id and
 * stores it in the activity. It also keeps the two clickable views so unbind can detach their
 * listeners later. unbind may run only once: it clears the activity's view fields and both
 * listeners, and a second call throws.
 */
package com.syvalio.community.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatEditText;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvalio.community.R;

public class CommUpdateActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; a null value is what marks the bindings as
   * already cleared.
   */
  private CommUpdateActivity target;

  private View headView;

  private View sureView;

  @UiThread
  public CommUpdateActivity_ViewBinding(CommUpdateActivity target, View source) {
    this.target = target;

    View view;
    // If source has no view with this id, the lookup fails with an exception that quotes this
    // description.
    view = Utils.findRequiredView(source, R.id.linear_head, "field 'm_llHead' and method 'onViewClicked'");
    target.m_llHead = Utils.castView(view, R.id.linear_head, "field 'm_llHead'", LinearLayout.class);
    headView = view;
    // Clicks go through ButterKnife's debouncing listener, so a rapid second tap does not call
    // onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.m_ivHead = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'm_ivHead'", ImageView.class);
    target.m_editName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'm_editName'", AppCompatEditText.class);
    target.m_editReamke = Utils.findRequiredViewAsType(source, R.id.edit_remake, "field 'm_editReamke'", AppCompatEditText.class);
    view = Utils.findRequiredView(source, R.id.btn_done, "field 'm_btnSure' and method 'onViewClicked'");
    target.m_btnSure = Utils.castView(view, R.id.btn_done, "field 'm_btnSure'", Button.class);
    sureView = view;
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
    CommUpdateActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.m_llHead = null;
    target.m_ivHead = null;
    target.m_editName = null;
    target.m_editReamke = null;
    target.m_btnSure = null;

    headView.setOnClickListener(null);
    headView = null;
    sureView.setOnClickListener(null);
    sureView = null;
  }
}
