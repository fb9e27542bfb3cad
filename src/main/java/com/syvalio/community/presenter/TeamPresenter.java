/*
 * Loads a community's teams and its info for the team view. Both methods return early when no view
 * is attached. Otherwise they call TeamRemoteSource, apply the RxSchedulers transformer, bind to
 * the view's auto-dispose scope, and forward the whole HttpResult or the error to paired view
 * callbacks: onTeamLoaded/onTeamError and onActionSuccess/onActionError.
 */
package com.syvalio.community.presenter;

import io.reactivex.functions.Consumer;

import com.syvalio.community.api.bean.HttpResult;
import com.syvalio.community.api.bean.TeamBean;
import com.syvalio.community.api.client.RxSchedulers;
import com.syvalio.community.mvp.contract.TeamContract;
import com.syvalio.community.data.remote.TeamRemoteSource;
import com.selrivex.devkit.ui.BasePresenter;

public class TeamPresenter extends BasePresenter<TeamContract.TeamView> {

    private TeamContract.TeamApi remoteSource;

    public TeamPresenter() {
        remoteSource = new TeamRemoteSource();
    }

    // The paging arguments are ignored: all teams are requested as a single page.
    public void loadTeams(String sessionId, String account, String communityId, int page, int pageSize) {
        if (!isViewAttached()) return;
        // Page 1 with size 999 caps one call at 999 teams, and no further page is requested.
        remoteSource.loadTeams(sessionId, account, communityId, 1, 999)
                .compose(RxSchedulers.applySchedulers())
                .as(view.autoDisposeScope())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handle((HttpResult) o);
                    }

                    public void handle(HttpResult<TeamBean> result) throws Exception {
                        // The whole HttpResult is forwarded, and no list is extracted here, unlike
                        // in CommunityListPresenter.
                        view.onTeamLoaded(result);
                    }
                }, new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handle((Throwable) o);
                    }

                    public void handle(Throwable throwable) throws Exception {
                        view.onTeamError(throwable);
                    }
                });
    }

    /**
     * The info request goes to the untyped postAction endpoint, so onActionSuccess receives a raw
     * HttpResult whose content type is not fixed here.
     */
    public void loadCommunityInfo(String sessionId, String account, String communityId) {
        if (!isViewAttached()) return;
        remoteSource.loadCommunityInfo(sessionId, account, communityId)
                .compose(RxSchedulers.applySchedulers())
                .as(view.autoDisposeScope())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handle((HttpResult) o);
                    }

                    public void handle(HttpResult result) throws Exception {
                        view.onActionSuccess(result);
                    }
                }, new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handle((Throwable) o);
                    }

                    public void handle(Throwable throwable) throws Exception {
                        view.onActionError(throwable);
                    }
                });
    }
}
