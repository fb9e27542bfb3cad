/*
 * Wires TeamUpdateActivity's annotated fields and its click handler to views in the layout. The
 * constructor looks up each view by id and assigns it to the target's field. It also attaches
 * debouncing click listeners to the header row and the done button, and both forward to
 * onViewClicked. unbind clears those fields and listeners and can run only once.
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

public class TeamUpdateActivity_ViewBinding implements Unbinder {
  private TeamUpdateActivity target;

  /**
   * The two clickable views are kept so unbind can remove their listeners.
   */
  private View headView;

  private View doneView;

  @UiThread
  public TeamUpdateActivity_ViewBinding(final TeamUpdateActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws, with a message naming the field and method, if the id is not in the
    // inflated layout.
    view = Utils.findRequiredView(source, R.id.linear_head, "field 'm_llHead' and method 'onViewClicked'");
    target.m_llHead = Utils.castView(view, R.id.linear_head, "field 'm_llHead'", LinearLayout.class);
    headView = view;
    // DebouncingOnClickListener drops a click that arrives right after another guarded click,
    // before it re-enables clicks.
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
    TeamUpdateActivity target = this.target;
    // A second call throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.m_llHead = null;
    target.m_ivHead = null;
    target.m_editName = null;
    target.m_editReamke = null;
    target.m_btnSure = null;

    headView.setOnClickListener(null);
    headView = null;
    doneView.setOnClickListener(null);
    doneView = null;
  }
}
