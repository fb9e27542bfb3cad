/*
 * Builds a badge view from the application context rather than an activity. It has white text of
 * size 10, the given square size and background, the count string as its label, and sits at the
 * top right.
 */
package com.syvalio.community.ui.helper;

import android.graphics.Color;
import android.view.Gravity;

import com.allenliu.badgeview.BadgeFactory;
import com.allenliu.badgeview.BadgeView;
import com.selrivex.devkit.util.AppUtils;

public class BadgeHelper {

    public static BadgeView createBadge(int background, int size, String count) {
        BadgeView badge = BadgeFactory.create(AppUtils.getAppContext());
        badge.setTextColor(Color.WHITE).setWidthAndHeight(size, size).setBadgeBackground(background).setTextSize(10).setBadgeGravity(Gravity.RIGHT | Gravity.TOP)
                .setBadgeCount(count).setShape(1).setSpace(4, 4);
        return badge;
    }
}
