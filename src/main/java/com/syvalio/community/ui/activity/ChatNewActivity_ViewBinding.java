/*
 * Connects the chat_layout view in the given view tree to ChatNewActivity.mChatLayout and sets
 * that field back to null on unbind. unbind may run only once; a second call throws because target
 * is already null.
 */
package com.syvalio.community.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvalio.community.R;
import com.selrivex.chat.ChatLayout;

public class ChatNewActivity_ViewBinding implements Unbinder {
  private ChatNewActivity target;

  @UiThread
  public ChatNewActivity_ViewBinding(ChatNewActivity target, View source) {
    this.target = target;

    target.mChatLayout = Utils.findRequiredViewAsType(source, R.id.chat_layout, "field 'mChatLayout'", ChatLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatNewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mChatLayout = null;
  }
}
