/*
 * Binds the send screen's views to a SendHBActivity's fields and wires their listeners, following
 * ButterKnife's Unbinder contract. The constructor looks up the price, number, content and send
 * views in source and stores each on the target. Text changes in the price and number fields go to
 * target.textChange, and taps on the send button go to target.click. Views and watchers that carry
 * listeners are kept in fields, so unbind can detach exactly what the constructor attached. unbind
 * runs once after construction, and a second call throws.
 */
package com.syvalio.community.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvalio.community.R;

public class SendHBActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, so a null value marks the bindings as already released.
   */
  private SendHBActivity target;

  private View priceView;
  private TextWatcher priceWatcher;
  private View numView;
  private TextWatcher numWatcher;
  private View sendView;

  @UiThread
  public SendHBActivity_ViewBinding(final SendHBActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.ct_price, "field 'm_editPrice' and method 'textChange'");
    target.m_editPrice = Utils.castView(view, R.id.ct_price, "field 'm_editPrice'", AppCompatEditText.class);
    priceView = view;
    // Only onTextChanged forwards to target.textChange, with its four arguments unchanged; the
    // before and after callbacks do nothing. The watcher instance is kept so unbind can remove
    // this same object.
    priceWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p1, int p2, int p3, int p4) {
        target.textChange(p1, p2, p3, p4);
      }

      @Override
      public void beforeTextChanged(CharSequence p1, int p2, int p3, int p4) {
      }

      @Override
      public void afterTextChanged(Editable p1) {
      }
    };
    ((TextView) view).addTextChangedListener(priceWatcher);
    view = Utils.findRequiredView(source, R.id.ct_num, "field 'm_editNum' and method 'textChange'");
    target.m_editNum = Utils.castView(view, R.id.ct_num, "field 'm_editNum'", AppCompatEditText.class);
    numView = view;
    // Both fields get their own watcher instance, so each can be removed from its own view.
    numWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p1, int p2, int p3, int p4) {
        target.textChange(p1, p2, p3, p4);
      }

      @Override
      public void beforeTextChanged(CharSequence p1, int p2, int p3, int p4) {
      }

      @Override
      public void afterTextChanged(Editable p1) {
      }
    };
    ((TextView) view).addTextChangedListener(numWatcher);
    target.m_editContent = Utils.findRequiredViewAsType(source, R.id.ct_content, "field 'm_editContent'",
        AppCompatEditText.class);
    view = Utils.findRequiredView(source, R.id.btn_send, "field 'm_btnSend' and method 'click'");
    target.m_btnSend = Utils.castView(view, R.id.btn_send, "field 'm_btnSend'", Button.class);
    sendView = view;
    // The debouncing listener ignores a click that arrives before the previous one has been
    // handled on the main thread, so a rapid double tap calls target.click once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p1) {
        target.click();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SendHBActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.m_editPrice = null;
    target.m_editNum = null;
    target.m_editContent = null;
    target.m_btnSend = null;

    ((TextView) priceView).removeTextChangedListener(priceWatcher);
    priceWatcher = null;
    priceView = null;
    ((TextView) numView).removeTextChangedListener(numWatcher);
    numWatcher = null;
    numView = null;
    // Clearing the listener also drops the anonymous listener's reference to the activity.
    sendView.setOnClickListener(null);
    sendView = null;
  }
}
