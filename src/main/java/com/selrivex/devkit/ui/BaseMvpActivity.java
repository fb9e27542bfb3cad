/*
 * Adds AutoDispose scopes and a reusable loading fragment to BaseActivity. onDestroy detaches the
 * presenter before the base class releases the bus subscription and the view bindings.
 */
package com.selrivex.devkit.ui;

import android.arch.lifecycle.Lifecycle;

import com.selrivex.devkit.loading.CatLoadingView;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.AutoDisposeConverter;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

/**
 * A screen with a presenter, which the subclass creates and attaches; it is detached when the screen ends.
 */
public abstract class BaseMvpActivity<T extends BasePresenter> extends BaseActivity implements BaseView {

    protected T presenter;
    private CatLoadingView progress;

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            presenter.detachView();
        }
        super.onDestroy();
    }

    @Override
    public <R> AutoDisposeConverter<R> autoDisposeScope() {
        // With no explicit event, the scope ends at the lifecycle event that matches the one the
        // subscription began in; for example, subscribing in onStart ends at onStop.
        return AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this));
    }

    public <R> AutoDisposeConverter<R> bindUntilDestroy() {
        // Unlike autoDisposeScope, subscriptions stay alive until destroy, wherever in the
        // lifecycle they started.
        return AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY));
    }

    public void showLoading() {
        if (progress == null) {
            // One CatLoadingView is created lazily and reused; its own flag turns repeated show or
            // hide calls into no-ops.
            progress = new CatLoadingView();
        }
        progress.show(getSupportFragmentManager(), CatLoadingView.class.getSimpleName());
    }

    public void hideLoading() {
        if (progress != null) {
            progress.dismiss();
        }
    }

    /** A request ended (hide the loader). */
    public void onJfFinish() {
    }

    /** A request starts (show the loader). */
    public void onJfStart() {
    }

    public void onJfError(Throwable throwable) {
    }

    public void onTeamError(Throwable throwable) {
    }
}
