/*
 * The view reference is null before attachView and after detachView; isViewAttached lets callers
 * check before using it.
 */
package com.selrivex.devkit.ui;

/**
 * Holds the attached view between attachView and detachView.
 */
public class BasePresenter<V> {

    protected V view;

    public void attachView(V view) {
        this.view = view;
    }

    public void detachView() {
        this.view = null;
    }

    public boolean isViewAttached() {
        return view != null;
    }
}
