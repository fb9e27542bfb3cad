/*
 * Drives the Jf requests for a view. Each public method checks that the view is attached, calls
 * the matching GroupRemoteSource request, applies the RxSchedulers transformer, binds the
 * subscription to the view's auto-dispose scope, and routes the result or error to view callbacks.
 * The methods differ in how callbacks frame the call: addJf brackets it with onJfStart and
 * onJfFinish, loadJfRecords ends both paths with onJfComplete, and loadJf and loadJfConfig report
 * directly. Every error path reports through onJfError.
 */
package com.syvalio.community.presenter;

import io.reactivex.functions.Consumer;

import com.syvalio.community.api.bean.HttpResult;
import com.syvalio.community.api.bean.JFBean;
import com.syvalio.community.api.client.RxSchedulers;
import com.syvalio.community.mvp.contract.JfContract;
import com.syvalio.community.data.remote.GroupRemoteSource;
import com.selrivex.devkit.ui.BasePresenter;

public class GroupPresenter extends BasePresenter<JfContract.JfView> {

    private JfContract.JfApi remoteSource;

    public GroupPresenter() {
        remoteSource = new GroupRemoteSource();
    }

    public void loadJf(String sessionId, final String communityId, String account) {
        // With no view attached, no request is sent and no callback fires.
        if (!isViewAttached()) return;
        remoteSource.loadJf(sessionId, communityId, account)
                .compose(RxSchedulers.applySchedulers())
                .as(view.autoDisposeScope())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handle((HttpResult) o);
                    }

                    public void handle(HttpResult result) throws Exception {
                        // loadJf reports success through onJfActionResult, not the
                        // onJfActionSuccess that addJf uses.
                        view.onJfActionResult(result);
                    }
                }, new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handle((Throwable) o);
                    }

                    public void handle(Throwable throwable) throws Exception {
                        // A failed load produces only onJfError; loadJf has no finishing callback.
                        view.onJfError(throwable);
                    }
                });
    }

    public void addJf(String sessionId, final String communityId, String account, String action) {
        if (!isViewAttached()) return;
        // onJfStart is called before the request, and onJfFinish after the outcome on both paths.
        // The view receives them in that order.
        view.onJfStart();
        remoteSource.addJf(sessionId, communityId, account, action)
                .compose(RxSchedulers.applySchedulers())
                .as(view.autoDisposeScope())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handle((HttpResult) o);
                    }

                    public void handle(HttpResult result) throws Exception {
                        // onJfFinish comes before onJfActionSuccess here, just as it comes before
                        // onJfError on the error path.
                        view.onJfFinish();
                        view.onJfActionSuccess(result);
                    }
                }, new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handle((Throwable) o);
                    }

                    public void handle(Throwable throwable) throws Exception {
                        view.onJfFinish();
                        view.onJfError(throwable);
                    }
                });
    }

    /**
     * No onJfStart or onJfFinish is sent for the config request, so a view that relies on those
     * callbacks gets none here.
     */
    public void loadJfConfig(String sessionId, final String communityId, String account, String action) {
        if (!isViewAttached()) return;
        remoteSource.loadJfConfig(sessionId, communityId, account, action)
                .compose(RxSchedulers.applySchedulers())
                .as(view.autoDisposeScope())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handle((HttpResult) o);
                    }

                    public void handle(HttpResult result) throws Exception {
                        // The config reports through onJfDone, separate from the onJfActionSuccess
                        // that addJf uses.
                        view.onJfDone(result);
                    }
                }, new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handle((Throwable) o);
                    }

                    public void handle(Throwable throwable) throws Exception {
                        view.onJfError(throwable);
                    }
                });
    }

    /**
     * page and pageSize are passed through unchanged, unlike TeamPresenter.loadTeams, which
     * replaces them.
     */
    public void loadJfRecords(String sessionId, final String communityId, String account, int page, int pageSize) {
        if (!isViewAttached()) return;
        remoteSource.loadJfRecords(sessionId, communityId, account, page, pageSize)
                .compose(RxSchedulers.applySchedulers())
                .as(view.autoDisposeScope())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handle((HttpResult) o);
                    }

                    public void handle(HttpResult<JFBean> result) throws Exception {
                        // The typed HttpResult<JFBean> is passed on whole, and onJfComplete always
                        // follows onJfLoaded.
                        view.onJfLoaded(result);
                        view.onJfComplete();
                    }
                }, new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handle((Throwable) o);
                    }

                    public void handle(Throwable throwable) throws Exception {
                        view.onJfError(throwable);
                        // onJfComplete also runs after onJfError, so the view gets it on both
                        // paths.
                        view.onJfComplete();
                    }
                });
    }
}
