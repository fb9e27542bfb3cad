/*
 * Adds EmptyItem placeholder rows to adapter data lists and binds such a row to a view that shows
 * a top-padded message.
 */
package com.syvalio.community.ui.helper;

import android.widget.TextView;

import com.syvalio.community.R;
import com.syvalio.community.ui.model.EmptyItem;
import com.selrivex.devkit.util.AppUtils;

import java.util.List;

import net.idik.lib.slimadapter.viewinjector.IViewInjector;

public class EmptyViewHelper {

    public static void showEmptyView(List list) {
        // Top padding is 30 percent of the screen height, for example 600 on a screen 2000 tall.
        // The item is added only if the list is empty.
        int paddingTop = (int) (AppUtils.screenHeight * 0.3);
        addEmptyView(list, 0, paddingTop, R.string.empty_data);
    }

    public static void addEmptyView(List list, int margin, int paddingTop, int resId) {
        if (list != null && list.size() == 0) {
            list.add(new EmptyItem(margin, paddingTop, resId));
        }
    }

    /**
     * Unlike addEmptyView, this adds the item even when the list already has entries.
     */
    public static void appendEmptyView(List list, int margin, int paddingTop, int resId) {
        if (list != null) {
            list.add(new EmptyItem(margin, paddingTop, resId));
        }
    }

    public static void bindEmptyView(EmptyItem data, IViewInjector injector) {
        TextView tvMessage = (TextView) injector.findViewById(R.id.tv_message);
        tvMessage.setPadding(0, data.paddingTop, 0, 0);
        tvMessage.setText(data.messageRes);
    }
}
