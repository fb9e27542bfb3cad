package com.syvalio.community.mvp.contract;

import b.a.f_2;

import com.syvalio.community.api.bean.CommunityBean;
import com.syvalio.community.api.bean.FriendBean;
import com.syvalio.community.api.bean.HttpResult;
import com.syvalio.community.api.bean.TeamBean;
import com.selrivex.devkit.ui.BaseView;

import java.util.List;

/**
 * View callbacks and API calls for the community screen. Each API call pages by start and
 * pagesize.
 */
public interface CommunityContract {
    interface CommunityView extends BaseView {
        void onLoadStart();

        /**
         * The list is raw, so callers cast its elements.
         */
        void onLoaded(List datalist);

        void onLoadError(Throwable t);
    }

    interface CommunityApi {
        f_2<HttpResult<CommunityBean>> getCommunities(String type, int start, int pagesize, String mobile);

        f_2<HttpResult<TeamBean>> getTeams(String sign, String loginUid, String keyword, int start, int pagesize);

        f_2<HttpResult<FriendBean>> getFriends(String type, int start, int pagesize, String mobile);
    }
}
