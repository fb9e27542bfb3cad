/*
 * Binds the four view fields of SplashActivity from the inflated layout and clears them on unbind.
 * Each lookup uses findRequiredViewAsType, which throws with the field name in its message when
 * the id is missing or the view has the wrong type.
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

public class SplashActivity_ViewBinding implements Unbinder {
  private SplashActivity target;

  @UiThread
  public SplashActivity_ViewBinding(SplashActivity target, View source) {
    this.target = target;

    target.mImageView = Utils.findRequiredViewAsType(source, R.id.splash, "field 'mImageView'", ImageView.class);
    target.m_tvLoading = Utils.findRequiredViewAsType(source, R.id.tv_loading, "field 'm_tvLoading'", TextView.class);
    target.m_tvLoadingPoint = Utils.findRequiredViewAsType(source, R.id.tv_loading_point, "field 'm_tvLoadingPoint'", TextView.class);
    target.m_tvVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'm_tvVersion'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SplashActivity target = this.target;
    // A second call to unbind throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageView = null;
    target.m_tvLoading = null;
    target.m_tvLoadingPoint = null;
    target.m_tvVersion = null;
  }
}
