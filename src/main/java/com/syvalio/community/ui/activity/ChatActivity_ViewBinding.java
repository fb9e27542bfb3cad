/*
 * Binds ChatActivity's container, chat layout and unread-count label to its fields. Construction
 * fails if any of them is missing from the source or has another type.
 */
package com.syvalio.community.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvalio.community.R;
import com.norsaro.lib.chat.ChatLayout;

public class ChatActivity_ViewBinding implements Unbinder {
  private ChatActivity target;

  @UiThread
  public ChatActivity_ViewBinding(ChatActivity target, View source) {
    this.target = target;

    target.mContainer = Utils.findRequiredViewAsType(source, R.id.container, "field 'mContainer'", ViewGroup.class);
    target.mChattingLayout = Utils.findRequiredViewAsType(source, R.id.chatting_layout, "field 'mChattingLayout'", ChatLayout.class);
    target.m_tvUnReadMsg = Utils.findRequiredViewAsType(source, R.id.tv_unread_msg, "field 'm_tvUnReadMsg'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatActivity target = this.target;
    // unbind nulls the three fields and clears target, so a second call finds target null and
    // throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContainer = null;
    target.mChattingLayout = null;
    target.m_tvUnReadMsg = null;
  }
}
