/*
 * MVP contract for a paged community list: the API returns a Flowable of HttpResult of
 * CommunityBean, and the view receives the list of CommunityBean.bean items or the error.
 */
package com.syvalio.community.mvp.contract;

import io.reactivex.Flowable;

import com.syvalio.community.api.bean.CommunityBean;
import com.syvalio.community.api.bean.HttpResult;
import com.selrivex.devkit.ui.BaseView;

import java.util.List;

public interface CommunityListContract {

    interface CommunityListView extends BaseView {
        void onListLoaded(List<CommunityBean.bean> data);
        void onLoadError(Throwable t);
    }

    interface CommunityListApi {
        Flowable<HttpResult<CommunityBean>> loadCommunityList(String sessionId, int page, int pageSize, String account);
    }

}
