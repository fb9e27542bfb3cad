/*
 * Base for presenter-driven activities. It installs the layout's toolbar as the action bar, shows
 * or dismisses a loading indicator when onJfStart and onJfFinish are called, and returns to
 * SplashActivity when the session becomes invalid. Event bus delivery and the exit animation are
 * off, and applyTransition and onJfError do nothing. As in the plain activity base, the home
 * button goes through subscribeTransitionEvent, which finishes by default.
 */
package com.syvalio.community.ui.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.syvalio.community.CApplication;
import com.syvalio.community.R;
import com.syvalio.community.ui.activity.SplashActivity;
import com.syvalio.community.util.PermissionUtils;
import com.selrivex.devkit.event.Result;
import com.selrivex.devkit.loading.CatLoadingView;
import com.selrivex.devkit.ui.BaseActivity;
import com.selrivex.devkit.ui.BaseMvpActivity;
import com.selrivex.devkit.ui.BasePresenter;

public abstract class AppBaseMvpActivity<T extends BasePresenter> extends BaseMvpActivity<T> {

    protected CApplication app;
    protected CatLoadingView loadingView;
    protected Toolbar toolbar2;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Set before super.onCreate so they already exist while it runs. The toolbar is looked up
        // only after super.onCreate returns.
        this.app = CApplication.class.cast(getApplication());
        this.loadingView = new CatLoadingView();
        super.onCreate(savedInstanceState);
        // If the layout has no R.id.toolbar view, toolbar2 stays null and no action bar or up
        // arrow is set up.
        toolbar2 = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar2 != null) {
            this.setSupportActionBar(toolbar2);
            if (isHomeAsUpEnabled()) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
        }
    }

    @Override
    public boolean isEventBusEnabled() {
        return false;
    }

    @Override
    public boolean isExitAnimEnabled() {
        return false;
    }

    @Override
    public void applyTransition(Result r) {

    }

    @Override
    public void onInvalidSession() {
        // After the parent's handling, SplashActivity is started with FLAG_ACTIVITY_CLEAR_TOP,
        // which removes the activities above an existing instance of it in the task, and then this
        // activity finishes.
        super.onInvalidSession();
        Intent intent = new Intent(this, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        this.finish();
    }

    @Override
    public boolean isHomeAsUpEnabled() {
        return true;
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
        return null;
    }

    public void subscribeTransitionEvent() {
        finish();
    }

    @Override
    public void onJfFinish() {
        if (loadingView != null) {
            loadingView.dismiss();
        }
    }

    @Override
    public void onJfStart() {
        if (loadingView != null) {
            // Shows with an empty tag and, unlike showLoading in the plain base, without checking
            // whether the indicator is already added.
            loadingView.show(getSupportFragmentManager(), "");
        }
    }

    @Override
    public void onJfError(Throwable throwable) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtils.onRequestPermissionsResult(requestCode, grantResults);
    }
}
