/*
 * Stand-in for the magicprogresswidget library's MagicProgressCircle (not served by any registry
 * here): a ring whose arc shows the percentage set with setPercent (0..1).
 */
package com.liulishuo.magicprogresswidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a faint full ring and, starting at the top, an opaque arc covering percent of it, in fixed
 * blue with a 4 dp stroke; XML attributes go unread.
 */
public class MagicProgressCircle extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float percent;

    public MagicProgressCircle(Context context) {
        this(context, null);
    }

    public MagicProgressCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xFF0092E1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = getResources().getDisplayMetrics().density * 4;
        paint.setStrokeWidth(stroke);
        float radius = (Math.min(getWidth(), getHeight()) - stroke) / 2f;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        paint.setAlpha(80);
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setAlpha(255);
        canvas.drawArc(cx - radius, cy - radius, cx + radius, cy + radius, -90, 360 * percent, false, paint);
    }

    public void setPercent(float percent) {
        this.percent = Math.max(0, Math.min(1, percent));
        invalidate();
    }
}
