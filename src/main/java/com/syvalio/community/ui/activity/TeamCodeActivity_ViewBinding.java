/*
 * Looks up the avatar, name and QR image views of TeamCodeActivity by id when constructed and
 * assigns them to its fields. unbind nulls those fields and drops the target. Construction throws,
 * naming the field, if a required view is missing, and a second call to unbind throws
 * IllegalStateException.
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

public class TeamCodeActivity_ViewBinding implements Unbinder {
  private TeamCodeActivity target;

  @UiThread
  public TeamCodeActivity_ViewBinding(TeamCodeActivity target, View source) {
    this.target = target;

    target.m_ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'm_ivAvatar'", ImageView.class);
    target.m_tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'm_tvName'", TextView.class);
    target.m_ivCode = Utils.findRequiredViewAsType(source, R.id.iv_code, "field 'm_ivCode'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TeamCodeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.m_ivAvatar = null;
    target.m_tvName = null;
    target.m_ivCode = null;
  }
}
