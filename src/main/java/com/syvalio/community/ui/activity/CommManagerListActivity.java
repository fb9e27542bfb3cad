/*
 * Shows a community's function-menu entries in a pull-to-refresh list and lets the user add more.
 * The community id comes from the launching intent and is sent with every server call. The list is
 * loaded into commMenus, which the adapter displays after each change. Tapping a row opens that
 * entry's URL in a web view, with session and community parameters added. The toolbar add item
 * fetches the menus that can be added and shows them in a selection dialog. The checked ids are
 * posted as one comma-separated string, and the list is then refreshed.
 */
package com.syvalio.community.ui.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import io.reactivex.functions.Consumer;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.syvalio.community.ApiManager;
import com.syvalio.community.R;
import com.syvalio.community.api.bean.CommFunctionMenuBean;
import com.syvalio.community.api.bean.FunctionMenuBean;
import com.syvalio.community.api.bean.HttpResult;
import com.syvalio.community.api.client.RxSchedulers;
import com.syvalio.community.chat.ChatManager;
import com.syvalio.community.error.handler.ErrorHandler;
import com.syvalio.community.ui.base.AppBaseActivity;
import com.syvalio.community.ui.weight.ManagerMenuDialog;
import com.selrivex.devkit.event.Result;
import com.selrivex.devkit.util.CollectionUtils;
import com.selrivex.devkit.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import net.idik.lib.slimadapter.SlimAdapter;
import net.idik.lib.slimadapter.SlimInjector;
import net.idik.lib.slimadapter.viewinjector.IViewInjector;

/**
 * Implements the refresh layout's listeners itself, so onRefresh and onLoadMore are the only entry
 * points that change page and reload the list.
 */
