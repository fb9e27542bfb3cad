/*
 * Shows a paged, pull-to-refresh list of news items fetched straight from ApiManager, ten per
 * request, with a separate row type for EmptyItem placeholders. Pulling down calls onRefresh,
 * which resets page to 1. Reaching the bottom calls onLoadMore, which raises page. Both then call
 * loadNews, whose result handler reads page to choose between replacing the list and appending to
 * it. The adapter is given the items list once in initView, and every later change edits that list
 * in place and then calls notifyDataSetChanged. Tapping a row reports a read to the server and
 * opens the item's link in WebViewActivity.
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
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.syvalio.community.ApiManager;
import com.syvalio.community.R;
import com.syvalio.community.api.bean.HttpResult;
import com.syvalio.community.api.bean.NewRichInfoBean;
import com.syvalio.community.api.client.RxSchedulers;
import com.syvalio.community.chat.ChatManager;
import com.syvalio.community.error.handler.ErrorHandler;
import com.syvalio.community.ui.activity.WebViewActivity;
import com.syvalio.community.ui.base.AppBaseFragment;
import com.syvalio.community.ui.helper.EmptyViewHelper;
import com.syvalio.community.ui.model.EmptyItem;
import com.selrivex.devkit.util.CollectionUtils;
import com.selrivex.devkit.util.ImageLoader;
import com.selrivex.devkit.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import net.idik.lib.slimadapter.SlimAdapter;
import net.idik.lib.slimadapter.SlimInjector;
import net.idik.lib.slimadapter.viewinjector.IViewInjector;

public class HotCommunityFragment extends AppBaseFragment implements OnLoadMoreListener, OnRefreshListener {
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout mRefreshLayout;
    /**
     * Created in initView, so it is null until then; the network callbacks and recordRead use it
     * without a check and rely on initView having run.
     */
    SlimAdapter adapter;

    /**
     * Page number of the current request, starting at 1. loadNews's callbacks read it when the
     * response arrives, not when the request was sent, so page 1 means "replace the list" and
     * anything higher means "append".
     */
    private int page = 1;
    /**
     * The one list the adapter renders. initView hands it to updateData, and later code clears it
     * and appends to it in place, so replacing it with a new list would disconnect it from the
     * adapter.
     */
    private List<NewRichInfoBean.bean> items = new ArrayList<>();

    public static HotCommunityFragment newInstance(Bundle args) {
        HotCommunityFragment fragment = new HotCommunityFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_hot_community;
    }

    @Override
    public void initView(View rootView) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.getContext());
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRefreshLayout.setRefreshFooter(new ClassicsFooter(this.getContext()));
        // SlimAdapter picks the layout for each item by its class: EmptyItem uses item_empty and
        // NewRichInfoBean.bean uses item_frag_news1.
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
                .register(R.layout.item_frag_news1, new SlimInjector<NewRichInfoBean.bean>() {
                    @Override
                    public void onInject(NewRichInfoBean.bean data, IViewInjector injector) {
                        bindNews(data, injector);
                    }

                    public void bindNews(NewRichInfoBean.bean bean, IViewInjector injector) {
                        // The read-count label is the string resource, two spaces, then the count,
                        // e.g. label + "  " + 12; recordRead changes that count and re-renders it.
                        injector.text(R.id.tv_title, bean.getSubject())
                                .text(R.id.tv_content, bean.getContent())
                                .text(R.id.tv_time, bean.getSendDate())
                                .text(R.id.tv_read_num, getString(R.string.txt_read_num) + "  " + bean.getReads())
                                .with(R.id.iv_icon, new IViewInjector.Action() {
                                    @Override
                                    public void action(View view) {
                                        loadIcon((ImageView) view);
                                    }

                                    public void loadIcon(ImageView iconView) {
                                        // image_holder is passed for both drawable arguments, and
                                        // the load goes through the application context, not this
                                        // fragment.
                                        ImageLoader.loadWithAppContext(bean.getImage(), R.drawable.image_holder,
                                                R.drawable.image_holder, iconView);
                                    }
                                })
                                .clicked(R.id.linear, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The read report is asynchronous, so the activity opens
                                        // without waiting for it; its success handler changes the
                                        // count behind the opened screen.
                                        recordRead(bean);
                                        Bundle bundle = new Bundle();
                                        // WebViewActivity receives the item's link under the key
                                        // "url".
                                        bundle.putString("url", bean.getLink());
                                        openActivity(WebViewActivity.class, bundle);
                                    }
                                });
                    }
                })
                .attachTo(mRecyclerView);
        // The listeners are set after the adapter exists, so a refresh or load-more callback
        // always finds adapter non-null.
        mRefreshLayout.setOnLoadMoreListener(this);
        mRefreshLayout.setOnRefreshListener(this);
        adapter.updateData(items);
    }

    @Override
    public void onFirstUserVisible() {
        super.onFirstUserVisible();
        // onRefresh ignores its argument, so null is passed here even though the parameter is
        // marked @NonNull; the first load happens only when the fragment first becomes visible to
        // the user.
        onRefresh(null);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Page is raised before the request; if it fails, onError lowers it again, so a retry asks
        // for the same page.
        page++;
        loadNews();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        page = 1;
        loadNews();
    }

    private void loadNews() {
        // Requests the current user's items for the current page, ten per page, with
        // RxSchedulers.applySchedulers applied and the subscription tied to the fragment through
        // bindUntilDestroy.
        ApiManager.getInstance().getNewsRichInfoList(ChatManager.getInstance().getCurrentUserId(), page, 10)
                .compose(RxSchedulers.applySchedulers())
                .as(this.bindUntilDestroy())
                .subscribe(new Consumer<HttpResult<NewRichInfoBean>>() {
                    @Override
                    public void accept(HttpResult<NewRichInfoBean> result) throws Exception {
                        onResult(result);
                    }

                    public void onResult(HttpResult<NewRichInfoBean> result) throws Exception {
                        // getContent() is dereferenced without a check, but the list inside may be
                        // null, and both branches below handle a null list.
                        List<NewRichInfoBean.bean> dataList = result.getContent().getDataList();
                        // Page 1 is a refresh: stop the refresh spinner and clear any earlier "no
                        // more data" state so load-more works again, then rebuild items from this
                        // response.
                        if (page == 1) {
                            mRefreshLayout.finishRefresh();
                            mRefreshLayout.resetNoMoreData();
                            items.clear();
                            if (dataList != null) {
                                items.addAll(dataList);
                            }
                            EmptyViewHelper.showEmptyView(items);
                            adapter.notifyDataSetChanged();
                        } else {
                            // An empty later page ends paging. For example, if page 3 comes back
                            // empty, page stays at 3, the footer switches to no-more-data, and
                            // further load-more is blocked until a refresh calls resetNoMoreData.
                            if (CollectionUtils.isEmpty(dataList)) {
                                ToastUtils.showShort(getContext(), getString(R.string.no_more_data));
                                mRefreshLayout.finishLoadMoreWithNoMoreData();
                            } else {
                                // Appends to what is already shown; the footer is released only
                                // after the adapter has been notified.
                                items.addAll(result.getContent().getDataList());
                                adapter.notifyDataSetChanged();
                                mRefreshLayout.finishLoadMore();
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        onError(throwable);
                    }

                    public void onError(Throwable e) throws Exception {
                        // A failed first page clears the list and goes through the empty view
                        // helper. A failed later page keeps what is already shown and steps page
                        // back, so the next load-more asks for it again. Both cases toast the
                        // message from ErrorHandler.
                        if (page == 1) {
                            mRefreshLayout.finishRefresh();
                            mRefreshLayout.resetNoMoreData();
                            items.clear();
                            EmptyViewHelper.showEmptyView(items);
                            adapter.notifyDataSetChanged();
                        } else {
                            page--;
                            mRefreshLayout.finishLoadMore();
                        }
                        ToastUtils.showShort(ErrorHandler.handle(e).message);
                    }
                });
    }

    /**
     * Reports a read of the tapped item, sending its id as a string together with the current user
     * id and the fixed argument "3".
     */
    private void recordRead(NewRichInfoBean.bean bean) {
        ApiManager.getInstance().updateReads(ChatManager.getInstance().getCurrentUserId(),
                String.valueOf(bean.getId()), "3")
                .compose(RxSchedulers.applySchedulers())
                .as(this.bindUntilDestroy())
                .subscribe(new Consumer<HttpResult>() {

                    @Override
                    public void accept(HttpResult httpResult) throws Exception {
                        onResult(httpResult);
                    }

                    public void onResult(HttpResult result) throws Exception {
                        // Bumps the count locally instead of fetching it again, so a row showing
                        // 12 reads shows 13 after the next render; a failed report goes to an
                        // empty handler and leaves the count unchanged.
                        bean.setReads(bean.getReads()+1);
                        adapter.notifyDataSetChanged();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        onError(throwable);
                    }

                    public void onError(Throwable e) throws Exception {
                    }
                });
    }

}
