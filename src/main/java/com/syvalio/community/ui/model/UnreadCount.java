package com.syvalio.community.ui.model;

import com.syvalio.community.api.bean.BaseBean;

public class UnreadCount extends BaseBean {

    public int count;

    public UnreadCount() {
    }

    public UnreadCount(int count) {
        this.count = count;
    }
}
