/*
 * Shows a team's members in a five-column grid, with role-dependent controls for the greeting, the
 * code, editing, and dissolving or leaving the team. initViews reads the chat extras, shows the
 * passed name and note, and registers one item layout for action tiles and one for members. It
 * then starts two requests: loadTeamInfo refreshes the header and the local team record, and
 * loadRole sets which rows are visible before calling loadMembers. loadMembers fills the shared
 * memberList and appends an add tile, plus a remove tile for roles 1 and 2. Result events 61 or 69
 * and a RESULT_OK reply from TeamUpdateActivity trigger reloads.
 */
package com.syvalio.community.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.reactivex.functions.Consumer;

import butterknife.BindView;
import butterknife.OnClick;

import com.syvalio.community.ApiManager;
import com.syvalio.community.R;
import com.syvalio.community.api.bean.HttpResult;
import com.syvalio.community.api.bean.UserListBean;
import com.syvalio.community.api.client.RxSchedulers;
import com.syvalio.community.chat.ChatManager;
import com.syvalio.community.dao.RecentMsgDao;
import com.syvalio.community.dao.TeamDao;
import com.syvalio.community.error.handler.ErrorHandler;
import com.syvalio.community.util.ImageUrlUtils;
import com.syvalio.community.ui.helper.ChatExtras;
import com.syvalio.community.ui.helper.UserListFilter;
import com.syvalio.community.ui.model.ListConfig;
import com.syvalio.community.ui.base.AppBaseActivity;
import com.selrivex.devkit.util.AppUtils;
import com.selrivex.devkit.event.Result;
import com.selrivex.devkit.event.RxBus;
import com.selrivex.devkit.util.ImageLoader;
import com.selrivex.devkit.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import net.idik.lib.slimadapter.SlimAdapter;
import net.idik.lib.slimadapter.SlimInjector;
import net.idik.lib.slimadapter.viewinjector.IViewInjector;

/**
 *团队人员列表
 */

public class TeamUserListActivity extends AppBaseActivity {
    /**
     * Made visible and labelled dissolve or quit only after loadRole succeeds.
     */
    @BindView(R.id.tv_dissolve_team)
    TextView m_tvOperationTeam;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    /**
     * Divider lines, shown or hidden together with the welcome and update rows.
     */
    @BindView(R.id.line_welcome)
    View mLine;
    @BindView(R.id.line_update)
    View mLine1;
    @BindView(R.id.nested_scroll_view)
    NestedScrollView mNestedScrollView;
    @BindView(R.id.relative_welcome)
    RelativeLayout m_relativeWelcome;
    @BindView(R.id.relative_code)
    RelativeLayout m_rlCode;
    @BindView(R.id.relative_update)
    RelativeLayout m_relativeUpdate;
    @BindView(R.id.tv_name)
    AppCompatTextView m_tvName;
    @BindView(R.id.tv_team_note)
    AppCompatTextView m_tvNote;
    @BindView(R.id.tv_community_name)
    AppCompatTextView m_tvCommunityName;

    /**
     * Built in initViews. It is given memberList once, and later changes to that list are followed
     * by notifyDataSetChanged.
     */
    SlimAdapter adapter;

    /**
     * Holds both UserListBean.bean members and ListConfig action tiles, and the adapter picks the
     * item layout by each entry's type.
     */
    private List<Object> memberList = new ArrayList<>();
    /**
     * Stays 0 until loadRole succeeds. Role 1 gets dissolve; roles 1 and 2 get the manager rows
     * and the remove tile; any other value gets quit.
     */
    private int role = 0;//群用户角色，决定是否显示增、减入群人员按钮
    /**
     * Filled from the intent extras first. loadTeamInfo overwrites the name, note and logo with
     * server values, and the update row passes these on.
     */
    private String teamId,communityId,teamName,teamNote,teamLogo;

