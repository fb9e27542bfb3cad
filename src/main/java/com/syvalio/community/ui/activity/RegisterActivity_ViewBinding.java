/*
 * Connects RegisterActivity's five input fields and its register button to the views under the
 * given root, matching each by id and type, and unbind sets all six back to null. The button
 * lookup uses btn_sure, the id that RegisterActivity.onClick compares against. A second unbind
 * throws.
 */
package com.syvalio.community.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatEditText;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvalio.community.R;

public class RegisterActivity_ViewBinding implements Unbinder {
  private RegisterActivity target;

  @UiThread
  public RegisterActivity_ViewBinding(RegisterActivity target, View source) {
    this.target = target;

    // Each quoted field name is used in the error raised when a view is missing or has a different
    // type.
    target.m_etAccount = Utils.findRequiredViewAsType(source, R.id.edit_account, "field 'm_etAccount'", AppCompatEditText.class);
    target.m_etPassword = Utils.findRequiredViewAsType(source, R.id.edit_password, "field 'm_etPassword'", AppCompatEditText.class);
    target.m_etAgainPass = Utils.findRequiredViewAsType(source, R.id.edit_again_password, "field 'm_etAgainPass'", AppCompatEditText.class);
    target.m_etCode = Utils.findRequiredViewAsType(source, R.id.edit_invite_code, "field 'm_etCode'", AppCompatEditText.class);
    target.m_etName = Utils.findRequiredViewAsType(source, R.id.edit_name, "field 'm_etName'", AppCompatEditText.class);
    target.m_btnRegister = Utils.findRequiredViewAsType(source, R.id.btn_sure, "field 'm_btnRegister'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RegisterActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first is what makes a repeated unbind fail at the check above.
    this.target = null;

    target.m_etAccount = null;
    target.m_etPassword = null;
    target.m_etAgainPass = null;
    target.m_etCode = null;
    target.m_etName = null;
    target.m_btnRegister = null;
  }
}
