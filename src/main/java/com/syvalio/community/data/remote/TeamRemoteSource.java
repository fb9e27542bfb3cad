package com.syvalio.community.data.remote;

import b.a.f_2;

import com.syvalio.community.api.CommunityRequests;
import com.syvalio.community.api.bean.HttpResult;
import com.syvalio.community.api.bean.TeamBean;
import com.syvalio.community.api.client.ApiClient;
import com.syvalio.community.mvp.contract.TeamContract;

import okhttp3.ac;

/**
 * Remote half of the team contract. Each call builds a request body through CommunityRequests and
 * passes it to the shared API service. No state is kept between calls.
 */
public class TeamRemoteSource implements TeamContract.TeamApi {

    @Override
    public f_2<HttpResult<TeamBean>> loadTeams(String mCommunityId, String loginName, String keyword, int mCurPage, int mPageSize) {
        ac body = CommunityRequests.getInstance().getTeamList(mCommunityId, loginName, keyword, mCurPage, mPageSize);
        return ApiClient.getInstance().createService().getTeams(body);
    }

    @Override
    public f_2<HttpResult> exitTeam(String loginName, String mCommunityId, String teamId) {
        ac body = CommunityRequests.getInstance().getCommunityInfo(loginName, mCommunityId, teamId);
        return ApiClient.getInstance().createService().postAction(body);
    }
}
