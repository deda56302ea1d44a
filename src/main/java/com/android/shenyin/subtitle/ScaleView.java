/*
 * Image view that reports drag offsets to a listener: it records where a touch went down and, on
 * each move, passes the distance from that point along with the event.
 */
package com.android.shenyin.subtitle;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

public class ScaleView extends AppCompatImageView {

    /**
     * View-local coordinates of the last ACTION_DOWN; every move offset is measured from here, not
     * from the previous move.
     */
    private float touchDownX;
    private float touchDownY;
    private OnScaledListener onScaledListener;

    public ScaleView(Context context) {
        super(context);
    }

    public ScaleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ScaleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event != null) {
            // Stops parent views from intercepting the rest of the gesture, so a scrolling
            // container cannot take over the drag.
            getParent().requestDisallowInterceptTouchEvent(true);
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchDownX = event.getX();
                    touchDownY = event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (onScaledListener != null) {
                        // Example: a down at (100, 40) and a move to (130, 25) give dx 30 and dy
                        // -15.
                        float dx = event.getX() - touchDownX;
                        float dy = event.getY() - touchDownY;
                        onScaledListener.onScaled(dx, dy, event);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    break;
            }
        } else {
            return super.onTouchEvent(event);
        }
        // Returning true consumes every non-null event, including moves when no listener is set,
        // so this view keeps receiving the gesture.
        return true;
    }

    public void setOnScaledListener(OnScaledListener listener) {
        onScaledListener = listener;
    }

    public interface OnScaledListener {
        void onScaled(float dx, float dy, MotionEvent event);
    }
}
