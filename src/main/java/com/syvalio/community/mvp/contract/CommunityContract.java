/*
 * MVP contract for community screens: CommunityView receives loaded data, errors and the
 * hide-loading signal, and CommunityApi declares the paged requests for communities, teams and
 * friends. Each request takes a session id, account, page and page size and returns a Flowable of
 * HttpResult around the matching bean.
 */
package com.syvalio.community.mvp.contract;

import io.reactivex.Flowable;

import com.syvalio.community.api.bean.CommunityBean;
import com.syvalio.community.api.bean.FriendBean;
import com.syvalio.community.api.bean.HttpResult;
import com.syvalio.community.api.bean.TeamBean;
import com.selrivex.devkit.ui.BaseView;

import java.util.List;

public interface CommunityContract {
    interface CommunityView extends BaseView {
        void hideLoading();

        void onLoaded(List datalist);

        void onLoadError(Throwable t);
    }

    interface CommunityApi {
        Flowable<HttpResult<CommunityBean>> loadCommunities(String sessionId, int page, int pageSize, String account);

        Flowable<HttpResult<TeamBean>> loadTeams(String sessionId, String account, String communityId, int page, int pageSize);

        Flowable<HttpResult<FriendBean>> loadFriends(String sessionId, int page, int pageSize, String account);
    }
}
