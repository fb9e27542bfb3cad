/*
 * Runs a fixed setup sequence in onCreate, driven by overridable hooks: the session check, an
 * optional translucent status bar, the layout and view binding, the toolbar as action bar, and an
 * optional event-bus subscription. initViews comes last, so subclasses find all of this ready.
 * onDestroy releases the subscription and the bindings. finish applies the fade exit animation
 * when it is enabled. The open and replace helpers build explicit intents to other screens.
 */
package com.selrivex.devkit.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.WindowManager;

import com.selrivex.devkit.R;
import com.selrivex.devkit.event.Result;
import com.selrivex.devkit.event.RxBus;
import com.selrivex.devkit.session.UserSession;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * A screen: checks the session, sets its layout and binds its views, sets up its toolbar, listens to the
 * event bus while it lives, then calls initViews.
 */
public abstract class BaseActivity extends AppCompatActivity {

    public enum Transition {
        FADE
    }

    /** Extra settings a screen may give; none are read yet. */
    public static class Options {
    }

    protected Toolbar toolbar;
    private Unbinder unbinder;
    private Disposable events;

    public abstract int getLayoutId();

    public abstract void initViews();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a valid session the layout is never set and initViews never runs; the default
        // onInvalidSession does nothing, which leaves the screen with no content. The unbinder
        // then stays null, which the check in onDestroy allows for.
        if (isSessionRequired() && UserSession.getInstance().getState() != 1) {
            onInvalidSession();
            return;
        }
        if (isTransparentStatusBar()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(getLayoutId());
        unbinder = ButterKnife.bind(this);
        // The toolbar is looked up by id after binding; a layout without it skips the action bar
        // setup.
        toolbar = findViewById(R.id.toolbar);
        if (toolbar != null && isToolbarEnabled()) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(isHomeAsUpEnabled());
        }
        if (isEventBusEnabled()) {
            // Every Result posted to the bus reaches applyTransition until onDestroy disposes the
            // subscription.
            events = RxBus.getInstance().subscribe(Result.class, new Consumer<Result>() {
                @Override
                public void accept(Result result) {
                    applyTransition(result);
                }
            });
        }
        initViews();
    }

    @Override
    protected void onDestroy() {
        RxBus.getInstance().dispose(events);
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // The pending transition has to be overridden right after super.finish to take effect.
        // Both conditions must hold, so overriding getExitTransition alone changes nothing.
        if (isExitAnimEnabled() && getExitTransition() == Transition.FADE) {
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    /** Whether the screen needs a session; without one it calls onInvalidSession instead of showing. */
    public boolean isSessionRequired() {
        return true;
    }

    public void onInvalidSession() {
    }

    public boolean isEventBusEnabled() {
        return false;
    }

    /** An event from the bus, while isEventBusEnabled. */
    public void applyTransition(Result result) {
    }

    public boolean isToolbarEnabled() {
        return true;
    }

    public boolean isHomeAsUpEnabled() {
        return true;
    }

    public boolean isTransparentStatusBar() {
        return false;
    }

    public boolean isExitAnimEnabled() {
        return false;
    }

    public Transition getExitTransition() {
        return null;
    }

    public Options getOptions() {
        return null;
    }

    public void openActivity(Class<?> target) {
        openActivity(target, null);
    }

    /**
     * Extras are copied into the intent only when a bundle is given; the one-argument form passes
     * null.
     */
    public void openActivity(Class<?> target, Bundle extras) {
        Intent intent = new Intent(this, target);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
    }

    public void openActivityForResult(Class<?> target, int requestCode) {
        openActivityForResult(target, requestCode, null);
    }

    public void openActivityForResult(Class<?> target, int requestCode, Bundle extras) {
        Intent intent = new Intent(this, target);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivityForResult(intent, requestCode);
    }

    /** Opens the screen in place of this one. */
    public void replaceActivity(Class<?> target) {
        // Starts the target before finishing this screen, so the launch comes from an activity
        // that is still live. The fade is applied in finish when it is enabled.
        openActivity(target);
        finish();
    }
}
