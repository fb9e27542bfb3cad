/*
 * Shows a paged list of news items for the id passed in the launching intent, requesting ten per
 * page, with pull-to-refresh and load-more. initViews reads the id, attaches a SlimAdapter to the
 * shared newsList and starts an automatic refresh. onRefresh and onLoadMore set pageIndex and then
 * call loadNews. The response handlers branch on pageIndex to decide whether to replace or append
 * rows and which state of the refresh layout to close. Because pageIndex is the only link between
 * a request and how its answer is applied, it must be set before loadNews runs.
 */
package com.syvalio.community.ui.activity;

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
import com.syvalio.community.api.bean.PNNewInfoBean;
import com.syvalio.community.api.client.RxSchedulers;
import com.syvalio.community.chat.ChatManager;
import com.syvalio.community.error.handler.ErrorHandler;
import com.syvalio.community.util.ImageUrlUtils;
import com.syvalio.community.ui.base.AppBaseActivity;
import com.selrivex.devkit.util.CollectionUtils;
import com.selrivex.devkit.util.ImageLoader;
import com.selrivex.devkit.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import net.idik.lib.slimadapter.SlimAdapter;
import net.idik.lib.slimadapter.SlimInjector;
import net.idik.lib.slimadapter.viewinjector.IViewInjector;

public class PNNewsListActivity extends AppBaseActivity implements OnLoadMoreListener, OnRefreshListener {
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout mRefreshLayout;

    SlimAdapter adapter;
    /**
     * The adapter is given this list once in initViews; later changes mutate the same instance and
     * then call notifyDataSetChanged, so the field must not be reassigned.
     */
    private List<PNNewInfoBean.bean> newsList = new ArrayList<>();
    // 当前页数
    private int pageIndex = 1;
    /**
     * Sent with every page request; replaced in initViews by the "id" extra of the launching
     * intent.
     */
    private String newsId = "";

    @Override
    public void initViews() {
        Bundle bundle = getIntent().getExtras();
        newsId = bundle.getString("id");
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The footer shows the load-more and no-more-data states driven by the finishLoadMore
        // calls in loadNews.
        mRefreshLayout.setRefreshFooter(new ClassicsFooter(this));
        adapter = SlimAdapter.create().register(R.layout.item_pn_new, new SlimInjector<PNNewInfoBean.bean>() {
            @Override
            public void onInject(final PNNewInfoBean.bean item, IViewInjector injector) {
                bindItem(item, injector);
            }

            // Fills one row with the item's image, subject, note and creation time prefixed by the
            // send-time label, and makes the row open its link.
            public void bindItem(final PNNewInfoBean.bean item, IViewInjector injector) {
                ImageView ivIcon = (ImageView)injector.findViewById(R.id.iv_icon);
                ImageLoader.load(ImageUrlUtils.getFullUrl(item.getImage()),R.drawable.image_holder,R.drawable.image_holder,ivIcon);
                injector.text(R.id.tv_title, item.getSubject())
                        .text(R.id.tv_content, item.getNote())
                        .text(R.id.tv_time, getString(R.string.txt_send_time) + item.getCreateTime())
                        .with(R.id.iv_icon, new IViewInjector.Action<ImageView>() {
                            @Override
                            public void action(ImageView view) {
                                loadIcon(view);
                            }

                            public void loadIcon(ImageView imageView) {
                                ImageLoader.load(ImageUrlUtils.getFullUrl(item.getImage()),R.drawable.image_holder,R.drawable.image_holder,imageView);
                            }
                        }).clicked(R.id.linear, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("url", item.getLink());
                        openActivity(WebViewActivity.class, bundle);
                    }
                });
            }


        }).attachTo(mRecyclerView);
        // Binds the still-empty list so that later clear and addAll calls on newsList reach the
        // adapter.
        adapter.updateData(newsList);
        mRefreshLayout.setOnLoadMoreListener(this);
        mRefreshLayout.setOnRefreshListener(this);
        // autoRefresh leads to onRefresh, which performs the first page load, so initViews never
        // calls loadNews itself.
        mRefreshLayout.autoRefresh();
    }

    private void loadNews() {
        // Asks for page pageIndex, page size 10, for the current chat user and newsId; the
        // consumers below read pageIndex as it is when the response arrives.
        ApiManager.getInstance()
                .getPNNewsList(
                        ChatManager.getInstance().getCurrentUserId(),
                        pageIndex,
                        10,
                        newsId)
                .compose(RxSchedulers.<HttpResult<PNNewInfoBean>>applySchedulers())
                .as(bindUntilDestroy())
                .subscribe(new Consumer<HttpResult<PNNewInfoBean>>() {
                    @Override
                    public void accept(HttpResult<PNNewInfoBean> result) throws Exception {
                        List<PNNewInfoBean.bean> dataList = result.getContent().getDataList();
                        // For page 1, the refresh is closed and the no-more-data flag is reset, so
                        // load-more works again after an earlier end of list.
                        if (pageIndex == 1) {
                            // 刷新
                            mRefreshLayout.finishRefresh(); // 停止刷新
                            mRefreshLayout.resetNoMoreData();
                            // An empty first page keeps the rows already shown and only shows a
                            // toast.
                            if (CollectionUtils.isEmpty(dataList)) {
                                ToastUtils.showShort(getString(R.string.empty_data));
                            } else {
                                // 如果当前列表已经有数据，先清空
                                newsList.clear();
                                newsList.addAll(dataList);
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            // 加载更多
                            if (CollectionUtils.isEmpty(dataList)) {
                                ToastUtils.showShort(getString(R.string.no_more_data));
                                mRefreshLayout.finishLoadMoreWithNoMoreData(); // 停止加载
                            } else {
                                newsList.addAll(dataList);
                                adapter.notifyDataSetChanged();
                                mRefreshLayout.finishLoadMore(); // 停止加载
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failed refresh only closes the refresh state; the current rows stay as
                        // they were.
                        if (pageIndex == 1) {
                            mRefreshLayout.finishRefresh(); // 停止刷新
                            mRefreshLayout.resetNoMoreData();
                        } else {
                            // the failed page is asked for again on the next load-more
                            pageIndex--;
                            mRefreshLayout.finishLoadMore(); // 停止加载
                        }
                        ToastUtils.showShort(ErrorHandler.handle(throwable).message);
                    }
                });
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Advanced before loading so that loadNews asks for the next page; the error handler
        // undoes this step.
        pageIndex++;
        loadNews();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Back to 1 so that the response replaces the list instead of appending to it.
        pageIndex = 1;
        loadNews();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_pn_new;
    }
}
