/*
 * Lists the current user's communities and lets the user open one or start creating a new one.
 * initViews sets up a SlimAdapter over the communities list. loadCommunities then requests the
 * list for the current user and login name, appends the returned entries and tells the adapter to
 * redraw. Tapping a row opens CommunityIndexActivity, and tapping the add row opens
 * CreateCommunity1Activity. A loading indicator is shown for the request and hidden on both
 * success and failure.
 */
package com.syvalio.community.ui.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import io.reactivex.functions.Consumer;

import butterknife.BindView;
import butterknife.OnClick;

import com.syvalio.community.ApiManager;
import com.syvalio.community.R;
import com.syvalio.community.api.bean.CommunityBean;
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

public class CommunityManagerActivity extends AppBaseActivity {

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    SlimAdapter adapter;
    @BindView(R.id.linear_add)
    LinearLayout m_llAdd;
    /**
     * Page sent to getCommunityList. It starts at 1 and nothing in this class changes it, so every
     * load asks for page 1.
     */
    private int page = 1;
    /**
     * Filled only by the success callback in loadCommunities, which appends to it; it starts
     * empty, so the list shows no rows until the first response arrives.
     */
    private List<CommunityBean.bean> communities = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_community_manager;
    }

    @Override
    public void applyTransition(Result result) {
        super.applyTransition(result);

    }

    @Override
    public void initViews() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = SlimAdapter.create()
                .register(R.layout.item_community_manager, new SlimInjector<CommunityBean.bean>() {
                    @Override
                    public void onInject(CommunityBean.bean data, IViewInjector injector) {
                        bindItem(data, injector);
                    }

                    public void bindItem(CommunityBean.bean item, IViewInjector injector) {
                        // Each row shows the community name in tv_title, and a tap on R.id.linear
                        // starts CommunityIndexActivity from the application context.
                        injector.text(R.id.tv_title, item.getName())
                                .clicked(R.id.but_setting, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                })
                                .clicked(R.id.linear, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(getApplicationContext(), CommunityIndexActivity.class);
                                        startActivity(intent);
                                    }
                                });
                    }
                })
                .attachTo(mRecyclerView);
        // The adapter gets the still-empty list here. The request below appends to this same field
        // and then calls notifyDataSetChanged instead of passing a new list.
        adapter.updateData(communities);
        loadCommunities();
    }

    @OnClick(R.id.linear_add)
    public void onViewClicked(View view) {
        // Only linear_add is bound to this handler, but the id is still checked before the create
        // screen is started.
        if (view.getId() == R.id.linear_add) {
            startActivity(new Intent(this, CreateCommunity1Activity.class));
        }
    }

    private void loadCommunities() {
        showLoading();
        // Arguments are the current user id, the page, a page size of 10 and the login name. The
        // stream is scheduled by RxSchedulers.applySchedulers and passed through bindUntilDestroy
        // before subscribing.
        ApiManager.getInstance()
                .getCommunityList(ChatManager.getInstance().getCurrentUserId(), page, 10, ChatManager.getInstance().getLoginName())
                .compose(RxSchedulers.applySchedulers())
                .as(bindUntilDestroy())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // The raw Consumer receives an Object, so the value is cast to HttpResult;
                        // a value of any other type fails here with ClassCastException.
                        handleResult((HttpResult<CommunityBean>) o);
                    }

                    public void handleResult(HttpResult<CommunityBean> result) throws Exception {
                        hideLoading();
                        // Entries from getContent().getDataList() are appended, not substituted,
                        // so each successful response adds its rows after those already in the
                        // list.
                        communities.addAll(result.getContent().getDataList());
                        adapter.notifyDataSetChanged();
                    }
                }, new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handleError((Throwable) o);
                    }

                    public void handleError(Throwable throwable) throws Exception {
                        hideLoading();
                        // ErrorHandler.handle turns the throwable into an object whose message is
                        // shown as a short toast; the list keeps whatever it already held.
                        ToastUtils.showShort(ErrorHandler.handle(throwable).message);
                    }
                });
    }
}
