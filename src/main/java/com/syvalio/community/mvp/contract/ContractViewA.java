/*
 * Marker view interface adding no methods to BaseView.
 */
package com.syvalio.community.mvp.contract;

import com.selrivex.devkit.ui.BaseView;

public interface ContractViewA extends BaseView {

}
