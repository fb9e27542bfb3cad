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

/**
 * Remote source for the contacts screen. loadTeams repeats TeamRemoteSource.loadTeams exactly, so
 * a change to how teams are requested belongs in both.
 */
public class ContactsRemoteSource implements CommunityContract.CommunityApi {

    @Override
    public Flowable<HttpResult<CommunityBean>> loadCommunities(String loginName, int mCurPage, int mPageSize, String keyword) {
        RequestBody body = CommunityRequests.getInstance().getCommunityList(loginName, mCurPage, mPageSize, keyword);
        return ApiClient.getInstance().createService().getCommunities(body);
    }

    /**
     * Argument order is keyword, page, page size, login name. This differs from loadCommunities,
     * which takes the login name first. Arguments bind by position.
     */
    @Override
    public Flowable<HttpResult<FriendBean>> loadFriends(String keyword, int mCurPage, int mPageSize, String loginName) {
        RequestBody body = CommunityRequests.getInstance().getFriendList(keyword, mCurPage, mPageSize, loginName);
        return ApiClient.getInstance().createService().getFriends(body);
    }

    @Override
    public Flowable<HttpResult<TeamBean>> loadTeams(String mCommunityId, String loginName, String keyword, int mCurPage, int mPageSize) {
        RequestBody body = CommunityRequests.getInstance().getTeamList(mCommunityId, loginName, keyword, mCurPage, mPageSize);
        return ApiClient.getInstance().createService().getTeams(body);
    }
}
