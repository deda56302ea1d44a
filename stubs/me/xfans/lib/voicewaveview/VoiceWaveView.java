/*
 * Stand-in for the voicewaveview library's VoiceWaveView (not served by any registry here): a row
 * of rounded bars (header, body, footer heights in dp) that moves while started.
 */
package me.xfans.lib.voicewaveview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Draws the header, body and footer heights (in dp) side by side as round-capped bars centred
 * vertically; while started, it rotates the body bars one place every duration ms (at least 16) in
 * LEFT_RIGHT mode and redraws. XML attributes go unread and the colour is fixed.
 */
public class VoiceWaveView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Integer> headers = new ArrayList<>();
    private final List<Integer> bodies = new ArrayList<>();
    private final List<Integer> footers = new ArrayList<>();
    private float lineWidth = 8f;
    private float lineSpace = 8f;
    private long duration = 100;
    private int showGravity = Gravity.CENTER;
    private WaveMode waveMode = WaveMode.LEFT_RIGHT;
    private boolean running;

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            if (waveMode == WaveMode.LEFT_RIGHT && !bodies.isEmpty()) {
                Collections.rotate(bodies, 1);
            }
            invalidate();
            postDelayed(this, duration);
        }
    };

    public VoiceWaveView(Context context) {
        this(context, null);
    }

    public VoiceWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFF0092E1);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setShowGravity(int gravity) {
        showGravity = gravity;
        invalidate();
    }

    public void setWaveMode(WaveMode mode) {
        waveMode = mode;
    }

    public void setLineWidth(float width) {
        lineWidth = width;
        invalidate();
    }

    public void setLineSpace(float space) {
        lineSpace = space;
        invalidate();
    }

    public void setDuration(long duration) {
        this.duration = Math.max(16, duration);
    }

    public void addHeader(int height) {
        headers.add(height);
        invalidate();
    }

    public void addBody(int height) {
        bodies.add(height);
        invalidate();
    }

    public void addFooter(int height) {
        footers.add(height);
        invalidate();
    }

    public void start() {
        if (!running) {
            running = true;
            post(step);
        }
    }

    public void stop() {
        running = false;
        removeCallbacks(step);
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        List<Integer> bars = new ArrayList<>(headers);
        bars.addAll(bodies);
        bars.addAll(footers);
        if (bars.isEmpty()) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        float total = bars.size() * lineWidth + (bars.size() - 1) * lineSpace;
        int horizontal = showGravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        float x = horizontal == Gravity.LEFT ? getPaddingLeft()
                : horizontal == Gravity.RIGHT ? getWidth() - getPaddingRight() - total
                : (getWidth() - total) / 2f;
        float centerY = getHeight() / 2f;
        paint.setStrokeWidth(lineWidth);
        for (int height : bars) {
            float half = Math.min(height * density, getHeight() - lineWidth) / 2f;
            float cx = x + lineWidth / 2f;
            canvas.drawLine(cx, centerY - half, cx, centerY + half, paint);
            x += lineWidth + lineSpace;
        }
    }
}
