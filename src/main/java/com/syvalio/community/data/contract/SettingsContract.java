package com.syvalio.community.data.contract;

import com.selrivex.devkit.ui.BaseView;

/**
 * The view of its presenter; it needs nothing beyond BaseView.
 */
public interface SettingsContract extends BaseView {
}
