/*
 * Presenter typed to SettingsContract as its view; it adds no members to BasePresenter.
 */
package com.syvalio.community.presenter;

import com.syvalio.community.data.contract.SettingsContract;
import com.selrivex.devkit.ui.BasePresenter;

public class SettingsPresenter extends BasePresenter<SettingsContract> {
}
