/*
 * Connects UserListActivity's annotated fields and handlers to views found under source. The
 * constructor looks up each required view, stores it in the matching field, and attaches listeners
 * that forward to onSearchUser and click. It keeps the views that got listeners so unbind can
 * detach them and null every field.
 */
package com.syvalio.community.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvalio.community.R;

public class UserListActivity_ViewBinding implements Unbinder {
  private UserListActivity target;

  private View viewEditKey;

  private View viewBtnDone;

  private View viewBtnSearch;

  /**
   * findRequiredView fails when an id is missing from the layout; the description string names the
   * field or method that needed it.
   */
  @UiThread
  public UserListActivity_ViewBinding(final UserListActivity target, View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.edit_key, "field 'm_editKey' and method 'onSearchUser'");
    target.m_editKey = Utils.castView(view, R.id.edit_key, "field 'm_editKey'", AppCompatEditText.class);
    viewEditKey = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        return target.onSearchUser(v, actionId, event);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_done, "field 'm_btnDone' and method 'click'");
    target.m_btnDone = Utils.castView(view, R.id.btn_done, "field 'm_btnDone'", TextView.class);
    viewBtnDone = view;
    // Both buttons share click, wrapped in DebouncingOnClickListener so rapid repeated taps are
    // filtered before reaching it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
    target.m_tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'm_tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_search, "field 'm_btnSearch' and method 'click'");
    target.m_btnSearch = Utils.castView(view, R.id.btn_search, "field 'm_btnSearch'", Button.class);
    viewBtnSearch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UserListActivity target = this.target;
    // target is cleared first, so a second unbind finds null and throws instead of touching views
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.m_editKey = null;
    target.m_btnDone = null;
    target.m_tvTitle = null;
    target.m_btnSearch = null;

    ((TextView) viewEditKey).setOnEditorActionListener(null);
    viewEditKey = null;
    viewBtnDone.setOnClickListener(null);
    viewBtnDone = null;
    viewBtnSearch.setOnClickListener(null);
    viewBtnSearch = null;
  }
}
