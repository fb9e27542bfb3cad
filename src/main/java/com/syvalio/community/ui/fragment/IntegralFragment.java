/*
 * Shows a paged, pull-to-refresh list of communities, each with its current sign-in status and its
 * points. Unlike a fragment that calls the API itself, this one asks CommunityListPresenter for
 * each page, and the presenter calls back onListLoaded or onLoadError. Page-number handling, list
 * replacement and appending work the same way as in the news list: page 1 replaces items, and
 * later pages append to them. Event-bus results with certain codes trigger a fresh refresh.
 * Tapping a row opens SignActivity for that community.
 */
package com.syvalio.community.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.syvalio.community.R;
import com.syvalio.community.api.bean.CommunityBean;
import com.syvalio.community.chat.ChatManager;
import com.syvalio.community.mvp.contract.CommunityListContract;
import com.syvalio.community.presenter.CommunityListPresenter;
import com.syvalio.community.ui.activity.SignActivity;
import com.syvalio.community.ui.helper.EmptyViewHelper;
import com.syvalio.community.ui.model.EmptyItem;
import com.selrivex.devkit.event.Result;
import com.selrivex.devkit.ui.BasePresenter;
import com.selrivex.devkit.util.CollectionUtils;
import com.selrivex.devkit.util.DateUtils;
import com.selrivex.devkit.util.ImageLoader;
import com.selrivex.devkit.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import net.idik.lib.slimadapter.SlimAdapter;
import net.idik.lib.slimadapter.SlimInjector;
import net.idik.lib.slimadapter.viewinjector.IViewInjector;

