/*
 * Shows one community: a header with its picture, name and member count, a list of management
 * entries that depends on the user's role, and the community's teams, each of which opens a group
 * chat. On start and on every pull-to-refresh, the presenter is asked for the community info.
 * onActionSuccess stores the name, role, picture and introduction, rebuilds the toolbar popup and
 * then requests the teams; onActionError requests the teams without that info. onTeamLoaded
 * rebuilds the shared items list from role and appends the teams, so role must be set before the
 * teams arrive. Edits come back through request code 9 or through bus events, and both reload the
 * info.
 */
package com.syvalio.community.ui.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.garrevo.core.QDService;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.syvalio.community.ApiManager;
import com.syvalio.community.R;
import com.syvalio.community.api.bean.HttpResult;
import com.syvalio.community.api.bean.TeamBean;
import com.syvalio.community.api.client.RxSchedulers;
import com.syvalio.community.chat.ChatManager;
import com.syvalio.community.error.handler.ErrorHandler;
import com.syvalio.community.util.DialogUtils;
import com.syvalio.community.util.PermissionUtils;
import com.syvalio.community.mvp.contract.TeamContract;
import com.syvalio.community.presenter.TeamPresenter;
import com.syvalio.community.ui.helper.ChatExtras;
import com.syvalio.community.ui.helper.EmptyViewHelper;
import com.syvalio.community.ui.model.EmptyItem;
import com.syvalio.community.ui.model.ListConfig;
import com.syvalio.community.ui.model.UnreadCount;
import com.syvalio.community.ui.base.AppBaseMvpActivity;
import com.syvalio.community.ui.widget.MenuPopupWindow;
import com.selrivex.devkit.util.WindowUtils;
import com.selrivex.devkit.event.Result;
import com.selrivex.devkit.event.RxBus;
import com.selrivex.devkit.util.CollectionUtils;
import com.selrivex.devkit.util.ImageLoader;
import com.selrivex.devkit.util.ToastUtils;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import net.idik.lib.slimadapter.SlimAdapter;
import net.idik.lib.slimadapter.SlimInjector;
import net.idik.lib.slimadapter.viewinjector.IViewInjector;

/**
 * 社区管理
 */

