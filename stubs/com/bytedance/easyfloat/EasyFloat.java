/*
 * Stand-in for the easyfloat library's EasyFloat (not served by any registry here): shows a layout
 * in its own overlay window (TYPE_APPLICATION_OVERLAY) under a tag, lets the user drag it, and
 * shows, hides, resizes or removes it by tag.
 */
package com.bytedance.easyfloat;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.bytedance.easyfloat.enums.ShowPattern;
import com.bytedance.easyfloat.interfaces.FloatCallbacks;
import com.bytedance.easyfloat.interfaces.OnInvokeView;

import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class EasyFloat {
    private static final HashMap<String, FloatWindow> windows = new HashMap<>();

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static View getFloatView(String tag) {
        FloatWindow window = windows.get(tag);
        return window == null ? null : window.view;
    }

    public static void show(String tag) {
        FloatWindow window = windows.get(tag);
        if (window != null) window.view.setVisibility(View.VISIBLE);
    }

    public static void hide(String tag) {
        FloatWindow window = windows.get(tag);
        if (window != null) window.view.setVisibility(View.GONE);
    }

    public static void dismiss(String tag) {
        FloatWindow window = windows.remove(tag);
        if (window != null) window.windowManager.removeView(window.view);
    }

    /**
     * -1 keeps the current value of that coordinate or size.
     */
    public static void updateFloat(String tag, int x, int y, int width, int height) {
        FloatWindow window = windows.get(tag);
        if (window == null) return;
        if (x != -1) window.params.x = x;
        if (y != -1) window.params.y = y;
        if (width != -1) window.params.width = width;
        if (height != -1) window.params.height = height;
        window.windowManager.updateViewLayout(window.view, window.params);
    }

    public static class Builder {
        private final Context context;
        private String tag;
        private final FloatCallbacks callbacks = new FloatCallbacks();
        private int layoutId;
        private OnInvokeView invokeView;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        /**
         * The pattern is ignored, so every window stays over all apps, as with ALL_TIME. The
         * library's default instead ties the window to the current activity.
         */
        public Builder setShowPattern(ShowPattern pattern) {
            return this;
        }

        /**
         * Ignored: windows here appear and vanish without animation, while the library plays a
         * default animator unless given null.
         */
        public Builder setAnimator(Object animator) {
            return this;
        }

        public Builder registerCallback(Function1<FloatCallbacks.Builder, Unit> builder) {
            builder.invoke(callbacks.new Builder());
            return this;
        }

        public Builder setLayout(int layoutId, OnInvokeView invokeView) {
            this.layoutId = layoutId;
            this.invokeView = invokeView;
            return this;
        }

        /**
         * The library checks the overlay permission first and can ask the user for it. Here
         * addView runs at once, and without that permission the platform refuses the window.
         */
        public void show() {
            if (windows.containsKey(tag)) return;
            FloatWindow window = new FloatWindow(context, callbacks);
            View content = LayoutInflater.from(context).inflate(layoutId, window.view, true);
            window.windowManager.addView(window.view, window.params);
            windows.put(tag, window);
            if (invokeView != null) invokeView.invoke(content);
        }
    }

    static class FloatWindow {
        final WindowManager windowManager;
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        final FrameLayout view;

        FloatWindow(Context context, FloatCallbacks callbacks) {
            windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
            params.format = PixelFormat.RGBA_8888;
            params.gravity = Gravity.START | Gravity.TOP;
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            int slop = ViewConfiguration.get(context).getScaledTouchSlop();
            view = new FrameLayout(context) {
                float downX, downY;
                int startX, startY;
                boolean dragging;

                @Override
                public boolean onInterceptTouchEvent(MotionEvent event) {
                    return drag(event) || super.onInterceptTouchEvent(event);
                }

                @Override
                public boolean onTouchEvent(MotionEvent event) {
                    drag(event);
                    return true;
                }

                // Moves the window with the finger once it has moved past the touch slop.
                boolean drag(MotionEvent event) {
                    switch (event.getActionMasked()) {
                        case MotionEvent.ACTION_DOWN:
                            downX = event.getRawX();
                            downY = event.getRawY();
                            startX = params.x;
                            startY = params.y;
                            dragging = false;
                            break;
                        case MotionEvent.ACTION_MOVE:
                            float dx = event.getRawX() - downX, dy = event.getRawY() - downY;
                            if (!dragging && Math.abs(dx) + Math.abs(dy) > slop) dragging = true;
                            if (dragging) {
                                params.x = startX + (int) dx;
                                params.y = startY + (int) dy;
                                windowManager.updateViewLayout(this, params);
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            if (dragging && callbacks.dragEnd != null) callbacks.dragEnd.invoke(this);
                            break;
                    }
                    return dragging;
                }
            };
        }
    }
}
