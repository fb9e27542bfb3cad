/*
 * Shows the signed-in user's contacts in a pull-to-refresh list that mixes empty placeholders,
 * section titles, community rows, friend rows and team rows. initView builds the adapter over the
 * shared items list and then asks the ContactsPresenter to load a local cache and the first page
 * of 100 contacts for the current user. onLoaded copies each result into items and redraws, and
 * hideLoading ends the refresh animation. A reload starts from a pull, from certain RxBus codes in
 * onEvent, or from the presenter directly. Community rows open CommTeamListActivity, while friend
 * and team rows first request runtime permissions and then open ChatActivity.
 */
package com.syvalio.community.ui.fragment;

import android.Manifest;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.garrevo.core.QDService;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.syvalio.community.R;
import com.syvalio.community.api.bean.CommunityBean;
import com.syvalio.community.api.bean.FriendBean;
import com.syvalio.community.api.bean.TeamBean;
import com.syvalio.community.chat.ChatManager;
import com.syvalio.community.mvp.contract.CommunityContract;
import com.syvalio.community.presenter.ContactsPresenter;
import com.syvalio.community.ui.activity.ChatActivity;
import com.syvalio.community.ui.activity.CommTeamListActivity;
import com.syvalio.community.ui.helper.ChatExtras;
import com.syvalio.community.ui.helper.EmptyViewHelper;
import com.syvalio.community.ui.model.EmptyItem;
import com.syvalio.community.ui.model.UnreadCount;
import com.syvalio.community.util.DialogUtils;
import com.syvalio.community.util.ImageUrlUtils;
import com.syvalio.community.util.PermissionUtils;
import com.selrivex.devkit.event.Result;
import com.selrivex.devkit.event.RxBus;
import com.selrivex.devkit.ui.BasePresenter;
import com.selrivex.devkit.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import net.idik.lib.slimadapter.SlimAdapter;
import net.idik.lib.slimadapter.SlimInjector;
import net.idik.lib.slimadapter.viewinjector.IViewInjector;

