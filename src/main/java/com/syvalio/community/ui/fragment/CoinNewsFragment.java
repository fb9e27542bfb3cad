/*
 * Shows a paged news list with pull-to-refresh and load-more, and lets the user toggle a like on
 * each item. pageIndex is the only paging state: refresh resets it to 1, load-more increments it,
 * and loadNews requests that page in pages of 10. Page 1 replaces the list and resets the
 * no-more-data flag, while later pages append or, when empty, mark the end. Likes are sent to the
 * server, and the local item changes only when the call succeeds.
 */
package com.syvalio.community.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import io.reactivex.functions.Consumer;

import butterknife.BindView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.syvalio.community.ApiManager;
import com.syvalio.community.R;
import com.syvalio.community.api.bean.HttpResult;
import com.syvalio.community.api.bean.NewInfoBean;
import com.syvalio.community.api.client.RxSchedulers;
import com.syvalio.community.chat.ChatManager;
import com.syvalio.community.error.handler.ErrorHandler;
import com.syvalio.community.ui.base.AppBaseFragment;
import com.syvalio.community.ui.helper.EmptyViewHelper;
import com.syvalio.community.ui.model.EmptyItem;
import com.selrivex.devkit.util.CollectionUtils;
import com.selrivex.devkit.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import net.idik.lib.slimadapter.SlimAdapter;
import net.idik.lib.slimadapter.SlimInjector;
import net.idik.lib.slimadapter.viewinjector.IViewInjector;

public class CoinNewsFragment extends AppBaseFragment implements OnLoadMoreListener, OnRefreshListener {

    /**
     * Views are assigned by CoinNewsFragment_ViewBinding from the inflated layout before initView
     * uses them.
     */
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout mRefreshLayout;
    /**
     * Renders newsList with two layouts, one for EmptyItem entries and one for news entries,
     * chosen by each entry's type.
     */
    SlimAdapter adapter;

    /**
     * 1-based page that the next loadNews call requests; page 1 means a fresh load.
     */
    private int pageIndex = 1;
    /**
     * Holds every loaded page in order; it is handed to the adapter once in initView and
     * afterwards only changed in place, with notifyDataSetChanged after each change.
     */
    private List<NewInfoBean.bean> newsList = new ArrayList<>();

    /**
     * Builds the fragment with the given arguments bundle, which this class does not read.
     */
    public static CoinNewsFragment newInstance(Bundle bundle) {
        CoinNewsFragment fragment = new CoinNewsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_coin_news;
    }

