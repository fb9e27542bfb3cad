/*
 * Presents one page of communities. loadCommunities asks CommunityRemoteSource for the list,
 * applies the RxSchedulers transformer, ties the subscription to the view's auto-dispose scope,
 * and hands the data list or the error to the view. The remote source is created in the
 * constructor and is the presenter's only state.
 */
package com.syvalio.community.presenter;

import io.reactivex.functions.Consumer;

import com.syvalio.community.api.bean.CommunityBean;
import com.syvalio.community.api.bean.HttpResult;
import com.syvalio.community.api.client.RxSchedulers;
import com.syvalio.community.mvp.contract.CommunityListContract;
import com.syvalio.community.data.remote.CommunityRemoteSource;
import com.selrivex.devkit.ui.BasePresenter;

import java.util.List;

public class CommunityListPresenter extends BasePresenter<CommunityListContract.CommunityListView> {

    private CommunityListContract.CommunityListApi remoteSource;

    public CommunityListPresenter() {
        remoteSource = new CommunityRemoteSource();
    }

    public void loadCommunities(String sessionId, int page, int pageSize, String account) {
        // With no view attached, no request is made and the view receives no callback.
        if (!isViewAttached()) return;
        remoteSource.loadCommunityList(sessionId, page, pageSize, account)
                .compose(RxSchedulers.applySchedulers())
                .as(view.autoDisposeScope())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // The raw Consumer receives an Object, so it casts to HttpResult and
                        // forwards to the typed handle method.
                        handle((HttpResult) o);
                    }

                    public void handle(HttpResult<CommunityBean> result) throws Exception {
                        // Only the data list inside the content reaches the view; the rest of the
                        // HttpResult is dropped.
                        List<CommunityBean.bean> finList = result.getContent().getDataList();
                        view.onListLoaded(finList);
                    }
                }, new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handle((Throwable) o);
                    }

                    public void handle(Throwable throwable) throws Exception {
                        view.onLoadError(throwable);
                    }
                });
    }
}
