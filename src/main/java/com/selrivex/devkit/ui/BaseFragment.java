/*
 * Combines two signals to report visibility: the view has been created, and the user-visible hint
 * is true. Whichever of onViewCreated and setUserVisibleHint arrives second triggers
 * dispatchVisible. That calls onFirstUserVisible once per fragment instance and onUserVisible
 * after that. The optional bus subscription lives from onViewCreated to onDestroyView, alongside
 * the ButterKnife binding.
 */
package com.selrivex.devkit.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selrivex.devkit.event.Result;
import com.selrivex.devkit.event.RxBus;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * A page: inflates its layout, binds its views and calls initView; tells onFirstUserVisible the first time the
 * user sees it (in a ViewPager, when its page is shown) and onUserVisible on later times.
 */
public abstract class BaseFragment extends Fragment {

    private Unbinder unbinder;
    private Disposable events;
    /**
     * Cleared in onDestroyView, so hint changes while no view exists are ignored.
     */
    private boolean viewCreated;
    /**
     * Never reset, so when a page's view is recreated it gets onUserVisible rather than a second
     * onFirstUserVisible.
     */
    private boolean firstVisibleDone;

    public abstract int getLayoutId();

    public abstract void initView(View view);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, view);
        initView(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (isEventBusEnabled()) {
            events = RxBus.getInstance().subscribe(Result.class, new Consumer<Result>() {
                @Override
                public void accept(Result result) {
                    onEvent(result);
                }
            });
        }
        viewCreated = true;
        // A fragment outside a pager keeps the default hint of true, so it is reported here as
        // soon as its view exists. A pager page with a false hint waits for setUserVisibleHint.
        if (getUserVisibleHint()) {
            dispatchVisible();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A hint that arrives before the view is created is only recorded; onViewCreated reports
        // it later.
        if (isVisibleToUser && viewCreated) {
            dispatchVisible();
        }
    }

    private void dispatchVisible() {
        if (firstVisibleDone) {
            onUserVisible();
        } else {
            firstVisibleDone = true;
            onFirstUserVisible();
        }
    }

    @Override
    public void onDestroyView() {
        RxBus.getInstance().dispose(events);
        viewCreated = false;
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroyView();
    }

    public void onFirstUserVisible() {
    }

    public void onUserVisible() {
    }

    public boolean isEventBusEnabled() {
        return false;
    }

    public void onEvent(Result event) {
    }

    public void openActivity(Class<?> target) {
        openActivity(target, null);
    }

    public void openActivity(Class<?> target, Bundle extras) {
        Intent intent = new Intent(getActivity(), target);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
    }

    /** The result comes back to this fragment's onActivityResult. */
    public void openActivityForResult(Class<?> target, int requestCode) {
        // Unlike openActivity, this form passes no extras.
        startActivityForResult(new Intent(getActivity(), target), requestCode);
    }

    public void replaceActivity(Class<?> target) {
        openActivity(target);
        // getActivity returns null once the fragment is detached, so this must be called while the
        // fragment is attached.
        getActivity().finish();
    }
}