    @Override
    public boolean isEventBusEnabled() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_team_user_list;
    }

    @Override
    public void initViews() {
    	teamId = ChatExtras.getChatId(getIntent());
    	communityId = ChatExtras.getChatCommId(getIntent());
    	teamName = ChatExtras.getChatName(getIntent());
    	teamNote = ChatExtras.getChatIntroduction(getIntent());
        teamLogo = ChatExtras.getChatAvatar(getIntent());
        m_tvName.setText(teamName);
        m_tvNote.setText(teamNote);
        mNestedScrollView.setNestedScrollingEnabled(false);
        // Five columns. For example, three members plus the add and remove tiles fill exactly one
        // row.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 5));
        // Each register call ties an item layout to a data class: ListConfig entries use the tile
        // layout, and member beans use the member layout.
        adapter = SlimAdapter.create()
                .register(R.layout.item_team_user_add, new SlimInjector<ListConfig>() {


                    @Override
                    public void onInject(ListConfig data, IViewInjector injector) {
                        bindAddItem(data, injector);
                    }

                    public void bindAddItem(final ListConfig config, IViewInjector injector) {
                        injector.with(R.id.iv_icon, new IViewInjector.Action() {
                            @Override
                            public void action(View view) {
                                applyIcon((ImageView)view);
                            }

                            public void applyIcon(ImageView v) {
                                v.setImageResource(config.icon);
                            }
                        }).clicked(R.id.iv_icon, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Bundle bundle = new Bundle();
                                bundle.putString("id", teamId);
                                // The tile's drawable decides the search mode. Remove sends
                                // searchType 2 with the list from extractManagerLoginNames for the
                                // current role. Add sends searchType 1 with the login names from
                                // the current list. Both pass the team id under the key id.
                                if (config.icon == R.drawable.ic_team_remove){
                                    bundle.putInt("searchType", 2);
                                    bundle.putStringArrayList("HighPermissionMemberList", UserListFilter.extractManagerLoginNames(memberList, role));
                                }
                                else if (config.icon == R.drawable.ic_team_add) {
                                    bundle.putInt("searchType", 1);
                                    bundle.putStringArrayList("existMemberList", UserListFilter.extractLoginNames(memberList));
                                }
                                openActivity(UserListActivity.class, bundle);
                            }
                        });
                    }
                })
                .register(R.layout.item_team_user, new SlimInjector<UserListBean.bean>() {

                    @Override
                    public void onInject(UserListBean.bean data, IViewInjector injector) {
                        bindMember(data, injector);
                    }

                    // Shows the member's name and avatar, and the avatar URL is completed by
                    // ImageUrlUtils. Tapping it opens AddFriendActivity with that member's login
                    // name, user name and picture.
                    public void bindMember(final UserListBean.bean member, IViewInjector injector) {
                        injector.text(R.id.iv_title, member.getUserName())
                                .with(R.id.iv_icon, new IViewInjector.Action() {
                            @Override
                            public void action(View view) {
                                applyAvatar((ImageView)view);
                            }

                            public void applyAvatar(ImageView v) {
                                ImageLoader.load(ImageUrlUtils.getFullUrl(member.getPic()),R.drawable.um_user,R.drawable.um_user, v);
                            }
                        }).clicked(R.id.iv_icon, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //查看成员信息
                                openActivity(AddFriendActivity.class, ChatExtras.buildChatBundleBasic(member.getLoginName(), member.getUserName(), member.getPic()));
                            }
                        });
                    }
                })
                .attachTo(mRecyclerView);

        // Hands over the list while it is still empty; loadMembers fills it later.
        adapter.updateData(memberList);
        // loadRole and loadTeamInfo run side by side. Members load only after the role arrives,
        // because the remove tile depends on it.
        loadRole();
        loadTeamInfo();
    }

    private void loadTeamInfo() {
        // Called at start and again after a successful edit. It always uses the team id from the
        // intent.
        ApiManager.getInstance().getTeamInfo(ChatManager.getInstance().getCurrentUserId(),ChatExtras.getChatId(getIntent())).compose(RxSchedulers.applySchedulers())
                .as(bindUntilDestroy())
                .subscribe(new Consumer<HttpResult>() {
                    @Override
                    public void accept(HttpResult result) throws Exception {
                        String communityName = result.getProp().getCommunityName();
                        teamName = result.getProp().getName();
                        teamLogo = result.getProp().getLogo();
                        teamNote = result.getProp().getIntroduction();
                        // An empty community name is replaced with the no_community text.
                        if(TextUtils.isEmpty(communityName)) communityName = AppUtils.getString(R.string.no_community);
                        m_tvCommunityName.setText(communityName);
                        m_tvName.setText(teamName);
                        m_tvNote.setText(teamNote);
                        // Stores the name, logo and community id locally under the team id from
                        // the intent.
                        TeamDao.getInstance().saveTeam(ChatExtras.getChatId(getIntent()),result.getProp().getName(),result.getProp().getLogo(),result.getProp().getCommunityId());
                    }
                }, new Consumer<Throwable>() {
                    // Failures are ignored: the header keeps the intent values and no local record
                    // is saved.
                    @Override
                    public void accept(Throwable e) throws Exception {

                    }
                });
    }

    /**
     * Rebuilds memberList from the server response: members in server order, then the add tile,
     * then the remove tile for role 1 or 2. Example: role 0 with four members gives five entries,
     * while role 1 with four members gives six.
     */
    private void loadMembers() {

        showLoading();
        ApiManager.getInstance().getTeamUsers(ChatManager.getInstance().getCurrentUserId(),ChatManager.getInstance().getLoginName(),teamId,"",1,100).compose(RxSchedulers.applySchedulers())
                .as(bindUntilDestroy())
                .subscribe(new Consumer<HttpResult<UserListBean>>() {
                    @Override
                    public void accept(HttpResult<UserListBean> result) throws Exception {
                        hideLoading();
                        // The list is cleared and refilled in place, then notifyDataSetChanged
                        // redraws the grid.
                        memberList.clear();
                        for (int i = 0; i < result.getContent().getDataList().size(); i++) {
                        	memberList.add(result.getContent().getDataList().get(i));
                        }
                        memberList.add(new ListConfig(R.drawable.ic_team_add, 0));
                 
                        if(role == 1 || role == 2) {
                            memberList.add(new ListConfig(R.drawable.ic_team_remove, 0));
                        }
                        adapter.notifyDataSetChanged();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        hideLoading();
                        ToastUtils.showShort(ErrorHandler.handle(e).message);
                    }
                });
    }

    /**
     * Fetches the current user's role in the team and lays out the role-dependent controls, then
     * loads members, so loadMembers always sees the fetched role. On failure only a toast appears
     * and members are not loaded.
     */
    private void loadRole() {
        showLoading();
        ApiManager.getInstance().getTeamRoles(ChatManager.getInstance().getCurrentUserId(),ChatManager.getInstance().getLoginName(),teamId).compose(RxSchedulers.applySchedulers())
                .as(bindUntilDestroy())
                .subscribe(new Consumer<HttpResult>() {
                    @Override
                    public void accept(HttpResult result) throws Exception {
                        // Loading is hidden here and shown again by loadMembers.
                        hideLoading();
                        role = result.getProp().getRole();

                        m_tvOperationTeam.setVisibility(View.VISIBLE);
                        if(role == 1) {
                            m_tvOperationTeam.setText(R.string.dissolve_team);
                        } else {
                            m_tvOperationTeam.setText(R.string.quit_team);
                        }

                        // The welcome and update rows and their dividers appear only for roles 1
                        // and 2.
                        if(role == 1 || role == 2) {
                            m_relativeWelcome.setVisibility(View.VISIBLE);
                            mLine.setVisibility(View.VISIBLE);
                            m_relativeUpdate.setVisibility(View.VISIBLE);
                            mLine1.setVisibility(View.VISIBLE);
                        } else {
                            m_relativeWelcome.setVisibility(View.GONE);
                            mLine.setVisibility(View.GONE);
                            m_relativeUpdate.setVisibility(View.GONE);
                            mLine1.setVisibility(View.GONE);
                        }
                        loadMembers();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        ToastUtils.showShort(ErrorHandler.handle(e).message);
                        hideLoading();
                    }
                });


    }

    /**
     * Codes 61 and 69 reload the members after a 1000 ms delay; any other code is ignored.
     */
    @Override
    public void applyTransition(Result result) {
        int eventCode = result.getCode();
        switch (eventCode) {
            case 61:
            case 69:
                AppUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadMembers();
                    }
                }, 1000);
                break;
            default:
                break;
        }
    }

    @OnClick({R.id.relative_welcome,R.id.relative_update,R.id.relative_code, R.id.tv_dissolve_team})
    public void click(View view) {
        switch (view.getId()) {
            //新人欢迎语
            case R.id.relative_welcome:
                Bundle welcomeBundle = new Bundle();
                welcomeBundle.putString("teamId",teamId);
                welcomeBundle.putString("commId",communityId);
                openActivity(TeamGreetingActivity.class,welcomeBundle);
                break;
            //二维码
            case R.id.relative_code:
                Bundle codeBundle = new Bundle();
                // Passes on every extra this screen was started with, when there are any.
                if (getIntent() != null && getIntent().getExtras() != null) {
                    codeBundle.putAll(getIntent().getExtras());
                }
                openActivity(TeamCodeActivity.class, codeBundle);
                break;
            case R.id.relative_update:
                //修改资料
                Bundle updateBundle = new Bundle();
                // These keys match what TeamUpdateActivity.initViews reads, and request code 10 is
                // checked in onActivityResult.
                updateBundle.putString("team_id",teamId);
                updateBundle.putString("team_name",teamName);
                updateBundle.putString("team_remake",teamNote);
                updateBundle.putString("team_url",teamLogo);
                openActivityForResult(TeamUpdateActivity.class,10,updateBundle);
                break;
            case R.id.tv_dissolve_team:
                // Asks for confirmation first. Role 1 is asked to dissolve and runs dissolveTeam;
                // other roles are asked to quit and run quitTeam; cancel does nothing.
                new AlertDialog.Builder(this)
                        .setTitle(R.string.dialog_title_tip)
                        .setMessage(role == 1 ? R.string.sure_dissolve_team : R.string.sure_quit_team)
                        .setNegativeButton(R.string.dialog_cancel, null)
                        .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if(role == 1) {
                                    dissolveTeam();
                                } else {
                                    quitTeam();
                                }
                            }
                        }).show();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // TeamUpdateActivity sets RESULT_OK with an Intent only after a successful save. When it
        // closes without changes no result is set, so nothing is reloaded.
        if (requestCode == 10 && resultCode == RESULT_OK && data != null) {
            loadTeamInfo();
        }
    }

    /**
     * Deletes the team on the server. On success it posts Result 78, shows a toast and closes; on
     * failure the screen stays open.
     */
    private void dissolveTeam() {
        showLoading();
        ApiManager.getInstance().deleteTeam(ChatManager.getInstance().getCurrentUserId(),teamId,ChatManager.getInstance().getLoginName()).compose(RxSchedulers.applySchedulers())
                .as(bindUntilDestroy())
                .subscribe(new Consumer<HttpResult>() {
                    @Override
                    public void accept(HttpResult result) throws Exception {
                        hideLoading();
                        RxBus.getInstance().post(new Result(78));
                        ToastUtils.showShort(getString(R.string.dissolve_success));
                        finish();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        ToastUtils.showShort(ErrorHandler.handle(e).message);
                        hideLoading();
                    }
                });
    }

    /**
     * Removes the current user from the team. On success it also deletes the team's recent-message
     * entry, then posts Result 78 and closes.
     */
    private void quitTeam() {
        showLoading();
        ApiManager.getInstance().exitTeamUser(ChatManager.getInstance().getCurrentUserId(),teamId,ChatManager.getInstance().getLoginName()).compose(RxSchedulers.applySchedulers())
                .as(bindUntilDestroy())
                .subscribe(new Consumer<HttpResult>() {
                    @Override
                    public void accept(HttpResult result) throws Exception {
                        hideLoading();
                        RecentMsgDao.getInstance().deleteRecent(teamId);
                        RxBus.getInstance().post(new Result(78));
                        ToastUtils.showShort(getString(R.string.quit_success));
                        finish();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        ToastUtils.showShort(ErrorHandler.handle(e).message);
                        hideLoading();
                    }
                });
    }
}
