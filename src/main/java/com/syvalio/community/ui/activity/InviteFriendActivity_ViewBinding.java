/*
 * Wires InviteFriendActivity's annotated fields and its click handler to views found in a given
 * root view, and undoes that in unbind. The constructor looks up each required view by id, casts
 * it and assigns it to the activity's field. It attaches a debouncing click listener that calls
 * copyClick to both the code text and the copy button. It keeps those two views so that unbind can
 * detach their listeners. unbind clears the activity reference, the fields and the listeners, and
 * it can succeed only once.
 */
package com.syvalio.community.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvalio.community.R;

public class InviteFriendActivity_ViewBinding implements Unbinder {
  private InviteFriendActivity target;

  private View tvCodeView;
  private View btnCopyView;

  @UiThread
  public InviteFriendActivity_ViewBinding(InviteFriendActivity target, View source) {
    this.target = target;

    View view;
    // Each description string names the field and method involved, for the error raised when the
    // view is absent or has the wrong type.
    target.m_ivCode = Utils.findRequiredViewAsType(source, R.id.iv_code, "field 'm_ivCode'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_invite_code, "field 'm_tvCode' and method 'copyClick'");
    target.m_tvCode = Utils.castView(view, R.id.tv_invite_code, "field 'm_tvCode'", TextView.class);
    tvCodeView = view;
    // The debouncing listener forwards to copyClick, so rapid repeated taps are throttled rather
    // than each copying.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.copyClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.but_copy, "field 'm_btnCopy' and method 'copyClick'");
    target.m_btnCopy = Utils.castView(view, R.id.but_copy, "field 'm_btnCopy'", TextView.class);
    btnCopyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.copyClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    InviteFriendActivity target = this.target;
    // The first unbind sets target to null, so any later call throws here instead of clearing
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.m_ivCode = null;
    target.m_tvCode = null;
    target.m_btnCopy = null;

    // Detaching the listeners drops their references to the activity, since the views can outlive
    // the binding.
    tvCodeView.setOnClickListener(null);
    tvCodeView = null;
    btnCopyView.setOnClickListener(null);
    btnCopyView = null;
  }
}
