/*
 * Connects ProfileCodeActivity's avatar, name, account and code views under the given root to its
 * four fields, and unbind sets all four back to null. Each lookup checks both the id and the view
 * type, and a second unbind throws.
 */
package com.syvalio.community.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvalio.community.R;

public class ProfileCodeActivity_ViewBinding implements Unbinder {
  private ProfileCodeActivity target;

  @UiThread
  public ProfileCodeActivity_ViewBinding(ProfileCodeActivity target, View source) {
    this.target = target;

    // Each quoted field name is used in the error raised when a view is missing or has a different
    // type.
    target.m_ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'm_ivAvatar'", ImageView.class);
    target.m_tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'm_tvName'", TextView.class);
    target.m_tvAccount = Utils.findRequiredViewAsType(source, R.id.tv_account, "field 'm_tvAccount'", TextView.class);
    target.m_ivCode = Utils.findRequiredViewAsType(source, R.id.iv_code, "field 'm_ivCode'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileCodeActivity target = this.target;
    // A repeated unbind fails here, since the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.m_ivAvatar = null;
    target.m_tvName = null;
    target.m_tvAccount = null;
    target.m_ivCode = null;
  }
}
