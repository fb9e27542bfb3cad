/*
 * Wires a team-member screen's layout to the fields of its TeamUserListActivity and routes four
 * clickable views to that activity's single click(View) method. The constructor must run on the UI
 * thread once the activity's layout is in source, because each lookup is required and fails if an
 * id is absent or the view has the wrong type. Clickable views are also kept in this object's own
 * fields, so unbind can detach their listeners after clearing the activity's references. unbind
 * works only once.
 */
package com.syvalio.community.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvalio.community.R;

public class TeamUserListActivity_ViewBinding implements Unbinder {
  /**
   * Cleared to null by unbind; a null here marks the bindings as already released.
   */
  private TeamUserListActivity target;

  /**
   * Kept apart from the activity's field so unbind can still reach the view to remove its listener
   * after the activity field is nulled.
   */
  private View updateView;

  private View codeView;

  private View dissolveTeamView;

  private View welcomeView;

  @UiThread
  public TeamUserListActivity_ViewBinding(final TeamUserListActivity target, View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.m_tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'm_tvName'", AppCompatTextView.class);
    target.m_tvNote = Utils.findRequiredViewAsType(source, R.id.tv_team_note, "field 'm_tvNote'", AppCompatTextView.class);
    target.m_tvCommunityName = Utils.findRequiredViewAsType(source, R.id.tv_community_name, "field 'm_tvCommunityName'", AppCompatTextView.class);
    // One lookup result serves as both the field and the click source, so the field and the
    // listener refer to the same view.
    view = Utils.findRequiredView(source, R.id.relative_welcome, "field 'm_relativeWelcome' and method 'click'");
    target.m_relativeWelcome = Utils.castView(view, R.id.relative_welcome, "field 'm_relativeWelcome'", RelativeLayout.class);
    welcomeView = view;
    // All four listeners call the same click(View), so the activity has to tell them apart by the
    // view's id, here relative_welcome.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.relative_update, "field 'm_relativeUpdate' and method 'click'");
    target.m_relativeUpdate = Utils.castView(view, R.id.relative_update, "field 'm_relativeUpdate'", RelativeLayout.class);
    updateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.relative_code, "field 'm_rlCode' and method 'click'");
    target.m_rlCode = Utils.castView(view, R.id.relative_code, "field 'm_rlCode'", RelativeLayout.class);
    codeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
    target.mNestedScrollView = Utils.findRequiredViewAsType(source, R.id.nested_scroll_view, "field 'mNestedScrollView'", NestedScrollView.class);
    // The two divider lines are bound as plain View, with no type cast and no listener.
    target.mLine = Utils.findRequiredView(source, R.id.line_welcome, "field 'mLine'");
    target.mLine1 = Utils.findRequiredView(source, R.id.line_update, "field 'mLine1'");
    view = Utils.findRequiredView(source, R.id.tv_dissolve_team, "field 'm_tvOperationTeam' and method 'click'");
    target.m_tvOperationTeam = Utils.castView(view, R.id.tv_dissolve_team, "field 'm_tvOperationTeam'", TextView.class);
    dissolveTeamView = view;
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
    TeamUserListActivity target = this.target;
    // A second unbind call lands here and throws instead of silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.m_tvName = null;
    target.m_tvNote = null;
    target.m_tvCommunityName = null;
    target.m_relativeWelcome = null;
    target.m_relativeUpdate = null;
    target.m_rlCode = null;
    target.mNestedScrollView = null;
    target.mLine = null;
    target.mLine1 = null;
    target.m_tvOperationTeam = null;

    // Listeners are removed after the activity fields are cleared; the holder fields, not the
    // activity's, still point at the views.
    welcomeView.setOnClickListener(null);
    welcomeView = null;
    updateView.setOnClickListener(null);
    updateView = null;
    codeView.setOnClickListener(null);
    codeView = null;
    dissolveTeamView.setOnClickListener(null);
    dissolveTeamView = null;
  }
}
