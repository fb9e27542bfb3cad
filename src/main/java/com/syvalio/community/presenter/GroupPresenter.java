package com.syvalio.community.presenter;

import io.reactivex.functions.Consumer;

import com.syvalio.community.api.bean.HttpResult;
import com.syvalio.community.api.bean.JFBean;
import com.syvalio.community.api.client.RxSchedulers;
import com.syvalio.community.mvp.contract.JfContract;
import com.syvalio.community.data.remote.GroupRemoteSource;
import com.selrivex.devkit.ui.BasePresenter;

/**
 * Each method returns when no view is attached and sends every failure to onJfError. The success
 * callback differs per action, so the view can tell the results apart.
 */
public class GroupPresenter extends BasePresenter<JfContract.JfView> {

    private JfContract.JfApi remoteSource;

    public GroupPresenter() {
        remoteSource = new GroupRemoteSource();
    }

    /**
     * companyId is forwarded into the community-id slot of the remote call.
     */
    public void loadGroupDetail(String loginName, final String companyId, String groupId) {
        if (!isViewAttached()) return;
        remoteSource.loadGroupDetail(loginName, companyId, groupId)
                .compose(RxSchedulers.applySchedulers())
                .as(view.autoDisposeScope())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handle((HttpResult) o);
                    }

                    public void handle(HttpResult result) throws Exception {
                        // The untyped result is handed over unchanged.
                        view.onJfActionResult(result);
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

    public void submitGroup(String loginName, final String companyId, String groupId, String membersId) {
        if (!isViewAttached()) return;
        // onJfFinish is called before the request, and onJfStart after the outcome on both paths.
        // The view receives them in that order.
        view.onJfFinish();
        remoteSource.submitGroup(loginName, companyId, groupId, membersId)
                .compose(RxSchedulers.applySchedulers())
                .as(view.autoDisposeScope())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handle((HttpResult) o);
                    }

                    public void handle(HttpResult result) throws Exception {
                        view.onJfStart();
                        view.onJfActionSuccess(result);
                    }
                }, new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handle((Throwable) o);
                    }

                    public void handle(Throwable throwable) throws Exception {
                        view.onJfStart();
                        view.onJfError(throwable);
                    }
                });
    }

    public void removeMember(String loginName, final String companyId, String groupId, String memberId) {
        if (!isViewAttached()) return;
        remoteSource.removeMember(loginName, companyId, groupId, memberId)
                .compose(RxSchedulers.applySchedulers())
                .as(view.autoDisposeScope())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handle((HttpResult) o);
                    }

                    public void handle(HttpResult result) throws Exception {
                        // Removal reports through onJfDone, separate from the onJfActionSuccess
                        // that submitGroup uses.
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

    public void loadJfRecords(String loginName, final String companyId, String groupId, int mCurPage, int mPageSize) {
        if (!isViewAttached()) return;
        remoteSource.loadJfRecords(loginName, companyId, groupId, mCurPage, mPageSize)
                .compose(RxSchedulers.applySchedulers())
                .as(view.autoDisposeScope())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handle((HttpResult) o);
                    }

                    public void handle(HttpResult<JFBean> result) throws Exception {
                        // onJfComplete follows both the result and the error, so it runs on either
                        // outcome after the view has been told which one.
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
                        view.onJfComplete();
                    }
                });
    }
}
