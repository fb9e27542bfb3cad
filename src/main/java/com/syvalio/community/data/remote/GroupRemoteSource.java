/*
 * Implements JfContract's remote calls for a community. Every method turns its arguments into a
 * RequestBody through CommunityRequests and sends it, and nothing is subscribed here.
 * loadJfRecords is the only typed call: it reaches getJfDetails with page and pageSize and yields
 * a paged HttpResult<JFBean>. The other methods return an untyped HttpResult.
 */
package com.syvalio.community.data.remote;

import io.reactivex.Flowable;

import com.syvalio.community.api.CommunityRequests;
import com.syvalio.community.api.bean.HttpResult;
import com.syvalio.community.api.bean.JFBean;
import com.syvalio.community.api.client.ApiClient;
import com.syvalio.community.mvp.contract.JfContract;

import okhttp3.RequestBody;

public class GroupRemoteSource implements JfContract.JfApi {

    @Override
    public Flowable<HttpResult> loadJf(String sessionId, final String communityId, String account) {
        RequestBody bodyJf = CommunityRequests.getInstance().getCommunityJf(sessionId, communityId, account);
        return ApiClient.getInstance().createService().postAction(bodyJf);
    }

    @Override
    public Flowable<HttpResult> addJf(String sessionId, final String communityId, String account, String action) {
        // The action string is what separates this body from the one loadJf builds, since both go
        // to the same endpoint.
        RequestBody bodyJf = CommunityRequests.getInstance().addCommunityJf(sessionId, communityId, account, action);
        return ApiClient.getInstance().createService().postAction(bodyJf);
    }

    /**
     * All three post actions share postAction, so the request body built here is the only thing
     * that sets the config request apart.
     */
    @Override
    public Flowable<HttpResult> loadJfConfig(String sessionId, final String communityId, String account, String action) {
        RequestBody bodyJf = CommunityRequests.getInstance().getCommJfConfig(sessionId, communityId, account, action);
        return ApiClient.getInstance().createService().postAction(bodyJf);
    }

    @Override
    public Flowable<HttpResult<JFBean>> loadJfRecords(String sessionId, final String communityId, String account, int page, int pageSize) {
        // page and pageSize go into the body as given, with no range check in this method.
        RequestBody bodyJf = CommunityRequests.getInstance().getCommJfDetails(sessionId, communityId, account, page, pageSize);
        return ApiClient.getInstance().createService().getJfDetails(bodyJf);
    }
}
