/*
 * Wires CreateCommunity1Activity's six view fields to views in the source layout. Clicks on the
 * head row and the done button both go to its single onViewClicked handler, which tells them apart
 * by id. The constructor must run before the activity uses any of these fields, since they stay
 * null until then. The two clickable views are also kept here so unbind can detach their
 * listeners. unbind clears the activity's fields first and the listeners after, and it throws if
 * called again.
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
import com.syvalio.community.ui.weight.taglayout.FlowTagLayout;

public class CreateCommunity1Activity_ViewBinding implements Unbinder {
  /**
   * Null after unbind; that is how a repeated unbind is detected.
   */
  private CreateCommunity1Activity target;

  private View headView;

  private View sureView;

  @UiThread
  public CreateCommunity1Activity_ViewBinding(CreateCommunity1Activity target, View source) {
    this.target = target;

    View view;
    target.m_editName = Utils.findRequiredViewAsType(source, R.id.edit_account_name, "field 'm_editName'", AppCompatEditText.class);
    target.m_ivImg = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'm_ivImg'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.linear_head, "field 'm_llUploadHead' and method 'onViewClicked'");
    target.m_llUploadHead = Utils.castView(view, R.id.linear_head, "field 'm_llUploadHead'", LinearLayout.class);
    headView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.m_etContent = Utils.findRequiredViewAsType(source, R.id.ct_content, "field 'm_etContent'", AppCompatEditText.class);
    // The tag area is cast to the app's FlowTagLayout, so the layout must declare that view type
    // at flow_layout_source or the lookup fails.
    target.mTagLayout = Utils.findRequiredViewAsType(source, R.id.flow_layout_source, "field 'mTagLayout'", FlowTagLayout.class);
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
    CreateCommunity1Activity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.m_editName = null;
    target.m_ivImg = null;
    target.m_llUploadHead = null;
    target.m_etContent = null;
    target.mTagLayout = null;
    target.m_btnSure = null;

    headView.setOnClickListener(null);
    headView = null;
    sureView.setOnClickListener(null);
    sureView = null;
  }
}
