package com.syvalio.community.data.remote;

import b.a.f_2;

import com.syvalio.community.api.CommunityRequests;
import com.syvalio.community.api.bean.CommunityBean;
import com.syvalio.community.api.bean.FriendBean;
import com.syvalio.community.api.bean.HttpResult;
import com.syvalio.community.api.bean.TeamBean;
import com.syvalio.community.api.client.ApiClient;
import com.syvalio.community.mvp.contract.CommunityContract;

import okhttp3.ac;

/**
 * Remote source for the contacts screen. loadTeams repeats TeamRemoteSource.loadTeams exactly, so
 * a change to how teams are requested belongs in both.
 */
public class ContactsRemoteSource implements CommunityContract.CommunityApi {

    @Override
    public f_2<HttpResult<CommunityBean>> loadCommunities(String loginName, int mCurPage, int mPageSize, String keyword) {
        ac body = CommunityRequests.getInstance().getCommunityList(loginName, mCurPage, mPageSize, keyword);
        return ApiClient.getInstance().createService().getCommunities(body);
    }

    /**
     * Argument order is keyword, page, page size, login name. This differs from loadCommunities,
     * which takes the login name first. Arguments bind by position.
     */
    @Override
    public f_2<HttpResult<FriendBean>> loadFriends(String keyword, int mCurPage, int mPageSize, String loginName) {
        ac body = CommunityRequests.getInstance().getFriendList(keyword, mCurPage, mPageSize, loginName);
        return ApiClient.getInstance().createService().getFriends(body);
    }

    @Override
    public f_2<HttpResult<TeamBean>> loadTeams(String mCommunityId, String loginName, String keyword, int mCurPage, int mPageSize) {
        ac body = CommunityRequests.getInstance().getTeamList(mCommunityId, loginName, keyword, mCurPage, mPageSize);
        return ApiClient.getInstance().createService().getTeams(body);
    }
}
