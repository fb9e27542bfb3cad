package com.syvalio.community.ui.helper;

import android.graphics.Color;
import android.view.Gravity;

import com.allenliu.badgeview.BadgeView;
import com.selrivex.devkit.util.AppUtils;

public class BadgeHelper {

    public static BadgeView createBadge(int background, int size, String count) {
        BadgeView badge = com.allenliu.badgeview.a_2.a(AppUtils.getAppContext());
        badge.c(Color.WHITE).a(size, size).d(background).b(10).e(Gravity.RIGHT | Gravity.TOP)
                .a(count).a(1).b(4, 4);
        return badge;
    }
}