public class ContactFragment extends BaseMainFragment
        implements CommunityContract.CommunityView, OnRefreshListener {

    @BindView(R.id.refreshLayout)
    SmartRefreshLayout mRefresh;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    /**
     * Raw list handed to the adapter once in initView; onLoaded clears and refills this same
     * instance and then calls notifyDataSetChanged instead of updateData, so it must not be
     * replaced after initView.
     */
    private List items;
    /**
     * Nothing in this class changes page, so every loadContacts call asks for page 1 with a page
     * size of 100.
     */
    private int page = 1;
    SlimAdapter adapter;

    @Override
    public BasePresenter createPresenter() {
        // Delegates to newPresenter, which always returns a ContactsPresenter; the casts of
        // presenter below depend on that.
        return newPresenter();
    }

    /**
     * Standard factory; the bundle becomes the fragment's arguments and may be null.
     */
    public static ContactFragment newInstance(Bundle bundle) {
        ContactFragment fragment = new ContactFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Returns a fresh ContactsPresenter on each call, so only createPresenter should call it.
     */
    public ContactsPresenter newPresenter() {
        return new ContactsPresenter();
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        // Created before the adapter so that updateData below receives a non-null list.
        items = new ArrayList<>();
        mRefresh.setOnRefreshListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // SlimAdapter picks an injector by each item's runtime class. Three registrations share
        // item_contact but bind CommunityBean.bean, FriendBean.bean and TeamBean.bean differently,
        // while EmptyItem and UnreadCount rows use their own layouts.
        adapter = SlimAdapter.create()
                .register(R.layout.item_empty, new SlimInjector<EmptyItem>() {
                    @Override
                    public void onInject(EmptyItem data, IViewInjector injector) {
                        injectEmpty(data, injector);
                    }

                    public void injectEmpty(EmptyItem data, IViewInjector injector) {
                        EmptyViewHelper.bindEmptyView(data, injector);
                    }
                })
                .register(R.layout.item_contact_title, new SlimInjector<UnreadCount>() {
                    @Override
                    public void onInject(UnreadCount data, IViewInjector injector) {
                        injectTitle(data, injector);
                    }

                    public void injectTitle(UnreadCount data, IViewInjector injector) {
                        injector.text(R.id.tv_title, data.title);
                    }
                })
                .register(R.layout.item_contact, new SlimInjector<CommunityBean.bean>() {
                    @Override
                    public void onInject(CommunityBean.bean data, IViewInjector injector) {
                        injectCommunity(data, injector);
                    }

                    public void injectCommunity(final CommunityBean.bean data, IViewInjector injector) {
                        // Visibility is set in both branches because recycled rows keep whatever
                        // the previous item left.
                        View lintView = injector.findViewById(R.id.line);
                        if (data.isHideLine()) {
                            lintView.setVisibility(View.GONE);
                        } else {
                            lintView.setVisibility(View.VISIBLE);
                        }
                        ImageView ivIcon = (ImageView) injector.findViewById(R.id.iv_icon);
                        // getPic is turned into a full URL first; um_group serves as both
                        // placeholder and error image for community icons.
                        ImageLoader.load(ImageUrlUtils.getFullUrl(data.getPic()), R.drawable.um_group, R.drawable.um_group, ivIcon);
                        injector.text(R.id.tv_title, data.getName())
                                .clicked(R.id.linear, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Bundle bundle = new Bundle();
                                        // The community id travels to CommTeamListActivity under
                                        // the key "id".
                                        bundle.putString("id", data.getId());
                                        openActivity(CommTeamListActivity.class, bundle);
                                    }
                                });
                    }
                })
                .register(R.layout.item_contact, new SlimInjector<FriendBean.bean>() {
                    @Override
                    public void onInject(FriendBean.bean data, IViewInjector injector) {
                        injectFriend(data, injector);
                    }

                    public void injectFriend(final FriendBean.bean data, IViewInjector injector) {
                        // Friend and team rows hide the arrow; community rows keep the arrow as
                        // the layout defines it.
                        injector.gone(R.id.iv_arrow);
                        View lintView = injector.findViewById(R.id.line);
                        if (data.isHideLine()) {
                            lintView.setVisibility(View.GONE);
                        } else {
                            lintView.setVisibility(View.VISIBLE);
                        }
                        ImageView ivIcon = (ImageView) injector.findViewById(R.id.iv_icon);
                        // Friend and team icons fall back to um_user instead of the community
                        // icon.
                        ImageLoader.load(ImageUrlUtils.getFullUrl(data.getPic()), R.drawable.um_user, R.drawable.um_user, ivIcon);
                        injector.text(R.id.tv_title, data.getFriendName())
                                .clicked(R.id.linear, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Friends go through openFriendChat, which passes the
                                        // login name as the chat id.
                                        openFriendChat(data);
                                    }
                                });
                    }
                })
                .register(R.layout.item_contact, new SlimInjector<TeamBean.bean>() {
                    @Override
                    public void onInject(TeamBean.bean data, IViewInjector injector) {
                        injectTeam(data, injector);
                    }

                    public void injectTeam(final TeamBean.bean data, IViewInjector injector) {
                        injector.gone(R.id.iv_arrow);
                        View lintView = injector.findViewById(R.id.line);
                        if (data.isHideLine()) {
                            lintView.setVisibility(View.GONE);
                        } else {
                            lintView.setVisibility(View.VISIBLE);
                        }
                        ImageView ivIcon = (ImageView) injector.findViewById(R.id.iv_icon);
                        ImageLoader.load(ImageUrlUtils.getFullUrl(data.getPic()), R.drawable.um_user, R.drawable.um_user, ivIcon);
                        injector.text(R.id.tv_title, data.getName())
                                .clicked(R.id.linear, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Teams go through openTeamChat, which passes the team id
                                        // as the chat id.
                                        openTeamChat(data);
                                    }
                                });
                    }
                })
                .attachTo(mRecyclerView);
        // The list is attached before any load starts. The presenter then loads the local cache
        // first and the remote contacts second, both for the user id and login name held by
        // ChatManager.
        adapter.updateData(items);
        ((ContactsPresenter) presenter).loadLocalCache();
        ((ContactsPresenter) presenter).loadContacts(ChatManager.getInstance().getCurrentUserId(), page, 100, ChatManager.getInstance().getLoginName());
    }

    /**
     * Friends are opened by their login name, not an id, with chat type QDService.MSG_TYPE_CHAT.
     */
    private void openFriendChat(FriendBean.bean data) {
        openChatWithPermission(data.getFriendLoginName(), data.getFriendName(), data.getPic(), QDService.MSG_TYPE_CHAT);
    }

    /**
     * Teams are opened by their id, with chat type QDService.MSG_TYPE_GROUP.
     */
    private void openTeamChat(TeamBean.bean data) {
        openChatWithPermission(data.getId(), data.getName(), data.getPic(), QDService.MSG_TYPE_GROUP);
    }

    // Opens the chat once all permissions are granted; otherwise asks again via a dialog
    private void openChatWithPermission(final String id, final String name, final String pic, final int type) {
        // All four permissions are requested in one call, and the callback receives a single flag
        // that is true only when every one was granted.
        String[] permissions = { Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.RECORD_AUDIO };
        PermissionUtils.requestPermissions(getActivity(), new PermissionUtils.PermissionCallback() {
            @Override
            public void onPermissionResult(boolean allGranted) {
                if (allGranted) {
                    openActivity(ChatActivity.class, ChatExtras.buildChatBundle(id, name, type, pic, false));
                } else {
                    // When any permission is denied, a confirm dialog is shown whose button calls
                    // this method again with the same arguments. This repeats the request until
                    // everything is granted or the dialog is dismissed another way.
                    DialogUtils.showConfirmDialog(getActivity(), R.string.dialog_title_tip, R.string.app_grant_permissions2, null, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            openChatWithPermission(id, name, pic, type);
                        }
                    });
                }
            }
        }, permissions);
    }

    @Override
    public void onFirstUserVisible() {
        super.onFirstUserVisible();
    }

    @Override
    public void onUserVisible() {
        super.onUserVisible();
    }

    @Override
    public boolean isEventBusEnabled() {
        // Returning true lets onEvent receive RxBus results.
        return true;
    }

    @Override
    public void onLoaded(List list) {
        // The null checks skip the copy when the view has not been set up yet.
        if (items != null && adapter != null) {
            items.clear();
            items.addAll(list);
            // Runs after the copy so that EmptyViewHelper sees the new contents of items.
            EmptyViewHelper.showEmptyView(items);
        }
        // Code 73 is posted after every load result, whether or not the copy above ran.
        RxBus.getInstance().post(new Result(73));
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadError(Throwable e) {
        super.onLoadError(e);
    }

    @Override
    public void onEvent(Result event) {
        int code = event.getCode();
        // Codes 56 and 76 to 80 all lead to mRefresh.autoRefresh(). mRefresh is null-checked because unbind
        // clears it while events may still arrive.
        switch (code) {
            case 56:
            case 76:
            case 77:
            case 78:
            case 79:
            case 80:
                if (mRefresh != null) {
                    mRefresh.autoRefresh();
                }
                break;

            // Code 60 reloads through the presenter directly, so no refresh header animation is
            // shown; codes not listed in the switch do nothing.
            case 60:
                ((ContactsPresenter) presenter).loadContacts(ChatManager.getInstance().getCurrentUserId(), page, 100, ChatManager.getInstance().getLoginName());
                break;
            // Code 65 runs the same reload, but only when a presenter exists.
            case 65:
                if (presenter != null) {
                    ((ContactsPresenter) presenter).loadContacts(ChatManager.getInstance().getCurrentUserId(), page, 100, ChatManager.getInstance().getLoginName());
                }
                break;
        }
    }

    /**
     * A pull reloads the same first page; the spinner stops in hideLoading.
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        ((ContactsPresenter) presenter).loadContacts(ChatManager.getInstance().getCurrentUserId(), page, 100, ChatManager.getInstance().getLoginName());
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
        // Stops the header whether the refresh began from a pull or from autoRefresh in onEvent.
        mRefresh.finishRefresh();
    }

    @Override
    public int getTitleResId() {
        // Title used for this tab in the main screen.
        return R.string.tab_contact;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_contact;
    }
}
