/*
 * Lists the administrators of one community and lets the user remove managers. The community id
 * comes from the intent's "id" extra. A refresh starts at once, after an event with code 58, or
 * after a deletion; it resets pageNum to 1, and loadAdminList replaces adminList, which the
 * SlimAdapter displays. Long-clicking a manager's row offers a delete that calls deleteAdmin and
 * then refreshes; the creator's row has no long-click. The menu item opens UserListActivity for
 * this community.
 */
package com.syvalio.community.ui.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import io.reactivex.functions.Consumer;

import butterknife.BindView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.syvalio.community.ApiManager;
import com.syvalio.community.R;
import com.syvalio.community.api.bean.CommAdminBean;
import com.syvalio.community.api.bean.HttpResult;
import com.syvalio.community.api.client.RxSchedulers;
import com.syvalio.community.chat.ChatManager;
import com.syvalio.community.error.handler.ErrorHandler;
import com.syvalio.community.util.ImageUrlUtils;
import com.syvalio.community.ui.base.AppBaseActivity;
import com.selrivex.devkit.event.Result;
import com.selrivex.devkit.util.CollectionUtils;
import com.selrivex.devkit.util.ImageLoader;
import com.selrivex.devkit.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import net.idik.lib.slimadapter.SlimAdapter;
import net.idik.lib.slimadapter.SlimInjector;
import net.idik.lib.slimadapter.viewinjector.IViewInjector;

