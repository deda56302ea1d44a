/*
 * Times each touch on the floating root view without consuming it; every path returns false, so
 * clicks and drags still reach the view's other handlers. A release within 200 ms of the press
 * that lands in the bottom 38 dp band returns early, before downTime is reset.
 */
package com.android.shenyin.subtitle;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import app.subtitle.DensityUtils;

/**
 * 记录按下与抬起时间的触摸监听器，不拦截事件
 */
public class TapTouchListener implements View.OnTouchListener {
    public final FloatViewInitializer initializer;
    public long downTime;

    public TapTouchListener(FloatViewInitializer initializer) {
        this.initializer = initializer;
        this.downTime = 0;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downTime = System.currentTimeMillis();
                Log.d(initializer.activity.getLogTag(), "ACTION_DOWN");
                break;
            case MotionEvent.ACTION_UP:
                if (System.currentTimeMillis() - downTime <= 200L) {
                    Log.d(initializer.activity.getLogTag(), "ACTION_UP");
                    // 排除底部区域的点击事件
                    int scaleViewHeight = DensityUtils.dpToPx(38); // 底部区域高度
                    // Example: with a 600-pixel view and a 114-pixel band, a release at y 486 or
                    // lower in the view (y ≥ 486) takes this path.
                    if (event.getY() >= (v.getHeight() - scaleViewHeight)) {
                        return false;
                    }
                }
                downTime = 0;
                break;
        }
        return false;
    }
}
