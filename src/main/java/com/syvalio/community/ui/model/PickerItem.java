/*
 * Wraps a CommunityBean.bean so a picker can show it, using the bean's name as the row text. A
 * null bean makes getPickerViewText throw.
 */
package com.syvalio.community.ui.model;

import com.contrarywind.interfaces.IPickerViewData;
import com.syvalio.community.api.bean.CommunityBean;

public class PickerItem implements IPickerViewData {

    public PickerItem(CommunityBean.bean bean) {
        this.bean = bean;
    }

    public CommunityBean.bean bean;

    @Override
    public String getPickerViewText() {
        return bean.getName();
    }
}
