/*
 * Wraps the base view lifecycle. A fresh presenter is created each time the view is created, and
 * AutoDispose ties subscriptions to the fragment's lifecycle. The loading and result hooks are
 * empty, for subclasses to override.
 */
package com.selrivex.devkit.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.AutoDisposeConverter;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

/**
 * A page with a presenter: createPresenter's presenter (if any) is attached before initView runs and detached
 * with the view.
 */
public abstract class BaseMvpFragment<T extends BasePresenter> extends BaseFragment implements BaseView {

    protected T presenter;

    public abstract T createPresenter();

    @Nullable
    @Override
    @SuppressWarnings("unchecked")
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // createPresenter may return null; the field then stays null, and both attach and detach
        // are skipped.
        presenter = createPresenter();
        if (presenter != null) {
            // The unchecked suppression covers this call, because the raw BasePresenter bound lets
            // any view type through.
            presenter.attachView(this);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        if (presenter != null) {
            // Detaching first means the presenter drops its view reference before the views are
            // unbound.
            presenter.detachView();
        }
        super.onDestroyView();
    }

    @Override
    public <R> AutoDisposeConverter<R> autoDisposeScope() {
        return AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this));
    }

    /** A request starts (show the loader). */
    public void showLoading() {
    }

    /** A request's result arrived (hide the loader). */
    public void hideLoading() {
    }

    public void onLoadFinish() {
    }

    public void onLoadError(Throwable t) {
    }
}