public class CommManagerListActivity extends AppBaseActivity implements OnLoadMoreListener, OnRefreshListener {


    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.tv_title)
    TextView m_tvTitle;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout mRefreshLayout;

    /**
     * Created in initViews and handed commMenus by reference, so edits to that list appear once
     * notifyDataSetChanged is called.
     */
    SlimAdapter adapter;

    /**
     * Rows currently shown; handleCommList keeps hideLine true on the last row only, so that row
     * draws no divider.
     */
    private List<CommFunctionMenuBean.bean> commMenus = new ArrayList<>();
    /**
     * Filled from the server in showManagerMenu and passed to the dialog; the confirm listener
     * later reads isChecked from these same objects.
     */
    private List<FunctionMenuBean.bean> functionMenus = new ArrayList<>();

    /**
     * Page 1 means replace the list and higher pages mean append. Load-more is switched off in
     * initViews, so in the shown flow page stays at 1.
     */
    private int page = 1;
    private int pageSize = 999;

    private String communityId = "";
    /**
     * Built in onMenuConfirmed and read by submitMenuSelection; it is reset to empty before each
     * build.
     */
    private String selectedMenuIds = "";

    @Override
    public int getLayoutId() {
        return R.layout.activity_comm_manager_list;
    }

    @Override
    public void initViews() {
        m_tvTitle.setText(R.string.activity_comm_manager);
        Bundle bundle = getIntent().getExtras();
        // This id goes into every request and into each row's URL.
        communityId = bundle.getString("id");
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // With load-more off, only pull-to-refresh and autoRefresh trigger loads.
        mRefreshLayout.setEnableLoadMore(false);

        adapter = SlimAdapter.create().register(R.layout.item_comm_menu, new SlimInjector<CommFunctionMenuBean.bean>() {
            @Override
            public void onInject(CommFunctionMenuBean.bean bean, IViewInjector injector) {
                loadItem(bean, injector);
            }

            public void loadItem(final CommFunctionMenuBean.bean bean, IViewInjector injector) {
                View line = injector.findViewById(R.id.line);
                // INVISIBLE rather than GONE keeps the row's height the same whether or not the
                // divider shows.
                if (bean.isHideLine()) {
                    line.setVisibility(View.INVISIBLE);
                } else {
                    line.setVisibility(View.VISIBLE);
                }
                injector.text(R.id.tv_title, bean.getName()).with(R.id.iv_icon, new IViewInjector.Action() {
                    @Override
                    public void action(View view) {
                        loadIcon((ImageView) view);
                    }

                    public void loadIcon(ImageView ivIcon) {
                        // The same drawable serves as placeholder and error image, so a slow,
                        // missing or failing icon shows the default team icon.
                        Glide.with(getApplicationContext()).load(bean.getIcon()).placeholder(R.drawable.um_team).error(R.drawable.um_team).into(ivIcon);
                    }

                });

                injector.clicked(R.id.linear, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("url", bean.getUrl() + "?account=" + ChatManager.getInstance().account + "&sessionId=" + ChatManager.getInstance().getCurrentUserId() + "&communityId=" + communityId + "&page=1&pageSize=10");
                        openActivity(WebViewActivity.class, bundle);
                    }
                });

            }
        }).attachTo(mRecyclerView);
        // Binds the still-empty list; rows appear after the first load calls notifyDataSetChanged.
        adapter.updateData(commMenus);
        mRefreshLayout.setOnLoadMoreListener(this);
        mRefreshLayout.setOnRefreshListener(this);
        // Starts the refresh animation and calls onRefresh, which performs the first load.
        mRefreshLayout.autoRefresh();
    }

    @Override
    public void applyTransition(Result event) {
        switch (event.getCode()) {
            // Events with this code reload the list; the switch ignores every other code.
            case 0x39:
                mRefreshLayout.autoRefresh();
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.chat_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        /**
         * 添加按钮
         */
        int id = item.getItemId();
        // Fetches the addable menus before any dialog appears; the item is still passed to the
        // superclass.
        if (id == R.id.menu_add) {
            showManagerMenu();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // The page advances before the request; handleCommError steps it back if the request
        // fails.
        page += 1;
        loadCommList();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Resetting to 1 makes handleCommList replace the list instead of appending.
        page = 1;
        loadCommList();
    }

    //  获取小区相关的功能模块
    private void loadCommList() {
        // The first consumer gets the result and the second gets any error; both stop the refresh
        // indicators.
        ApiManager.getInstance().getCommFunctionMenu(ChatManager.getInstance().getCurrentUserId(), ChatManager.getInstance().getLoginName(), communityId, page, pageSize)
                .compose(RxSchedulers.applySchedulers())
                .as(bindUntilDestroy())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handleCommList((HttpResult<CommFunctionMenuBean>) o);
                    }

                    public void handleCommList(HttpResult<CommFunctionMenuBean> result) throws Exception {
                        // Both indicators are finished, because either a refresh or a load-more
                        // may have started this request.
                        mRefreshLayout.finishLoadMore();
                        mRefreshLayout.finishRefresh();
                        List<CommFunctionMenuBean.bean> beanLists = result.getContent().getDataList();
                        if (page == 1) {
                            commMenus.clear();
                            commMenus.addAll(beanLists);
                        } else {
                            // An empty later page leaves the list as it was and only shows a
                            // toast.
                            if (beanLists.size() == 0) {
                                ToastUtils.showShort(getApplicationContext(), getString(R.string.no_more_data));
                            } else {
                                // The old last row gets its divider back, since it is no longer
                                // the last.
                                if (!commMenus.isEmpty()) {
                                    commMenus.get(commMenus.size() - 1).setHideLine(false);
                                }
                                commMenus.addAll(beanLists);
                            }
                        }

                        // Example: 3 rows with row 3 hidden, then 2 more arrive; row 3 gets its
                        // line back and row 5 is hidden. An empty first page clears the list and
                        // marks nothing.
                        if (!CollectionUtils.isEmpty(beanLists)) {
                            commMenus.get(commMenus.size() - 1).setHideLine(true);
                        }
                        adapter.notifyDataSetChanged();
                    }
                }, new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handleCommError((Throwable) o);
                    }

                    public void handleCommError(Throwable throwable) throws Exception {
                        // A failed later page is asked for again on the next load-more.
                        if (page > 1) {
                            page--;
                        }
                        mRefreshLayout.finishLoadMore();
                        mRefreshLayout.finishRefresh();
                        // ErrorHandler turns the throwable into a message for display; the list
                        // keeps its old rows.
                        ToastUtils.showShort(ErrorHandler.handle(throwable).message);
                    }
                });
    }

    //  添加功能模块
    private void submitMenuSelection() {
        // The loading view stays up until either consumer hides it.
        showLoading();
        ApiManager.getInstance().addCommFunctionMenu(ChatManager.getInstance().getCurrentUserId(), ChatManager.getInstance().getLoginName(), communityId, selectedMenuIds)
                .compose(RxSchedulers.applySchedulers())
                .as(bindUntilDestroy())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handleJoinResult((HttpResult) o);
                    }

                    public void handleJoinResult(HttpResult httpresult) throws Exception {
                        hideLoading();
                        // The response body is not inspected; reloading the list shows whatever
                        // the server now holds for this community.
                        mRefreshLayout.autoRefresh();
                    }

                }, new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handleJoinError((Throwable) o);
                    }

                    public void handleJoinError(Throwable throwable) throws Exception {
                        hideLoading();
                        ToastUtils.showShort(ErrorHandler.handle(throwable).message);
                    }
                });
    }

    //  获取小区相关的功能模块
    private void showManagerMenu() {
        // A loading view covers the wait for the addable-menu list and is hidden in both outcomes.
        showLoading();
        ApiManager.getInstance().getFunctionMenu(ChatManager.getInstance().getCurrentUserId(), ChatManager.getInstance().getLoginName(), communityId)
                .compose(RxSchedulers.applySchedulers())
                .as(bindUntilDestroy())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handleMenuResult((HttpResult<FunctionMenuBean>) o);
                    }

                    public void handleMenuResult(HttpResult<FunctionMenuBean> result) throws Exception {
                        hideLoading();
                        // With nothing to add, only a toast is shown and no dialog opens.
                        if (result.getContent().getDataList().size() == 0) {
                            ToastUtils.showShort(getApplicationContext(), getString(R.string.no_manager));
                        } else {
                            functionMenus.clear();
                            functionMenus.addAll(result.getContent().getDataList());
                            // A new dialog is built on every tap of the add item, using the
                            // freshly loaded functionMenus.
                            ManagerMenuDialog dialog = new ManagerMenuDialog(CommManagerListActivity.this, functionMenus, 0);
                            dialog.setOnMenuConfirmListener(new ManagerMenuDialog.OnMenuConfirmListener() {
                                @Override
                                public void onMenuConfirmed(int tag) {
                                    // 将选中的功能模块 id 拼成逗号分隔的字符串
                                    selectedMenuIds = "";
                                    // Example: if entries with ids 3, 5 and 9 are checked, the
                                    // loop produces "3,5,9"; the first id has no leading comma.
                                    for (int i = 0; i < functionMenus.size(); i++) {
                                        if (functionMenus.get(i).isChecked) {
                                            if (TextUtils.isEmpty(selectedMenuIds)) {
                                                selectedMenuIds = String.valueOf(functionMenus.get(i).getId());
                                            } else {
                                                selectedMenuIds = selectedMenuIds + "," + String.valueOf(functionMenus.get(i).getId());
                                            }
                                        }
                                    }

                                    // If nothing is checked, no request is sent.
                                    if (!TextUtils.isEmpty(selectedMenuIds)) {
                                        submitMenuSelection();
                                    }
                                }
                            });
                            dialog.show();
                        }
                    }

                }, new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handleMenuError((Throwable) o);
                    }

                    public void handleMenuError(Throwable throwable) throws Exception {
                        hideLoading();
                        ToastUtils.showShort(ErrorHandler.handle(throwable).message);
                    }
                });
    }
}
