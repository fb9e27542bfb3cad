/*
 * Wires LoginActivity's account, password, button and version fields to views found in a given
 * root view, and undoes that in unbind. The constructor looks up each required view by id and
 * casts it to the field's type. The login button gets a debouncing listener that calls login, and
 * the register button gets one that calls register. Both button views are kept so that unbind can
 * remove their listeners after clearing the activity's fields. unbind can succeed only once,
 * because it nulls target.
 */
package com.syvalio.community.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatEditText;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvalio.community.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  private View loginView;
  private View registerView;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    View view;
    target.m_etAccount = Utils.findRequiredViewAsType(source, R.id.edit_account, "field 'm_etAccount'", AppCompatEditText.class);
    target.m_etPassword = Utils.findRequiredViewAsType(source, R.id.edit_password, "field 'm_etPassword'", AppCompatEditText.class);
    // The description string names the field and method, for the error raised when the view is
    // absent or has the wrong type.
    view = Utils.findRequiredView(source, R.id.btn_sure, "field 'm_btnLogin' and method 'login'");
    target.m_btnLogin = Utils.castView(view, R.id.btn_sure, "field 'm_btnLogin'", Button.class);
    loginView = view;
    // Debouncing throttles rapid repeated taps, so a double tap does not start two connect
    // attempts.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.login();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_register, "field 'm_btnRegister' and method 'register'");
    target.m_btnRegister = Utils.castView(view, R.id.btn_register, "field 'm_btnRegister'", Button.class);
    registerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.register();
      }
    });
    target.m_tvVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'm_tvVersion'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // A second unbind finds target null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.m_etAccount = null;
    target.m_etPassword = null;
    target.m_btnLogin = null;
    target.m_btnRegister = null;
    target.m_tvVersion = null;

    // Removing the listeners drops their references to the activity.
    loginView.setOnClickListener(null);
    loginView = null;
    registerView.setOnClickListener(null);
    registerView = null;
  }
}
