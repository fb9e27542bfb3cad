/*
 * Lists the developers of the team named by the "id" extra, ten per page, inside a pull-to-refresh
 * layout. Each row has a switch that flips the developer's status between 0 and 1 on the server.
 * Refresh resets pageIndex to 1 and replaces the list, while load-more raises pageIndex and
 * appends. Both go through loadDevelopers and the shared developers list the adapter shows. A
 * status change reaches the row only after the server reports errorCode 0. The menu opens
 * AddDeveloperActivity for the same team.
 */
package com.syvalio.community.ui.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Switch;

import io.reactivex.functions.Consumer;

import butterknife.BindView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.syvalio.community.ApiManager;
import com.syvalio.community.R;
import com.syvalio.community.api.bean.CommDeveloperBean;
import com.syvalio.community.api.bean.HttpResult;
import com.syvalio.community.api.client.RxSchedulers;
import com.syvalio.community.chat.ChatManager;
import com.syvalio.community.error.handler.ErrorHandler;
import com.syvalio.community.ui.base.AppBaseActivity;
import com.selrivex.devkit.event.Result;
import com.selrivex.devkit.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import net.idik.lib.slimadapter.SlimAdapter;
import net.idik.lib.slimadapter.SlimInjector;
import net.idik.lib.slimadapter.viewinjector.IViewInjector;

public class DeveloperListActivity extends AppBaseActivity implements OnLoadMoreListener, OnRefreshListener {
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout mRefreshLayout;
    SlimAdapter adapter;

    /**
     * Loads change this list in place and then call notifyDataSetChanged to redraw the rows.
     */
    private List<CommDeveloperBean.bean> developers = new ArrayList<>();
    /**
     * 1-based page number sent to the server. onLoadMore raises it, onRefresh resets it, and a
     * failed later page lowers it again.
     */
    private int pageIndex = 1;
    private String teamId = "";

    @Override
    public int getLayoutId() {
        return R.layout.activity_developer_list;
    }

    @Override
    public boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void initViews() {
        teamId = getIntent().getExtras().getString("id");

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = SlimAdapter.create()
                .register(R.layout.item_developer_list, new SlimInjector<CommDeveloperBean.bean>() {
                    @Override
                    public void onInject(final CommDeveloperBean.bean developer, final IViewInjector injector) {
                        // Rows are reused, so the switch is set from the stored status on every
                        // bind: 0 shows unchecked, and any other value shows checked.
                        final Switch s = ((Switch) injector.findViewById(R.id.switch_c));

                        if (developer.getStatus() == 0) {
                            s.setChecked(false);
                        } else {
                            s.setChecked(true);
                        }

                        injector.text(R.id.tv_name, developer.getName())
                                .clicked(R.id.switch_c, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Asks for the opposite of the stored status, not of the
                                        // switch's current state: 1 asks for 0, and anything else
                                        // asks for 1.
                                        if (developer.getStatus() == 1) {
                                            updateDeveloperStatus(developer, 0);
                                        } else {
                                            updateDeveloperStatus(developer, 1);
                                        }
                                    }
                                });
                    }
                })
                .attachTo(mRecyclerView);
        adapter.updateData(developers);

        mRefreshLayout.setOnLoadMoreListener(this);
        mRefreshLayout.setOnRefreshListener(this);
        // autoRefresh fires onRefresh, which loads page 1.
        mRefreshLayout.autoRefresh();
    }

    @Override
    public void applyTransition(Result result) {
        // Result code 57 repeats the mRefreshLayout.autoRefresh() call made at startup.
        switch (result.getCode()) {
            case 57:
                mRefreshLayout.autoRefresh();
                break;
        }
    }

    private void loadDevelopers() {
        // Page size is fixed at 10 here, and the request is made as the current chat user.
        ApiManager.getInstance()
                .getCommDeveloperList(ChatManager.getInstance().getCurrentUserId(), teamId, pageIndex, 10)
                .compose(RxSchedulers.applySchedulers())
                .as(bindUntilDestroy())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(@NonNull Object httpResult) throws Exception {
                        onLoadSuccess(((HttpResult<CommDeveloperBean>) httpResult));
                    }

                    public void onLoadSuccess(HttpResult<CommDeveloperBean> result) throws Exception {
                        // Both finish calls run whichever gesture started the load, so one handler
                        // serves refresh and load-more.
                        mRefreshLayout.finishLoadMore();
                        mRefreshLayout.finishRefresh();

                        // Page 1 replaces the list. A later page appends, and an empty later page
                        // only shows a toast.
                        if (pageIndex == 1) {
                            developers.clear();
                            int len = result.getContent().getDataList().size();
                            developers.addAll(result.getContent().getDataList());
                        } else {
                            if (((HttpResult<CommDeveloperBean>) result).getContent().getDataList().size() == 0) {
                                ToastUtils.showShort(getApplicationContext(), getString(R.string.no_more_data));
                            } else {
                                developers.addAll(result.getContent().getDataList());
                            }
                        }

                        adapter.notifyDataSetChanged();
                    }
                }, new Consumer() {
                    @Override
                    public void accept(@NonNull Object o) throws Exception {
                        onLoadError((Throwable) o);
                    }

                    public void onLoadError(Throwable exception) throws Exception {
                        // A failed later page is asked for again on the next load-more.
                        if (pageIndex > 1) {
                            pageIndex--;
                        }
                        mRefreshLayout.finishLoadMore();
                        mRefreshLayout.finishRefresh();
                        ToastUtils.showShort(ErrorHandler.handle(exception).message);
                    }
                });
    }

    // next page
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // The counter is raised before the request and is lowered again only on error, so after
        // an empty page 3 the next call asks for page 4.
        pageIndex += 1;
        loadDevelopers();
    }

    // reload from the first page
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        pageIndex = 1;
        loadDevelopers();
    }

    /**
     * Sends the developer id and the wanted status as strings. On errorCode 0 the bean's status is
     * updated and the rows are rebound; otherwise the server's errorInfo is shown.
     */
    private void updateDeveloperStatus(final CommDeveloperBean.bean developer, final int status) {

        ApiManager.getInstance()
                .updateCommDeveloper(ChatManager.getInstance().getCurrentUserId(),
                        ChatManager.getInstance().getLoginName(), teamId, String.valueOf(developer.getId()), String.valueOf(status))
                .compose(RxSchedulers.applySchedulers())
                .as(bindUntilDestroy())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(@NonNull Object httpResult) throws Exception {
                        onStatusSuccess(((HttpResult<Void>) httpResult));
                    }

                    public void onStatusSuccess(HttpResult<Void> result) throws Exception {
                        if (result.getProp().getErrorCode() == 0) {
                            developer.setStatus(status);
                            adapter.notifyDataSetChanged();
                        } else {
                            ToastUtils.showShort(getApplicationContext(), result.getProp().getErrorInfo());
                            // Rebinding puts the tapped switch back to the stored status.
                            adapter.notifyDataSetChanged();
                        }
                    }
                }, new Consumer() {
                    @Override
                    public void accept(@NonNull Object o) throws Exception {
                        onStatusError((Throwable) o);
                    }

                    public void onStatusError(Throwable exception) throws Exception {
                        ToastUtils.showShort(ErrorHandler.handle(exception).message);
                        // A failed request is treated like a rejected change: the rows are rebound
                        // from the unchanged status.
                        adapter.notifyDataSetChanged();
                    }
                });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.chat_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_add:
                Bundle bundle = new Bundle();
                // Passes the team id under the same "id" key this screen reads from its own
                // extras.
                bundle.putString("id", teamId);
                openActivity(AddDeveloperActivity.class, bundle);
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
