package com.syvalio.community.mvp.contract;

import b.a.f_2;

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
        f_2<HttpResult<JFBean>> getJfList(String sign, String loginUid, String token, int page, int pageSize);

        /**
         * Here loginUid comes before sign, while the other calls take sign first.
         */
        f_2<HttpResult> requestJf(String loginUid, String sign, String relationId);

        /**
         * integral is passed as a String, not a number.
         */
        f_2<HttpResult> submitJf(String sign, String loginUid, String friendUid, String integral);
        f_2<HttpResult> updateJf(String sign, String loginUid, String listId, String integral);
    }
}
