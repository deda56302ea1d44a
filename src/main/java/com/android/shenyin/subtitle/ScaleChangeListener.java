/*
 * Resizes the floating window while the scale handle is dragged, adding each drag delta to the
 * current layout size and applying the result only if it passes every bound. Each event also
 * restarts the three-second auto-hide timer, so the controls stay visible while resizing.
 */
package com.android.shenyin.subtitle;

import android.util.Log;
import android.view.MotionEvent;

import com.bytedance.easyfloat.EasyFloat;

import app.subtitle.LanguageMapper;

/**
 * 宽高发生了变化
 */
public class ScaleChangeListener implements ScaleView.OnScaledListener {
    public final FloatViewInitializer initializer;

    public ScaleChangeListener(FloatViewInitializer initializer) {
        this.initializer = initializer;
    }

    @Override
    public void onScaled(float widthChange, float heightChange, MotionEvent motionEvent) {
        // Removing the pending message first leaves a single hide queued, three seconds after the
        // latest drag event.
        initializer.activity.handler.removeMessages(initializer.activity.hideMessageWhat);
        initializer.activity.handler.sendEmptyMessageDelayed(initializer.activity.hideMessageWhat, 3000);

        // 计算新宽度
        int newWidth = initializer.activity.floatLayoutParams.width + (int) widthChange;
        // 计算新高度
        int newHeight = initializer.activity.floatLayoutParams.height + (int) heightChange;
        // 应用尺寸限制

        int h = initializer.activity.initHeight;
        Log.i(initializer.activity.getLogTag(), "newWidth--" + newWidth + "--screenDimens[1]--" + initializer.activity.screenSize[1]);
        // Bounds are in pixels, and any failed check drops the whole event, so neither dimension
        // changes. Example: width 1000 with a delta of -12.7 gives 988 because the cast truncates
        // toward zero; it passes if initWidth is 1080.
        if (newWidth > initializer.activity.initWidth) {
            return;
        }
        if (newWidth < 600) {
            return;
        }
        // Minimum height is 310 px for a single-language mode and 380 px for SHOW_BOTH.
        if (LanguageMapper.showTextType != SubtitleActivity.SHOW_BOTH) {
            if (newHeight < (158 + 152)) {
                return;
            }
        } else {
            if (newHeight < (198 + 182)) {
                return;
            }
        }
        Log.i(initializer.activity.getLogTag(), "newWidth--" + newWidth + "--newHeight--" + newHeight);
        // 确保底部不超出屏幕
        if (newHeight > initializer.activity.screenSize[1]) {
            return;
        }
        Log.i(initializer.activity.getLogTag(), "newWidth--" + newWidth + "--newHeight--" + newHeight);
        // 应用新尺寸到浮动窗口
        initializer.activity.floatLayoutParams.width = newWidth;
        initializer.activity.floatLayoutParams.height = newHeight;
        initializer.activity.floatRootView.setLayoutParams(initializer.activity.floatLayoutParams);
        // Passes -1 for both coordinates, where other resize calls pass 0,0 or the last drag
        // position.
        EasyFloat.updateFloat(initializer.floatTag, -1, -1, initializer.activity.floatLayoutParams.width, initializer.activity.floatLayoutParams.height);
    }
}
