/*
 * Shared base for fragments with the same loading indicator and destroy-bound disposal as the
 * activity base. Event bus delivery is turned off and onEvent is empty. The indicator is created
 * only in onActivityCreated, so before then showLoading and hideLoading do nothing.
 */
package com.syvalio.community.ui.base;

import android.arch.lifecycle.Lifecycle;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.selrivex.devkit.event.Result;
import com.selrivex.devkit.loading.CatLoadingView;
import com.selrivex.devkit.ui.BaseFragment;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.AutoDisposeConverter;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

/**
 * 公共基类，加载动画
 */
public abstract class AppBaseFragment extends BaseFragment {

    private CatLoadingView loadingView;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.loadingView = new CatLoadingView();
    }

    @Override
    public boolean isEventBusEnabled() {
        return false;
    }

    @Override
    public void onEvent(Result event) {
    }

    public <T> AutoDisposeConverter<T> bindUntilDestroy() {
        return AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY));
    }

    public void showLoading() {
        if (loadingView != null && !loadingView.isAdded()
                && !loadingView.isVisible() && !loadingView.isRemoving()) {
            // The indicator is shown through the host activity's fragment manager, so getActivity
            // must return non-null when this runs.
            loadingView.show(getActivity().getSupportFragmentManager(), CatLoadingView.class.getSimpleName());
        }
    }

    public void hideLoading() {
        if (loadingView != null) {
            loadingView.dismiss();
        }
    }

}
