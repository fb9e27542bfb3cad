package com.syvalio.community.data.remote;

import io.reactivex.Flowable;

import com.syvalio.community.api.CommunityRequests;
import com.syvalio.community.api.bean.HttpResult;
import com.syvalio.community.api.bean.JFBean;
import com.syvalio.community.api.client.ApiClient;
import com.syvalio.community.mvp.contract.JfContract;

import okhttp3.RequestBody;

/**
 * Every action except loadJfRecords posts to the shared postAction endpoint and yields an untyped
 * HttpResult. Only the record list is typed as JFBean.
 */
public class GroupRemoteSource implements JfContract.JfApi {

    @Override
    public Flowable<HttpResult> loadGroupDetail(String mLoginName, final String mCommunityId, String mGroupId) {
        RequestBody bodyJf = CommunityRequests.getInstance().getCommunityJf(mLoginName, mCommunityId, mGroupId);
        return ApiClient.getInstance().createService().postAction(bodyJf);
    }

    @Override
    public Flowable<HttpResult> submitGroup(String mLoginName, final String mCommunityId, String mGroupId, String mMemberId) {
        RequestBody bodyJf = CommunityRequests.getInstance().addCommunityJf(mLoginName, mCommunityId, mGroupId, mMemberId);
        return ApiClient.getInstance().createService().postAction(bodyJf);
    }

    /**
     * All three post actions share postAction, so the request body built here is the only thing
     * that sets a removal apart.
     */
    @Override
    public Flowable<HttpResult> removeMember(String mLoginName, final String mCommunityId, String mGroupId, String mMemberId) {
        RequestBody bodyJf = CommunityRequests.getInstance().getCommJfConfig(mLoginName, mCommunityId, mGroupId, mMemberId);
        return ApiClient.getInstance().createService().postAction(bodyJf);
    }

    /**
     * Page number and page size are passed through unchanged.
     */
    @Override
    public Flowable<HttpResult<JFBean>> loadJfRecords(String mLoginName, final String mCommunityId, String mGroupId, int mCurPage, int mPageSize) {
        RequestBody bodyJf = CommunityRequests.getInstance().getCommJfDetails(mLoginName, mCommunityId, mGroupId, mCurPage, mPageSize);
        return ApiClient.getInstance().createService().getJfDetails(bodyJf);
    }
}
