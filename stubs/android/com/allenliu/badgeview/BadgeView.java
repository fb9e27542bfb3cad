/*
 * Stand-in for BadgeView (com.allenliu.badgeview), which no registry here serves: a count in a coloured shape.
 * Only the members the app calls.
 */
package com.allenliu.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.FrameLayout;

public class BadgeView extends View {
    public static final int SHAPE_CIRCLE = 1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int textColor = Color.WHITE;
    private int background = Color.RED;
    private float textSize = 10;
    private int gravity;
    private String count = "";

    public BadgeView(Context context) {
        super(context);
    }

    public BadgeView setTextColor(int color) {
        textColor = color;
        return this;
    }

    public BadgeView setWidthAndHeight(int width, int height) {
        setLayoutParams(new FrameLayout.LayoutParams(width, height, gravity));
        return this;
    }

    public BadgeView setBadgeBackground(int color) {
        background = color;
        return this;
    }

    public BadgeView setTextSize(int size) {
        textSize = size * getResources().getDisplayMetrics().scaledDensity;
        return this;
    }

    public BadgeView setBadgeGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public BadgeView setBadgeCount(String count) {
        this.count = count;
        invalidate();
        return this;
    }

    /**
     * This stub ignores the shape and always draws a circle, unlike the library, which draws the
     * shape it is given.
     */
    public BadgeView setShape(int shape) {
        return this;
    }

    public BadgeView setSpace(int x, int y) {
        setPadding(x, y, x, y);
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(background);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, paint);
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(count, getWidth() / 2f, getHeight() / 2f + textSize / 3, paint);
    }
}
