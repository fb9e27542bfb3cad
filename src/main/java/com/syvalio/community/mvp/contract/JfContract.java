/*
 * MVP contract for Jf records: JfView receives paged record results, action results, errors and
 * start, finish and completion notices, while JfApi declares the requests. Each request is scoped
 * by session id, community id and account; record loading also takes page and page size, and the
 * action calls take an action string.
 */
package com.syvalio.community.mvp.contract;

import io.reactivex.Flowable;

import com.syvalio.community.api.bean.HttpResult;
import com.syvalio.community.api.bean.JFBean;
import com.selrivex.devkit.ui.BaseView;

public interface JfContract {
    interface JfView extends BaseView {
        void onJfLoaded(HttpResult<JFBean> data);

        void onJfError(Throwable throwable);

        void onJfFinish();

        void onJfActionSuccess(HttpResult dao);

        void onJfComplete();

        void onJfActionResult(HttpResult result);

        void onJfDone(HttpResult result);

        void onJfStart();
    }

    interface JfApi {
        Flowable<HttpResult<JFBean>> loadJfRecords(String sessionId, String communityId, String account, int page, int pageSize);

        Flowable<HttpResult> loadJf(String sessionId, String communityId, String account);

        /**
         * action is passed as a String, not a number.
         */
        Flowable<HttpResult> addJf(String sessionId, String communityId, String account, String action);
        /**
         * Takes the same parameters as addJf and returns an untyped HttpResult.
         */
        Flowable<HttpResult> loadJfConfig(String sessionId, String communityId, String account, String action);
    }
}
