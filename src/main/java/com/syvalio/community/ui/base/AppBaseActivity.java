/*
 * Shared base for activities. It sets up the application reference and a loading indicator, and
 * sends certain result codes to the login redirect. onCreate must run first, because it fills app
 * and loadingView, which applyTransition, showLoading and hideLoading then read. The toolbar home
 * item goes through subscribeTransitionEvent, which subclasses can override and which finishes the
 * activity by default. bindUntilDestroy gives RxJava streams an AutoDispose converter that
 * disposes them when this activity reaches ON_DESTROY.
 */
package com.syvalio.community.ui.base;

import android.arch.lifecycle.Lifecycle;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.MenuItem;

import com.syvalio.community.CApplication;
import com.syvalio.community.util.PermissionUtils;
import com.selrivex.devkit.event.Result;
import com.selrivex.devkit.loading.CatLoadingView;
import com.selrivex.devkit.ui.BaseActivity;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.AutoDisposeConverter;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

/**
 * 公共基类，加载动画、生命周期相关
 */
public abstract class AppBaseActivity extends BaseActivity {

    protected CApplication app;
    private CatLoadingView loadingView;

    @Override
    public boolean isTransparentStatusBar() {
        return false;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Both fields are set before super.onCreate, so anything reached during that call already
        // sees them. The cast throws ClassCastException if the application object is not a
        // CApplication.
        this.app = CApplication.class.cast(getApplication());
        this.loadingView = new CatLoadingView();
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean isEventBusEnabled() {
        return true;
    }

    @Override
    public boolean isExitAnimEnabled() {
        return true;
    }

    @Override
    public void applyTransition(Result r) {
        // Codes 9, 33 and 71 cast the result's data to String and pass it to the login redirect.
        // Code 72 redirects with null, and any other code is ignored.
        switch (r.getCode()) {
            case 9:
            case 33:
            case 71:
                app.redirectToLogin((String) r.getData());
                break;
            case 72:
                app.redirectToLogin(null);
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtils.onRequestPermissionsResult(requestCode, grantResults);
    }

    @Override
    public void onInvalidSession() {
        this.finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            subscribeTransitionEvent();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public BaseActivity.Transition getExitTransition() {
        return BaseActivity.Transition.FADE;
    }

    public void subscribeTransitionEvent() {
        finish();
    }

    public void showLoading() {
        // Shows only when the indicator is not already added, visible or being removed, so
        // repeated calls do not show it a second time.
        if (loadingView != null && !loadingView.isAdded()
                && !loadingView.isVisible() && !loadingView.isRemoving()) {
            loadingView.show(getSupportFragmentManager(), CatLoadingView.class.getSimpleName());
        }
    }

    public void hideLoading() {
        // Any exception from dismiss is caught and dropped, so callers can hide without first
        // checking whether the indicator is showing.
        try {
            if (loadingView != null) {
                loadingView.dismiss();
            }
        } catch (Exception e) {
            //dismiss时可能会抛异常
        }
    }

    public <T> AutoDisposeConverter<T> bindUntilDestroy() {
        return AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY));
    }
}
