/*
 * Stands a SeekBar upright: the base class lays out a horizontal bar whose length is the view's
 * height, and onDraw rotates the canvas. The measure and size callbacks swap width and height for
 * the base class. Touches are mapped to progress here, and onSizeChange then reruns the size pass
 * so the thumb follows.
 */
package com.android.shenyin.weiget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * SeekBar drawn upright, the maximum at the top. Besides the usual OnSeekBarChangeListener it
 * reports the value the finger lets go at, through setMyOnProgressChanged.
 */
public class VerticalSeekBar extends SeekBar {

    public interface OnProgressChangedListener {
        void onProgressChanged(int progress, SeekBar sb);
    }

    /**
     * Called only on ACTION_UP, with the final progress; a null listener is skipped.
     */
    private OnProgressChangedListener myListener;

    public VerticalSeekBar(Context context) {
        super(context);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMyOnProgressChanged(OnProgressChangedListener listener) {
        this.myListener = listener;
    }

    /** Lays the thumb out again after the progress was set from code. */
    public void onSizeChange() {
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // After both steps, a bar point (x, y) lands at (y, height - x), so the bar's start sits
        // at the bottom and its maximum end at the top.
        canvas.rotate(-90);
        canvas.translate(-getHeight(), 0);
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A zero height would divide by zero below; a disabled bar lets the event pass on.
        if (!isEnabled() || getHeight() == 0) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                float y = Math.max(0, Math.min(event.getY(), getHeight()));
                // Y is clamped to the view, so progress stays in 0..max. With max 100 and height
                // 400, a touch at y = 100 gives 100 - 25 = 75.
                setProgress(getMax() - Math.round(getMax() * y / getHeight()));
                onSizeChange();
                if (event.getAction() == MotionEvent.ACTION_UP && myListener != null) {
                    myListener.onProgressChanged(getProgress(), this);
                }
                break;
            default:
                break;
        }
        return true;
    }
}
