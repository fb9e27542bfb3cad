/*
 * Presenter for a plain BaseView; it adds nothing to BasePresenter.
 */
package com.syvalio.community.presenter;

import com.selrivex.devkit.ui.BaseView;
import com.selrivex.devkit.ui.BasePresenter;

public class MemberPresenter extends BasePresenter<BaseView> {
}