public class IntegralFragment extends BaseMainFragment
        implements OnLoadMoreListener, OnRefreshListener, CommunityListContract.CommunityListView {
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout mRefreshLayout;

    SlimAdapter adapter;
    /**
     * Typed as Object so it can hold both EmptyItem placeholders and CommunityBean.bean rows; it
     * is the same list given to the adapter, so it is only changed in place.
     */
    private List<Object> items = new ArrayList<>();
    private int page = 1;

    @Override
    public BasePresenter createPresenter() {
        return createCommunityPresenter();
    }

    @Override
    public boolean isEventBusEnabled() {
        // Returning true makes the base class deliver event-bus Results to onEvent.
        return true;
    }

    public static IntegralFragment newInstance(Bundle args) {
        IntegralFragment fragment = new IntegralFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_integral;
    }

    @Override
    public int getTitleResId() {
        return R.string.tab_integral;
    }

    public CommunityListPresenter createCommunityPresenter() {
        return new CommunityListPresenter();
    }

    @Override
    public void initView(View rootView) {
        super.initView(rootView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this.getContext()));
        mRefreshLayout.setRefreshFooter(new ClassicsFooter(this.getContext()));
        adapter = SlimAdapter.create()
                .register(R.layout.item_empty, new SlimInjector<EmptyItem>() {
                    @Override
                    public void onInject(EmptyItem data, IViewInjector injector) {
                        renderEmpty(data, injector);
                    }

                    public void renderEmpty(EmptyItem emptyItem, IViewInjector injector) {
                        EmptyViewHelper.bindEmptyView(emptyItem, injector);
                    }
                })
                .register(R.layout.item_integral, new SlimInjector<CommunityBean.bean>() {
                    @Override
                    public void onInject(CommunityBean.bean data, IViewInjector injector) {
                        bindIntegral(data, injector);
                    }

                    public void bindIntegral(CommunityBean.bean bean, IViewInjector injector) {
                        // Rows are recycled, so every branch below sets the background, the text
                        // colour and the text, so that no styling is left over from an earlier
                        // row.
                        TextView statusTv = (TextView) injector.findViewById(R.id.tv_status);//签到
                        // There are three cases: a blank lastDay means the user has not signed in;
                        // a date that DateUtils counts as today means signed; any other date means
                        // not signed. For example, a lastDay from yesterday shows the blue "not
                        // signed" style.
                        if (TextUtils.isEmpty(bean.getLastDay())) {
                            statusTv.setBackground(getResources().getDrawable(R.drawable.shape_invite_but1));
                            statusTv.setTextColor(getResources().getColor(R.color.colorBlue));
                            statusTv.setText(R.string.not_sign);
                        } else {
                            if (DateUtils.isToday(bean.getLastDay())) {
                                statusTv.setBackground(getResources().getDrawable(R.drawable.shape_invite_but));
                                statusTv.setTextColor(getResources().getColor(R.color.white));
                                statusTv.setText(R.string.signed);
                            } else {
                                statusTv.setBackground(getResources().getDrawable(R.drawable.shape_invite_but1));
                                statusTv.setTextColor(getResources().getColor(R.color.colorBlue));
                                statusTv.setText(R.string.not_sign);
                            }
                        }
                        injector.text(R.id.tv_title, bean.getName())
                                .text(R.id.tv_content, bean.getIntroduction())
                                .text(R.id.tv_jf, getString(R.string.all_jf) + bean.getJf())
                                .with(R.id.iv_icon, new IViewInjector.Action() {
                                    @Override
                                    public void action(View view) {
                                        loadIcon((ImageView) view);
                                    }

                                    public void loadIcon(ImageView iconView) {
                                        ImageLoader.load(bean.getPic(), R.drawable.um_group,
                                                R.drawable.um_group, iconView);
                                    }
                                })
                                .clicked(R.id.linear, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Bundle bundle = new Bundle();
                                        // SignActivity receives the community id under the key
                                        // "commid".
                                        bundle.putString("commid", bean.getId());
                                        openActivity(SignActivity.class, bundle);
                                    }
                                });


                    }
                }
                )
                .attachTo(mRecyclerView);
        // The adapter is bound to items before the refresh listeners are set, so callbacks never
        // see an unbound adapter.
        adapter.updateData(items);

        mRefreshLayout.setOnLoadMoreListener(this);
        mRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onFirstUserVisible() {
        super.onFirstUserVisible();
        onRefresh(null);
    }

    // Events with these codes affect the community list, so reload it
    @Override
    public void onEvent(Result result) {
        switch (result.getCode()) {
            case 55:
            case 60:
            case 77:
            case 78:
            case 79:
                // The binding sets mRefreshLayout to null when it unbinds, and an event can arrive
                // after that, so the null check avoids a crash; autoRefresh goes through onRefresh
                // and reloads from page 1.
                if (mRefreshLayout != null) {
                    mRefreshLayout.autoRefresh();
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Raised before the request; onLoadError lowers it again if that page fails.
        page++;
        ((CommunityListPresenter) presenter).loadCommunities(ChatManager.getInstance().getCurrentUserId(), page, 10, ChatManager.getInstance().getLoginName());
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Sends the current user id, the page, a page size of 10 and the login name, the same
        // arguments as load-more apart from the page.
        page = 1;
        ((CommunityListPresenter) presenter).loadCommunities(ChatManager.getInstance().getCurrentUserId(), page, 10, ChatManager.getInstance().getLoginName());
    }

    @Override
    public void onListLoaded(List<CommunityBean.bean> data) {
        // Page 1 replaces the list and clears any no-more-data state. A later page either appends
        // its data, or, if the data is empty or null, shows a toast and marks paging finished
        // until the next refresh.
        if (page == 1) {
            mRefreshLayout.finishRefresh();
            mRefreshLayout.resetNoMoreData();
            items.clear();
            if (data != null) {
                items.addAll(data);
            }
            EmptyViewHelper.showEmptyView(items);
            adapter.notifyDataSetChanged();
        } else {
            if (CollectionUtils.isEmpty(data)) {
                ToastUtils.showShort(getContext(), getString(R.string.no_more_data));
                mRefreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                items.addAll(data);
                adapter.notifyDataSetChanged();
                mRefreshLayout.finishLoadMore();
            }
        }
    }

    @Override
    public void onLoadError(Throwable e) {
        // The base class's error handling runs first; the list and paging state are adjusted after
        // it.
        super.onLoadError(e);
        // A failed first page empties the list. A failed later page keeps the items already
        // loaded and steps page back, so the next load-more asks for it again.
        if (page == 1) {
            mRefreshLayout.finishRefresh();
            mRefreshLayout.resetNoMoreData();
            items.clear();
            adapter.notifyDataSetChanged();
        } else {
            page--;
            mRefreshLayout.finishLoadMore();
        }
    }

    @Override
    public void hideLoading() {
        super.hideLoading();

    }

    @Override
    public void onLoadFinish() {

    }
}
