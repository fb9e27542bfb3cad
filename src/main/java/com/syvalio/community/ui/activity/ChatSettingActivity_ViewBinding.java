/*
 * Binds ChatSettingActivity's five views from the layout and routes user input to it. Both
 * switches forward checked changes to onCheckedChanged, and a click on rl_encrypt reaches
 * onClickEvent through a debouncing listener. The three views that carry listeners are kept in
 * fields so unbind can detach them; unbind then sets the activity's fields to null and throws on a
 * second call.
 */
package com.syvalio.community.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvalio.community.R;

public class ChatSettingActivity_ViewBinding implements Unbinder {
  private ChatSettingActivity target;

  /**
   * Held only so unbind can remove the listeners set on these views.
   */
  private View muteView;
  private View clearView;
  private View encryptView;

  @UiThread
  public ChatSettingActivity_ViewBinding(ChatSettingActivity target, View source) {
    this.target = target;

    // Reused for each view that needs both a field and a listener.
    View view;
    target.m_tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'm_tvName'", AppCompatTextView.class);
    target.m_tvAccount = Utils.findRequiredViewAsType(source, R.id.tv_account, "field 'm_tvAccount'", AppCompatTextView.class);
    // findRequiredView fails when the id is absent, and castView then checks the view is a Switch
    // before the field is set.
    view = Utils.findRequiredView(source, R.id.switch_mute, "field 'm_scMute' and method 'onCheckedChanged'");
    target.m_scMute = Utils.castView(view, R.id.switch_mute, "field 'm_scMute'", Switch.class);
    muteView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChanged(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.switch_clear, "field 'm_scClear' and method 'onCheckedChanged'");
    target.m_scClear = Utils.castView(view, R.id.switch_clear, "field 'm_scClear'", Switch.class);
    clearView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChanged(p0, p1);
      }
    });
    target.m_tvEncrypt = Utils.findRequiredViewAsType(source, R.id.tv_encrypt_status, "field 'm_tvEncrypt'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_encrypt, "method 'onClickEvent'");
    encryptView = view;
    // DebouncingOnClickListener drops a click that follows too closely on one it has just handled,
    // so a quick double tap calls onClickEvent once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEvent(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatSettingActivity target = this.target;
    // target is cleared first, so a second unbind finds null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.m_tvName = null;
    target.m_tvAccount = null;
    target.m_scMute = null;
    target.m_scClear = null;
    target.m_tvEncrypt = null;

    ((CompoundButton) muteView).setOnCheckedChangeListener(null);
    muteView = null;
    ((CompoundButton) clearView).setOnCheckedChangeListener(null);
    clearView = null;
    encryptView.setOnClickListener(null);
    encryptView = null;
  }
}
