/*
 * Stand-in for BadgeView (com.allenliu.badgeview), which no registry here serves: a count in a coloured shape.
 * Only the members the app calls.
 */
package com.allenliu.badgeview;

import android.content.Context;

public class BadgeFactory {
    public static BadgeView create(Context context) {
        return new BadgeView(context);
    }
}
