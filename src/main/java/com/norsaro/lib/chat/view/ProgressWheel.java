/*
 * Draws a white quarter-circle stroke inside the view's bounds. Once spin is called, each draw
 * moves the arc's start angle forward and schedules the next draw.
 */
package com.norsaro.lib.chat.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An arc that turns while spinning.
 */
public class ProgressWheel extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private boolean spinning;
    private int angle;

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6);
    }

    public void spin() {
        spinning = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insets the oval by the same 6 pixels as the stroke width, keeping the stroke inside the
        // view.
        bounds.set(6, 6, getWidth() - 6, getHeight() - 6);
        canvas.drawArc(bounds, angle, 90, false, paint);
        if (spinning) {
            // Steps 10 degrees per frame and wraps at 360, so 350 becomes 0. Redrawing about every
            // 16 ms gives a full turn in 36 frames.
            angle = (angle + 10) % 360;
            postInvalidateDelayed(16);
        }
    }
}
