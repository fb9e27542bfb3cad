/*
 * Carries the layout numbers and the message resource for a list's empty-state row; all three
 * fields are public and are set by the constructor.
 */
package com.syvalio.community.ui.model;

import com.syvalio.community.api.bean.BaseBean;

/**
 * The row a list shows when it has nothing else: a message, pushed down by paddingTop.
 */
public class EmptyItem extends BaseBean {
    public int margin;
    public int paddingTop;
    public int messageRes;

    public EmptyItem(int margin, int paddingTop, int messageRes) {
        this.margin = margin;
        this.paddingTop = paddingTop;
        this.messageRes = messageRes;
    }
}
