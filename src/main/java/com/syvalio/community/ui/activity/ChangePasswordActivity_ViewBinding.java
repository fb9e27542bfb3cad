/*
 * Binds the views of ChangePasswordActivity's layout to its fields and wires the confirm button to
 * the activity's change method. The constructor looks up the three required edit texts and the
 * button in the source view, so a layout missing any of them fails at binding time. unbind
 * reverses this by nulling the fields and detaching the click listener, and it may run only once.
 */
package com.syvalio.community.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatEditText;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvalio.community.R;

public class ChangePasswordActivity_ViewBinding implements Unbinder {
  private ChangePasswordActivity target;

  /**
   * Kept apart from the activity's m_btnSure so that unbind can still remove the click listener
   * after that field is nulled.
   */
  private View sureButtonView;

  @UiThread
  public ChangePasswordActivity_ViewBinding(final ChangePasswordActivity target, View source) {
    this.target = target;

    View view;
    target.m_editOld = Utils.findRequiredViewAsType(source, R.id.edit_old_password, "field 'm_editOld'", AppCompatEditText.class);
    target.m_editNew = Utils.findRequiredViewAsType(source, R.id.edit_password, "field 'm_editNew'", AppCompatEditText.class);
    target.m_editAgain = Utils.findRequiredViewAsType(source, R.id.edit_again_password, "field 'm_editAgain'", AppCompatEditText.class);
    view = Utils.findRequiredView(source, R.id.btn_sure, "field 'm_btnSure' and method 'change'");
    target.m_btnSure = Utils.castView(view, R.id.btn_sure, "field 'm_btnSure'", Button.class);
    sureButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.change();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChangePasswordActivity target = this.target;
    // A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.m_editOld = null;
    target.m_editNew = null;
    target.m_editAgain = null;
    target.m_btnSure = null;

    sureButtonView.setOnClickListener(null);
    sureButtonView = null;
  }
}
