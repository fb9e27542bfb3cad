/*
 * Serves the community-list contract. It builds a request body through CommunityRequests from the
 * session, paging values and account, passes the body to getCommunities on the ApiClient service,
 * and returns the resulting Flowable without subscribing to it.
 */
package com.syvalio.community.data.remote;

import io.reactivex.Flowable;

import com.syvalio.community.api.CommunityRequests;
import com.syvalio.community.api.bean.CommunityBean;
import com.syvalio.community.api.bean.HttpResult;
import com.syvalio.community.api.client.ApiClient;
import com.syvalio.community.mvp.contract.CommunityListContract;

import okhttp3.RequestBody;

public class CommunityRemoteSource implements CommunityListContract.CommunityListApi {

    @Override
    public Flowable<HttpResult<CommunityBean>> loadCommunityList(String sessionId, int page, int pageSize, String account) {
        RequestBody body = CommunityRequests.getInstance().getCommunityList(sessionId, page, pageSize, account);
        return ApiClient.getInstance().createService().getCommunities(body);
    }

}
