/*
 * BaseBean holding one public int title, which the no-argument constructor leaves at zero.
 */
package com.syvalio.community.ui.model;

import com.syvalio.community.api.bean.BaseBean;

public class UnreadCount extends BaseBean {

    public int title;

    public UnreadCount() {
    }

    public UnreadCount(int title) {
        this.title = title;
    }
}
