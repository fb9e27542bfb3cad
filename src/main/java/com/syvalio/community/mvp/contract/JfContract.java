package com.syvalio.community.mvp.contract;

import io.reactivex.Flowable;

import com.syvalio.community.api.bean.HttpResult;
import com.syvalio.community.api.bean.JFBean;
import com.selrivex.devkit.ui.BaseView;

/**
 * View callbacks and API calls for Jf records.
 */
public interface JfContract {
    interface JfView extends BaseView {
        void onJfLoaded(HttpResult<JFBean> data);

        void onJfError(Throwable throwable);

        void onJfStart();

        void onJfActionSuccess(HttpResult dao);

        void onJfComplete();

        void onJfActionResult(HttpResult result);

        void onJfDone(HttpResult result);

        void onJfFinish();
    }

    interface JfApi {
        Flowable<HttpResult<JFBean>> loadJfRecords(String sign, String loginUid, String token, int page, int pageSize);

        /**
         * Here loginUid comes before sign, while the other calls take sign first.
         */
        Flowable<HttpResult> loadGroupDetail(String loginUid, String sign, String relationId);

        /**
         * integral is passed as a String, not a number.
         */
        Flowable<HttpResult> submitGroup(String sign, String loginUid, String friendUid, String integral);
        Flowable<HttpResult> removeMember(String sign, String loginUid, String listId, String integral);
    }
}
