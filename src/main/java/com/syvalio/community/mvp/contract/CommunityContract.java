package com.syvalio.community.mvp.contract;

import io.reactivex.Flowable;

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
        Flowable<HttpResult<CommunityBean>> loadCommunities(String type, int start, int pagesize, String mobile);

        Flowable<HttpResult<TeamBean>> loadTeams(String sign, String loginUid, String keyword, int start, int pagesize);

        Flowable<HttpResult<FriendBean>> loadFriends(String type, int start, int pagesize, String mobile);
    }
}
