/*
 * Presenter typed to InviteContract as its view; it adds no behaviour to BasePresenter.
 */
package com.syvalio.community.presenter;

import com.syvalio.community.data.contract.InviteContract;
import com.selrivex.devkit.ui.BasePresenter;

public class InvitePresenter extends BasePresenter<InviteContract> {
}
