/*
 * Implements the contacts contract with three independent requests: communities, friends and
 * teams. Each method builds a RequestBody through the CommunityRequests singleton and hands it to
 * the matching ApiClient service call. The Flowable comes back unsubscribed, so the caller decides
 * when the requests run and whether they run together.
 */
package com.syvalio.community.data.remote;

import io.reactivex.Flowable;

import com.syvalio.community.api.CommunityRequests;
import com.syvalio.community.api.bean.CommunityBean;
import com.syvalio.community.api.bean.FriendBean;
import com.syvalio.community.api.bean.HttpResult;
import com.syvalio.community.api.bean.TeamBean;
import com.syvalio.community.api.client.ApiClient;
import com.syvalio.community.mvp.contract.CommunityContract;

import okhttp3.RequestBody;

public class ContactsRemoteSource implements CommunityContract.CommunityApi {

    @Override
    public Flowable<HttpResult<CommunityBean>> loadCommunities(String sessionId, int page, int pageSize, String account) {
        RequestBody body = CommunityRequests.getInstance().getCommunityList(sessionId, page, pageSize, account);
        return ApiClient.getInstance().createService().getCommunities(body);
    }

    @Override
    public Flowable<HttpResult<FriendBean>> loadFriends(String sessionId, int page, int pageSize, String account) {
        RequestBody body = CommunityRequests.getInstance().getFriendList(sessionId, page, pageSize, account);
        return ApiClient.getInstance().createService().getFriends(body);
    }

    @Override
    public Flowable<HttpResult<TeamBean>> loadTeams(String sessionId, String account, String communityId, int page, int pageSize) {
        RequestBody body = CommunityRequests.getInstance().getTeamList(sessionId, account, communityId, page, pageSize);
        return ApiClient.getInstance().createService().getTeams(body);
    }
}