public class CommTeamListActivity extends AppBaseMvpActivity<TeamPresenter> implements OnRefreshListener,
        TeamContract.TeamView {

    /**
     * Assigned by CommTeamListActivity_ViewBinding, which throws if any of these ids is missing
     * from the layout; unbind sets them back to null.
     */
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.tv_name)
    TextView m_tvName;
    @BindView(R.id.tv_number)
    TextView m_tvNumber;
    @BindView(R.id.iv_icon)
    ImageView m_ivAvatar;
    @BindView(R.id.iv_arrow)
    ImageView m_ivArrow;

    /**
     * Backing list for the adapter, holding EmptyItem, UnreadCount section titles, ListConfig
     * entries and TeamBean.bean rows; each type is drawn by the injector registered for it in
     * initViews. buildItems and onTeamLoaded change it in place and then call notifyDataSetChanged
     * instead of passing a new list.
     */
    private List<Object> items = new ArrayList();
    private SlimAdapter adapter;

    /**
     * page stays 1 and pageSize is 999, so the whole team list is requested in a single page; load
     * more is turned off in initViews.
     */
    private int page = 1;
    private int pageSize = 999;
    private String communityId = "";
    /**
     * Set from the community info response; buildItems, onViewClicked and showPopupMenu branch on
     * the values 0, 1 and 2. As an int field it starts at 0 until onActionSuccess assigns it.
     */
    private int role;
    private String communityName;
    private String communityIntroduction;
    private String communityPic;
    /**
     * Null until the first onActionSuccess, and replaced by a new popup on every later success.
     */
    private MenuPopupWindow popupMenu;

    @Override
    public int getLayoutId() {
        return R.layout.activity_comm_team_list;
    }

    @Override
    public boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public boolean isTransparentStatusBar() {
        return false;
    }

    @Override
    public void initViews() {
        // getExtras() is used without a null check, so the activity must be started with an extras
        // Bundle; if "id" is absent, getString returns null and communityId becomes null.
        communityId = getIntent().getExtras().getString("id");
        // An empty URL shows the group placeholder until onActionSuccess loads the community
        // picture.
        ImageLoader.load("", R.drawable.um_group, R.drawable.um_group, m_ivAvatar);
        // The presenter is attached before any load call because its results come back through
        // this view's callbacks.
        presenter = new TeamPresenter();
        presenter.attachView(this);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Only pull-to-refresh is enabled, since all teams arrive in one request.
        mRefreshLayout.setEnableLoadMore(false);

        // One injector per item class; SlimAdapter picks each row's layout from the runtime type
        // of the element in items.
        adapter = SlimAdapter.create()
                .register(R.layout.item_empty, new SlimInjector<EmptyItem>() {
                    @Override
                    public void onInject(EmptyItem data, IViewInjector injector) {
                        EmptyViewHelper.bindEmptyView(data, injector);
                    }
                })
                .register(R.layout.item_contact_title, new SlimInjector<UnreadCount>() {
                    @Override
                    public void onInject(UnreadCount data, IViewInjector injector) {
                        injector.text(R.id.tv_title, data.title);
                    }
                })
                .register(R.layout.item_contact, new SlimInjector<ListConfig>() {
                    @Override
                    public void onInject(final ListConfig data, IViewInjector injector) {
                        // showDivider is false on the last entry of each role's list; INVISIBLE
                        // hides the line but keeps its space.
                        View line = (View) injector.findViewById(R.id.line);
                        if (data.showDivider)
                            line.setVisibility(View.VISIBLE);
                        else
                            line.setVisibility(View.INVISIBLE);


                        ImageView imageView = (ImageView) injector.findViewById(R.id.iv_icon);
                        // data.icon is a drawable id, used as both the placeholder and the error
                        // image with an empty URL.
                        ImageLoader.load("", data.icon, data.icon, imageView);

                        injector.text(R.id.tv_title, data.title)
                                .clicked(R.id.linear, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        onContactItemClicked(data);
                                    }
                                });
                    }
                })
                .register(R.layout.item_team_list, new SlimInjector<TeamBean.bean>() {
                    @Override
                    public void onInject(final TeamBean.bean data, IViewInjector injector) {
                        // onTeamLoaded sets hideLine only on the last team, so only that row hides
                        // its divider.
                        injector.visibility(R.id.line, data.isHideLine() ? View.INVISIBLE : View.VISIBLE);
                        injector.text(R.id.tv_title, data.getName())
                                .with(R.id.iv_icon, new IViewInjector.Action() {
                                    @Override
                                    public void action(View view) {
                                        // If the team picture is missing, the um_team drawable is
                                        // used instead.
                                        ImageLoader.load(data.getPic(),
                                                R.drawable.um_team, R.drawable.um_team, ((ImageView) view));
                                    }
                                })
                                .clicked(R.id.linear, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        enterTeamChat(data);
                                    }
                                });
                    }
                })
                .attachTo(mRecyclerView);

        // The adapter starts on the empty list; rows appear only after onTeamLoaded fills items.
        adapter.updateData(items);
        mRefreshLayout.setOnRefreshListener(this);
        page = 1;
        // First load, which starts the chain info → onActionSuccess/onActionError → loadTeams →
        // onTeamLoaded.
        presenter.loadCommunityInfo(ChatManager.getInstance().getCurrentUserId(),ChatManager.getInstance().account,communityId);
    }


    /**
     * Asks for camera, fine location, coarse location and audio recording before opening the group
     * chat for team. If permission is refused, a confirm dialog appears: its first listener does
     * nothing, and its second calls enterTeamChat again with the same team, which repeats the
     * request.
     */
    private void enterTeamChat(final TeamBean.bean team) {
        PermissionUtils.requestPermissions(CommTeamListActivity.this, new PermissionUtils.PermissionCallback() {
            @Override
            public void onPermissionResult(boolean granted) {
                if (granted) {
                    // The chat bundle carries the team id, name, group message type and picture,
                    // plus a false flag.
                    openActivity(ChatActivity.class, ChatExtras.buildChatBundle(
                            team.getId(), team.getName(), QDService.MSG_TYPE_GROUP, team.getPic(), false));
                } else {
                    DialogUtils.showConfirmDialog(CommTeamListActivity.this, R.string.dialog_title_tip,
                            R.string.app_grant_permissions2,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            },
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    enterTeamChat(team);
                                }
                            });
                }
            }
        }, "android.permission.CAMERA", "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.RECORD_AUDIO");
    }

    @OnClick({R.id.linear_setting})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.linear_setting:
                // Only role 1 opens the edit screen; for other roles the tap does nothing.
                // onActivityResult checks for this same request code 9 before reloading.
                if (role == 1) {
                    Bundle bundle = new Bundle();
                    // Both keys carry communityId. CommUpdateActivity reads team_id, team_name,
                    // team_remake and team_url, so these key names must match there.
                    bundle.putString("id", communityId);
                    bundle.putString("team_id", communityId);
                    bundle.putString("team_name", communityName);
                    bundle.putString("team_remake", communityIntroduction);
                    bundle.putString("team_url", communityPic);
                    openActivityForResult(CommUpdateActivity.class, 9, bundle);
                }
                break;
        }
    }


    public void onContactItemClicked(ListConfig data) {
        Bundle bundle = new Bundle();
        bundle.putString("id", communityId);
        // Dispatch is by the title string resource, so a ListConfig does something only if
        // it is one of these ids. Each target gets communityId under "id".
        switch (data.title) {
            case R.string.txt_info:
                openActivity(PNNewsListActivity.class, bundle);
                break;
            case R.string.txt_comm_manager:
                openActivity(CommManagerListActivity.class, bundle);
                break;
            case R.string.txt_comm_manager_user:
                openActivity(CommAdminListActivity.class, bundle);
                break;
        }
    }

    @Override
    public boolean isEventBusEnabled() {
        return true;
    }

    @Override
    public void applyTransition(Result event) {
        // These event codes start autoRefresh, which runs onRefresh and reloads both info and
        // teams; 77 is the code CommUpdateActivity posts after a successful update. All other
        // codes are ignored.
        switch (event.getCode()) {
            case 56:
            case 81:
            case 76:
            case 77:
            case 78:
                mRefreshLayout.autoRefresh();
                break;
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // page is reset here, although nothing else ever changes it from 1.
        page = 1;
        presenter.loadCommunityInfo(ChatManager.getInstance().getCurrentUserId(),ChatManager.getInstance().account,communityId);
    }

    @Override
    public void onTeamLoaded(HttpResult<TeamBean> res) {
        // The list is read from the response content before the spinner stops; when
        // CollectionUtils.isEmpty reports it empty, only the role entries are shown.
        List<TeamBean.bean> teams = res.getContent().getDataList();
        mRefreshLayout.finishRefresh();

        // buildItems clears items first, so each load replaces the previous rows instead of adding
        // to them.
        buildItems();

        if (CollectionUtils.isEmpty(teams)) {
            adapter.notifyDataSetChanged();
        } else {
            items.add(new UnreadCount(R.string.txt_team_list));
            // Marks the last team so that its row hides the divider. For example, with three teams
            // only teams.get(2) gets hideLine. The flag is set on the response objects before they
            // are added.
            teams.get(teams.size() - 1).setHideLine(true);
            items.addAll(teams);
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onTeamError(Throwable error) {
        // The base class handles showing the error; the spinner is stopped here so that a failed
        // refresh does not keep spinning.
        super.onTeamError(error);
        mRefreshLayout.finishRefresh();
    }

    /**
     * Starts the list with a section title and adds entries by role. Role 1 gets info, community
     * management and administrator entries, with the arrow shown. Role 2 gets info and community
     * management, with the arrow hidden. Role 0 gets info only. Any other value leaves just the
     * title. Because this runs after onActionSuccess, the arrow visibility set here is the one
     * that stays on screen.
     */
    private void buildItems() {
        items.clear();
        items.add(new UnreadCount(R.string.txt_team));

        if (role == 1) {
            items.add(new ListConfig(R.drawable.information, R.string.txt_info, true));
            items.add(new ListConfig(R.drawable.comm_administer, R.string.txt_comm_manager, true));
            items.add(new ListConfig(R.drawable.comm_administrator, R.string.txt_comm_manager_user, false));
            m_ivArrow.setVisibility(View.VISIBLE);
        } else if (role == 2) {
            items.add(new ListConfig(R.drawable.information, R.string.txt_info, true));
            items.add(new ListConfig(R.drawable.comm_administer, R.string.txt_comm_manager, false));
            m_ivArrow.setVisibility(View.GONE);
        } else if (role == 0) {
            items.add(new ListConfig(R.drawable.information, R.string.txt_info, false));
            m_ivArrow.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActionError(Throwable error) {
        // If the info request fails, the teams are still requested. role keeps its earlier value
        // (0 on the first load), so buildItems shows the entries for that value.
        presenter.loadTeams(ChatManager.getInstance().getCurrentUserId(),ChatManager.getInstance().account,communityId, page, pageSize);
    }

    @Override
    public void onActionSuccess(HttpResult t) {
        // The values stored here are what onViewClicked later puts into the bundle for
        // CommUpdateActivity.
        communityName = t.getProp().getName();
        role = t.getProp().getRole();
        communityPic = t.getProp().getPic();
        communityIntroduction = t.getProp().getIntroduction();
        // R.string.fans is used as a format string, with the user count as its only argument.
        m_tvNumber.setText(String.format(getString(R.string.fans), t.getProp().getUsers()));


        // Roles 1 and 2 show the arrow here, but buildItems runs later when the teams arrive and
        // hides it again for role 2.
        if (role == 1 || role == 2) {
            m_ivArrow.setVisibility(View.VISIBLE);
        } else if (role == 0) {
            m_ivArrow.setVisibility(View.GONE);
        }
        ImageLoader.load(communityPic, R.drawable.um_group, R.drawable.um_group, m_ivAvatar);
        m_tvName.setText(communityName);
        // The popup is rebuilt on every success because the items it holds depend on role.
        showPopupMenu();

        // Teams are requested only after the info arrives, so role is already set when
        // onTeamLoaded calls buildItems.
        presenter.loadTeams(ChatManager.getInstance().getCurrentUserId(),ChatManager.getInstance().account,communityId, page, pageSize);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // chat_menu supplies menu_add, the item that opens the popup.
        getMenuInflater().inflate(R.menu.chat_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // popupMenu is assigned only in showPopupMenu, once the team info has loaded; before that
        // the item does nothing.
        if (item.getItemId() == R.id.menu_add && popupMenu != null) {
            // Dims the window to 0.4 while the popup is open; the dismiss listener set in
            // showPopupMenu restores it.
            WindowUtils.setBackgroundAlpha(this, 0.4f);
            // The popup is anchored to the toolbar's menu_add view; toolbar comes from the base
            // activity.
            popupMenu.showAtAnchor(toolbar.findViewById(R.id.menu_add));
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 9 matches the request code sent from onViewClicked. CommUpdateActivity sets RESULT_OK
        // only after a successful update, so leaving without saving does not reload.
        if (requestCode == 9 && resultCode == RESULT_OK) {
            presenter.loadCommunityInfo(ChatManager.getInstance().getCurrentUserId(),ChatManager.getInstance().account,communityId);
        }
    }

    /**
     * Builds a new popup based on role: every role gets create team and developer management, and
     * role 1 also gets dissolve community. The last item added in each branch is the one built
     * with false.
     */
    @SuppressLint("RestrictedApi")
    private void showPopupMenu() {
        // The popup is built on the application context, not on the activity.
        popupMenu = new MenuPopupWindow(getApplicationContext());

        popupMenu.addItem(new MenuPopupWindow.MenuItem2(0, R.drawable.ic_team, R.string.pop_menu_create_team, true));

        if (role == 1) {
            popupMenu.addItem(new MenuPopupWindow.MenuItem2(1, R.drawable.ic_dev_set, R.string.pop_menu_developer_manager, true));
            popupMenu.addItem(new MenuPopupWindow.MenuItem2(2, R.drawable.ic_dissolve_community, R.string.pop_menu_dissolve_community, false));
        } else {
            popupMenu.addItem(new MenuPopupWindow.MenuItem2(1, R.drawable.ic_dev_set, R.string.pop_menu_developer_manager, false));
        }

        // refresh is called after all items are added and before the listener is set.
        popupMenu.refresh();
        popupMenu.setListener(new MenuPopupWindow.OnMenuItemClickListener() {
            @Override
            public void onItemSelected(MenuPopupWindow.MenuItem2 item) {

                Bundle bundle = new Bundle();
                bundle.putString("id", communityId);
                // The chosen action is matched by title resource, not by the numeric id given to
                // MenuItem2.
                if (R.string.pop_menu_create_team == item.title) {
                    openActivity(CreateTeamActivity.class, bundle);
                } else if (R.string.pop_menu_developer_manager == item.title) {
                    openActivity(DeveloperListActivity.class, bundle);
                } else if (R.string.pop_menu_dissolve_community == item.title) {
                    // Dissolving runs only after confirmation; the cancel button has no listener
                    // and just closes the dialog.
                    new AlertDialog.Builder(CommTeamListActivity.this)
                            .setTitle(R.string.dialog_title_tip)
                            .setMessage(R.string.sure_dissolve_community)
                            .setNegativeButton(R.string.dialog_cancel, null)
                            .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dissolveTeam();
                                }
                            })
                            .show();
                }
            }
        });
        // Restores the full alpha that onOptionsItemSelected lowered to 0.4.
        popupMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowUtils.setBackgroundAlpha(CommTeamListActivity.this, 1f);
            }
        });
    }

    /**
     * Sends the delete request with the current user id, login name and communityId, and binds the
     * subscription to the activity's destruction. On success it posts event code 79, shows a toast
     * and finishes. On failure it shows the handled error message and the screen stays open.
     * hideLoading runs on both paths.
     */
    private void dissolveTeam() {
        showLoading();
        ApiManager.getInstance().deleteCommunity(ChatManager.getInstance().getCurrentUserId(), ChatManager.getInstance().getLoginName(), communityId)
                .compose(RxSchedulers.<HttpResult>applySchedulers())
                .as(this.<HttpResult>bindUntilDestroy())
                .subscribe(new Consumer<HttpResult>() {
                    @Override
                    public void accept(HttpResult response) throws Exception {
                        hideLoading();
                        RxBus.getInstance().post(new Result(79));
                        ToastUtils.showShort(getString(R.string.dissolve_success));
                        finish();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtils.showShort(ErrorHandler.handle(throwable).message);
                        hideLoading();
                    }
                });
    }
}
