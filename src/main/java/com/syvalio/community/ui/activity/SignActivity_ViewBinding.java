/*
 * Binds SignActivity's axle container, record list, refresh layout and header views into its
 * fields. Debounced taps on the sign-in area go to target.onClick with the tapped view. Each
 * lookup fails with an error naming the field if its id is missing or has another type. The
 * sign-in view is kept so unbind can remove its listener. unbind clears every bound field and
 * throws if called a second time.
 */
package com.syvalio.community.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.syvalio.community.R;

public class SignActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which makes a repeat call fail.
   */
  private SignActivity target;

  private View signView;

  @UiThread
  public SignActivity_ViewBinding(final SignActivity target, View source) {
    this.target = target;

    View view;
    target.mAxleLayout = Utils.findRequiredViewAsType(source, R.id.ll_axle, "field 'mAxleLayout'", LinearLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.m_tvSign = Utils.findRequiredViewAsType(source, R.id.tv_sign, "field 'm_tvSign'", AppCompatTextView.class);
    target.m_tvTomorrow = Utils.findRequiredViewAsType(source, R.id.tv_tomorrow, "field 'm_tvTomorrow'", AppCompatTextView.class);
    // linear_sign is both the m_llSign field and the click source, so the same view is cast into
    // the field and also kept in signView.
    view = Utils.findRequiredView(source, R.id.linear_sign, "field 'm_llSign' and method 'onClick'");
    target.m_llSign = Utils.castView(view, R.id.linear_sign, "field 'm_llSign'", LinearLayout.class);
    signView = view;
    // The debouncing listener drops a click that arrives before the previous one has been handled
    // on the main thread, so a rapid double tap sends one sign-in request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p1) {
        target.onClick(p1);
      }
    });
    target.m_tvSignDays = Utils.findRequiredViewAsType(source, R.id.tv_sign_days, "field 'm_tvSignDays'", AppCompatTextView.class);
    target.m_tvUserJF = Utils.findRequiredViewAsType(source, R.id.tv_use_jf, "field 'm_tvUserJF'", AppCompatTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SignActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAxleLayout = null;
    target.mRecyclerView = null;
    target.mRefreshLayout = null;
    target.m_tvSign = null;
    target.m_tvTomorrow = null;
    target.m_llSign = null;
    target.m_tvSignDays = null;
    target.m_tvUserJF = null;

    // Removing the listener also drops the anonymous listener's reference to the activity.
    signView.setOnClickListener(null);
    signView = null;
  }
}
