/*
 * MVP contract for team screens: TeamApi declares a paged team request and a community info
 * request, both keyed by session id, account and community id, and TeamView receives team results,
 * action results and their errors.
 */
package com.syvalio.community.mvp.contract;

import io.reactivex.Flowable;

import com.syvalio.community.api.bean.HttpResult;
import com.syvalio.community.api.bean.TeamBean;
import com.selrivex.devkit.ui.BaseView;

public interface TeamContract {
    interface TeamView extends BaseView {
        void onTeamLoaded(HttpResult<TeamBean> data);

        void onTeamError(Throwable throwable);

        void onActionSuccess(HttpResult result);
        void onActionError(Throwable throwable);

    }

    interface TeamApi {
        Flowable<HttpResult<TeamBean>> loadTeams(String sessionId, String account, String communityId, int page, int pageSize);

        Flowable<HttpResult> loadCommunityInfo(String sessionId, String account, String communityId);
    }
}