    @Override
    public void initView(View view) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // The footer shows the load-more state that onLoadMore starts and loadNews finishes.
        mRefreshLayout.setRefreshFooter(new ClassicsFooter(getContext()));
        adapter = SlimAdapter.create()
                .register(R.layout.item_empty, new SlimInjector<EmptyItem>() {
                    @Override
                    public void onInject(EmptyItem pData, IViewInjector pIViewInjector) {
                        injectEmpty((EmptyItem) pData, pIViewInjector);
                    }

                    public void injectEmpty(EmptyItem pData, IViewInjector pIViewInjector) {
                        EmptyViewHelper.bindEmptyView(pData, pIViewInjector);
                    }
                })
                .register(R.layout.item_frag_news, new SlimInjector<NewInfoBean.bean>() {
                    @Override
                    public void onInject(NewInfoBean.bean pData, IViewInjector injector) {
                        injectNews((NewInfoBean.bean) pData, injector);
                    }

                    // The like icon is selected when getIsPraise is nonzero, and a tap sends the
                    // opposite state: 0 sends 1, and any other value sends 0.
                    public void injectNews(final NewInfoBean.bean pData, IViewInjector pIViewInjector) {
                        ImageView ivPraise = pIViewInjector.findViewById(R.id.iv_zan);
                        if (pData.getIsPraise() == 0) {
                            ivPraise.setSelected(false);
                        } else {
                            ivPraise.setSelected(true);
                        }
                        pIViewInjector
                                .text(R.id.tv_title, pData.getSubject())
                                .text(R.id.tv_content, pData.getContent())
                                .text(R.id.tv_time, pData.getSendDate())
                                .text(R.id.tv_zan_num, String.valueOf(pData.getLikenumInt()))
                                .clicked(R.id.iv_zan, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (pData.getIsPraise() == 0) {
                                            praise(pData, 1);
                                        } else {
                                            praise(pData, 0);
                                        }
                                    }
                                });
                    }
                })
                .attachTo(mRecyclerView);
        adapter.updateData(newsList);
        mRefreshLayout.setOnLoadMoreListener(this);
        mRefreshLayout.setOnRefreshListener(this);
        // Loads page 1 last, once the listeners and adapter exist. onRefresh ignores its argument, so null
        // is passed.
        onRefresh((RefreshLayout) null);
    }

    @Override
    public void onFirstUserVisible() {
        super.onFirstUserVisible();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout pRefreshLayout) {
        // Advances before loading; if that page fails, the error handler steps it back.
        pageIndex++;
        loadNews();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout pRefreshLayout) {
        // Restarting at page 1 makes loadNews replace the list instead of appending to it.
        pageIndex = 1;
        loadNews();
    }

    /**
     * Requests page pageIndex with 10 items for the current user; the result handler branches on
     * pageIndex to decide between replacing and appending.
     */
    private void loadNews() {
        ApiManager.getInstance()
                .getNewsInfoList(
                        ChatManager.getInstance().getCurrentUserId(),
                        pageIndex,
                        10,
                        ChatManager.getInstance().getLoginName()
                )
                .compose(RxSchedulers.applySchedulers())
                .as(bindUntilDestroy())
                .subscribe(new Consumer<HttpResult<NewInfoBean>>() {
                    public void accept(HttpResult<NewInfoBean> pHttpResult) throws Exception {
                        List<NewInfoBean.bean> dataList = pHttpResult.getContent().getDataList();
                        // Page 1 stops the refresh spinner, clears any earlier end-of-data state
                        // and replaces the list; a null data list leaves it empty.
                        if (pageIndex == 1) {
                            mRefreshLayout.finishRefresh();
                            mRefreshLayout.resetNoMoreData();
                            newsList.clear();
                            if (dataList != null) {
                                newsList.addAll(dataList);
                            }
                            // EmptyViewHelper.showEmptyView is called after every first-page load,
                            // whether or not data came back.
                            EmptyViewHelper.showEmptyView(newsList);
                            adapter.notifyDataSetChanged();
                        } else {
                            // A later page with no rows ends paging: the footer switches to
                            // no-more-data until the next refresh calls resetNoMoreData, and
                            // pageIndex stays at the empty page.
                            if (CollectionUtils.isEmpty(dataList)) {
                                ToastUtils.showShort(getContext(), getString(R.string.no_more_data));
                                mRefreshLayout.finishLoadMoreWithNoMoreData();
                            } else {
                                // Non-empty pages are appended after the existing items; with 10
                                // per page, page 3 supplies items 21 to 30.
                                newsList.addAll(pHttpResult.getContent().getDataList());
                                adapter.notifyDataSetChanged();
                                mRefreshLayout.finishLoadMore();
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    public void accept(Throwable pThrowable) throws Exception {
                        // A failed first page clears the list, while a failed later page keeps
                        // what is loaded and steps pageIndex back, so the next load-more asks for
                        // it again. The error is toasted in both cases.
                        if (pageIndex == 1) {
                            mRefreshLayout.finishRefresh();
                            mRefreshLayout.resetNoMoreData();
                            newsList.clear();
                            EmptyViewHelper.showEmptyView(newsList);
                            adapter.notifyDataSetChanged();
                        } else {
                            pageIndex--;
                            mRefreshLayout.finishLoadMore();
                        }
                        ToastUtils.showShort(ErrorHandler.handle(pThrowable).message);
                    }
                });
    }

    /**
     * 点赞
     */
    private void praise(final NewInfoBean.bean pData, final int flag) {
        // Sends the like state for this item, with its id as a string and flag 1 to like or 0 to
        // unlike. The local item changes only after success: a count of 5 becomes 6 on a like and
        // 4 on an unlike, and a count already at 0 stays 0. A failure is ignored, leaving the icon
        // and count as they were.
        ApiManager.getInstance()
                .updatePraise(
                        ChatManager.getInstance().getCurrentUserId(),
                        String.valueOf(pData.getId()),
                        "2",
                        ChatManager.getInstance().getLoginName(),
                        String.valueOf(flag)
                )
                .compose(RxSchedulers.applySchedulers())
                .as(bindUntilDestroy())
                .subscribe(new Consumer<HttpResult>() {
                    public void accept(HttpResult pHttpResult) throws Exception {
                        pData.setIsPraise(flag);
                        if (flag == 0) {
                            if (pData.getLikenumInt() != 0)
                                pData.setLikenumInt(pData.getLikenumInt() - 1);
                        } else {
                            pData.setLikenumInt(pData.getLikenumInt() + 1);
                        }
                        adapter.notifyDataSetChanged();
                    }
                }, new Consumer<Throwable>() {
                    public void accept(Throwable pThrowable) throws Exception {

                    }
                });
    }
}
