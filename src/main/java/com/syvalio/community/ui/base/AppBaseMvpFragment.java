/*
 * Base for presenter-driven fragments that turns on event bus delivery, ignores every received
 * event and passes load errors unchanged to the parent class.
 */
package com.syvalio.community.ui.base;

import com.selrivex.devkit.event.Result;
import com.selrivex.devkit.ui.BaseMvpFragment;
import com.selrivex.devkit.ui.BasePresenter;

public abstract class AppBaseMvpFragment<T extends BasePresenter> extends BaseMvpFragment<T> {

    @Override
    public boolean isEventBusEnabled() {
        return true;
    }

    @Override
    public void onEvent(Result event) {
    }

    @Override
    public void onLoadError(Throwable t) {
        super.onLoadError(t);
    }

}
