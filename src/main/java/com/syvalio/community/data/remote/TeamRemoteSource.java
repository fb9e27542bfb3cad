/*
 * Backs TeamContract with two requests. One sends a paged team list for a community to getTeams,
 * and the other sends a community-info request to the untyped postAction endpoint. Both build
 * their body through CommunityRequests and return the Flowable unsubscribed.
 */
package com.syvalio.community.data.remote;

import io.reactivex.Flowable;

import com.syvalio.community.api.CommunityRequests;
import com.syvalio.community.api.bean.HttpResult;
import com.syvalio.community.api.bean.TeamBean;
import com.syvalio.community.api.client.ApiClient;
import com.syvalio.community.mvp.contract.TeamContract;

import okhttp3.RequestBody;

public class TeamRemoteSource implements TeamContract.TeamApi {

    @Override
    public Flowable<HttpResult<TeamBean>> loadTeams(String sessionId, String account, String communityId, int page, int pageSize) {
        // Uses the same body builder and endpoint as ContactsRemoteSource.loadTeams.
        RequestBody body = CommunityRequests.getInstance().getTeamList(sessionId, account, communityId, page, pageSize);
        return ApiClient.getInstance().createService().getTeams(body);
    }

    @Override
    public Flowable<HttpResult> loadCommunityInfo(String sessionId, String account, String communityId) {
        RequestBody body = CommunityRequests.getInstance().getCommunityInfo(sessionId, account, communityId);
        return ApiClient.getInstance().createService().postAction(body);
    }
}
