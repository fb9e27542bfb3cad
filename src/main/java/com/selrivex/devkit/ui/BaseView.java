package com.selrivex.devkit.ui;

import com.uber.autodispose.AutoDisposeConverter;

/**
 * The view side of a presenter: subscriptions that a presenter starts end with the view's lifecycle.
 */
public interface BaseView {

    <T> AutoDisposeConverter<T> autoDisposeScope();
}
