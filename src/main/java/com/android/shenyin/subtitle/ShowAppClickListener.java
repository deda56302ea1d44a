/*
 * Handles the floating window's open-app button. Only while the lifecycle manager reports the app
 * in the foreground, it launches the app installed under a fixed package name, if that app exists,
 * and then hides the floating window.
 */
package com.android.shenyin.subtitle;

import android.content.Intent;
import android.view.View;

import com.android.shenyin.SyApp;
import com.bytedance.easyfloat.EasyFloat;

public class ShowAppClickListener implements View.OnClickListener {
    public final FloatViewInitializer initializer;

    public ShowAppClickListener(FloatViewInitializer initializer) {
        this.initializer = initializer;
    }

    @Override
    public void onClick(View v) {
        if (SyApp.getInstance().getLifecycleManager().isForeground()) {
            //如果应用不在后台，则启动目标应用
            Intent intent = initializer.activity.getPackageManager().getLaunchIntentForPackage("com.android.playboy");
            if (intent != null) {
                initializer.activity.startActivity(intent);
            }
            EasyFloat.hide(initializer.floatTag);
        }
    }
}
