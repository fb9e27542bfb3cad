/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), which no registry here serves:
 * only the members the app calls, doing their work on a plain view.
 */
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.view.View;

/** The footer shown while loading more; here a plain view. */
public class ClassicsFooter extends View {
    public ClassicsFooter(Context context) {
        super(context);
    }
}
