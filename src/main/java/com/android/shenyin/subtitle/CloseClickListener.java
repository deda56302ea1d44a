/*
 * Handles a tap on the floating window's close button by clearing the subtitle views and recording
 * dots, then ending the running translation session, which also hides the window.
 */
package com.android.shenyin.subtitle;

import android.view.View;

// 关闭按钮点击监听器
public class CloseClickListener implements View.OnClickListener {
    public final FloatViewInitializer initializer;

    public CloseClickListener(FloatViewInitializer initializer) {
        this.initializer = initializer;
    }

    @Override
    public void onClick(View v) {
        initializer.activity.setRecordingState(false);
        initializer.activity.stopTranslation();
    }
}