public class CommAdminListActivity extends AppBaseActivity implements OnLoadMoreListener, OnRefreshListener {
    SlimAdapter adapter;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.tv_title)
    TextView m_tvTitle;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout mRefreshLayout;

    /**
     * Rows shown by the adapter. loadAdminList replaces or extends this list in place, and it
     * marks only the last row of each loaded page with hideLine.
     */
    private List<CommAdminBean.bean> adminList = new ArrayList<>();
    /**
     * Current page, starting at 1. onRefresh resets it, onLoadMore advances it, and a failed later
     * page steps it back.
     */
    private int pageNum = 1;
    /**
     * With 999 per page, one request covers up to 999 admins; load-more is switched off in
     * initViews.
     */
    private int pageSize = 999;
    /**
     * Empty until initViews reads it; every request sends it.
     */
    private String communityId = "";

    @Override
    public int getLayoutId() {
        return R.layout.activity_comm_manager_list;
    }

    @Override
    public void initViews() {
        m_tvTitle.setText(R.string.activity_comm_admin);
        // getExtras() returns null when the intent has no extras, so this screen must be started
        // with a bundle holding "id".
        communityId = getIntent().getExtras().getString("id");
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // With load-more off, rows come from refreshes only.
        mRefreshLayout.setEnableLoadMore(false);
        adapter = SlimAdapter.create()
                .register(R.layout.item_comm_menu, new SlimInjector<CommAdminBean.bean>() {
                    @Override
                    public void onInject(final CommAdminBean.bean bean, final IViewInjector injector) {
                        View line = injector.findViewById(R.id.line);
                        // The divider is hidden only on rows that loadAdminList marked as last.
                        if (bean.isHideLine()) {
                            line.setVisibility(View.INVISIBLE);
                        } else {
                            line.setVisibility(View.VISIBLE);
                        }

                        // isCreator 1 marks the creator. The row gets the creator label, and
                        // passing null removes any long-click listener left from a recycled row. 0
                        // marks a manager; other values change neither the label nor the listener.
                        if (bean.getIsCreator() == 1) {
                            injector.text(R.id.tv_role, getString(R.string.community_creator));
                            injector.longClicked(R.id.linear, null);
                        } else if (bean.getIsCreator() == 0) {
                            injector.text(R.id.tv_role, getString(R.string.community_manager));
                            // managers can be removed via long click
                            injector.longClicked(R.id.linear, new View.OnLongClickListener() {
                                @Override
                                public boolean onLongClick(View v) {
                                    // The row is darkened while the dialog shows; the dismiss
                                    // listener restores white whether the user deletes or cancels.
                                    injector.background(R.id.linear, R.color.alpha_05_black);
                                    new AlertDialog.Builder(CommAdminListActivity.this)
                                            .setItems(new String[]{getString(R.string.delete)}, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    deleteAdmin(bean.getLoginName());
                                                }
                                            })
                                            .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                                @Override
                                                public void onDismiss(DialogInterface dialog) {
                                                    injector.background(R.id.linear, R.color.white);
                                                }
                                            })
                                            .show();
                                    // Returning true consumes the long press.
                                    return true;
                                }
                            });
                        }

                        injector
                                .text(R.id.tv_title, bean.getName())
                                .with(R.id.iv_icon, new IViewInjector.Action() {
                                    @Override
                                    public void action(View view) {
                                        // The stored picture path is turned into a full URL before
                                        // loading, with um_user given for both drawable arguments.
                                        ImageLoader.load(ImageUrlUtils.getFullUrl(bean.getPic()), R.drawable.um_user, R.drawable.um_user, (ImageView) view);
                                    }
                                });
                    }
                }).attachTo(mRecyclerView);
        adapter.updateData(adminList);
        mRefreshLayout.setOnLoadMoreListener(this);
        mRefreshLayout.setOnRefreshListener(this);
        // autoRefresh starts the first load through onRefresh, which sets pageNum to 1.
        mRefreshLayout.autoRefresh();
    }

    @Override
    public boolean isEventBusEnabled() {
        return true;
    }

    @Override
    public void applyTransition(Result result) {
        // An event with code 58 reloads the list from page 1.
        if (result.getCode() == 58) {
            mRefreshLayout.autoRefresh();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.flavors_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Opens the user list for this community, passing searchType 3.
        if (item.getItemId() == R.id.menu_more) {
            Bundle bundle = new Bundle();
            bundle.putString("chat_commid", communityId);
            bundle.putInt("searchType", 3);
            openActivity(UserListActivity.class, bundle);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Advances the page, then loads; the error handler undoes the increment if the request
        // fails.
        pageNum++;
        loadAdminList();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        pageNum = 1;
        loadAdminList();
    }

    private void loadAdminList() {
        // Sends the user id, community id and login name, the constants "1" and "", then page and
        // size.
        ApiManager.getInstance()
                .getCommAdminList(ChatManager.getInstance().getCurrentUserId(),
                        communityId,
                        ChatManager.getInstance().getLoginName(),
                        "1",
                        "",
                        pageNum,
                        pageSize)
                .compose(RxSchedulers.applySchedulers())
                .as(bindUntilDestroy())
                .subscribe(new Consumer<HttpResult<CommAdminBean>>() {
                    @Override
                    public void accept(HttpResult<CommAdminBean> result) throws Exception {
                        // Both indicators are closed on every response, since either a refresh or
                        // a load-more may have started it.
                        mRefreshLayout.finishLoadMore();
                        mRefreshLayout.finishRefresh();
                        List<CommAdminBean.bean> mList = result.getContent().getDataList();
                        // Page 1 replaces the rows, for example with three admins A, B and C. A
                        // later page that comes back empty only shows a toast.
                        if (pageNum == 1) {
                            adminList.clear();
                            adminList.addAll(mList);
                        } else {
                            if (mList.size() == 0) {
                                ToastUtils.showShort(getApplicationContext(), getString(R.string.no_more_data));
                            } else {
                                // The old last row gets its divider back, since it is no longer
                                // the last.
                                if (!adminList.isEmpty()) {
                                    adminList.get(adminList.size() - 1).setHideLine(false);
                                }
                                adminList.addAll(result.getContent().getDataList());
                            }
                        }
                        // mList holds the same items just put into adminList, so hiding the last
                        // one's line marks the new last row. After a page 2 holding only D, C
                        // shows its line again and D hides it.
                        if (!CollectionUtils.isEmpty(mList)) {
                            mList.get(mList.size() - 1).setHideLine(true);
                        }
                        adapter.notifyDataSetChanged();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failed later page is asked for again on the next load-more.
                        if (pageNum > 1) {
                            // Example: load-more raised pageNum to 2 and the call failed, so it
                            // drops back to 1.
                            pageNum--;
                        }
                        mRefreshLayout.finishLoadMore();
                        mRefreshLayout.finishRefresh();
                        // ErrorHandler turns the throwable into the message shown.
                        ToastUtils.showShort(ErrorHandler.handle(throwable).message);
                    }
                });
    }


    /**
     * Removes one admin by login name while a loading state shows. It sends the same user fields
     * as loadAdminList, plus the target login name and the constants "1" and "". Success calls
     * autoRefresh so the list reloads from page 1; both outcomes hide the loading state first.
     */
    private void deleteAdmin(String loginName) {
        showLoading();
        ApiManager.getInstance()
                .deleteCommAdmin(ChatManager.getInstance().getCurrentUserId(),
                        communityId,
                        ChatManager.getInstance().getLoginName(),
                        loginName,
                        "1",
                        "")
                .compose(RxSchedulers.applySchedulers())
                .as(bindUntilDestroy())
                .subscribe(new Consumer<HttpResult>() {
                    @Override
                    public void accept(HttpResult httpResult) throws Exception {
                        hideLoading();
                        mRefreshLayout.autoRefresh();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        hideLoading();
                        ToastUtils.showShort(ErrorHandler.handle(throwable).message);
                    }
                });
    }
}
