/*
 * Watches whole-process start and stop events and keeps a foreground flag in step with them. Each
 * stop clears the flag, calls the onBackgrounded hook and posts "on_app_back" on the default
 * EventBus. The first start after a stop sets the flag, reopens the screen for any ongoing AI
 * chat, device recording or call recording, and then posts "on_app_foreground". The top-activity
 * check is static, so it can be used without an instance.
 */
package com.android.shenyin.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.android.shenyin.SyApp;
import com.android.shenyin.ble.BleManager;
import com.android.shenyin.view.aidevice.AiChatActivity;
import com.android.shenyin.view.aidevice.CallRecordActivity;
import com.android.shenyin.view.aidevice.RecordActivity;

import java.util.List;

import app.event.EventMessage;

import app.util2.CallRecordManager;
import app.util2.DeviceRecordManager;

import org.greenrobot.eventbus.EventBus;

public class AppLifecycleManager implements LifecycleObserver {
    public static final String TAG = "AppLifecycle";
    public Application application;
    /**
     * Set by the ON_START callback and cleared by the ON_STOP one; it also lets onAppForeground
     * drop a start event that arrives while the app is already in front.
     */
    public boolean foreground = false; // 前后台标志位

    public AppLifecycleManager(Application application) {
        this.application = application;
        // The observer gets process-level events, so switching between this app's own activities
        // does not fire start or stop here.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this); // 注册全局生命周期
    }

    /**
     * Reads the top activity of the single most recent task returned by getRunningTasks(1) and
     * returns its fully qualified class name, which callers compare against Class.getName().
     */
    public static String getTopActivityClassName() {
        Context context = SyApp.getInstance().getAppContext();

        // 获取 Activity 管理器
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // 获取任务栈列表（最近运行的任务）
        List<ActivityManager.RunningTaskInfo> taskInfos = am.getRunningTasks(1);
        // 获取最前端运行的 Activity 信息
        ComponentName componentName = taskInfos.get(0).topActivity;
        Log.e("current", "pkg:" + componentName.getPackageName());
        Log.e("currentclass", "cls:" + componentName.getClassName());
        return componentName.getClassName();
    }

    // 切到后台（可选重写点）
    public void onBackgrounded() {
    }


    //判断是否在前台
    public boolean isForeground() {
        return foreground;
    }

    /**
     * 回到前台时，若有进行中的 AI 对话、录音或通话录音，跳转到对应页面
     */
    public void routeToStartupActivity() {
        // The checks run in priority order: AI chat, then device recording, then call recording.
        // Each branch returns after launching, so at most one screen is opened, and nothing is
        // launched when that screen is already on top.
        if (BleManager.getInstance().isInAiChat()
                && !getTopActivityClassName().equals(AiChatActivity.class.getName())) {
            Intent intent1 = new Intent(SyApp.getInstance().getAppContext(), AiChatActivity.class);
            intent1.putExtra("type", 1);
            // The launch uses the application context rather than an activity, so a new task flag
            // is required.
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            SyApp.getInstance().getAppContext().startActivity(intent1);
            return;
        }

        // A recording counts as unfinished while it is running, and also after it stops as long as
        // a last file path is kept. The record screen is therefore reopened in both cases.
        if ((DeviceRecordManager.getInstance().isRecording() || !TextUtils.isEmpty(DeviceRecordManager.getInstance().getLastFile()))
                && !getTopActivityClassName().equals(RecordActivity.class.getName())) {
            Intent intent1 = new Intent(SyApp.getInstance().getAppContext(), RecordActivity.class);
            intent1.putExtra("type", 1);
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            SyApp.getInstance().getAppContext().startActivity(intent1);
            return;
        }

        if ((CallRecordManager.getInstance().isRecording() || !TextUtils.isEmpty(CallRecordManager.getInstance().getSavedFilePath()))
                && !getTopActivityClassName().equals(CallRecordActivity.class.getName())) {
            Intent intent1 = new Intent(SyApp.getInstance().getAppContext(), CallRecordActivity.class);
            intent1.putExtra("type", 1);
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            SyApp.getInstance().getAppContext().startActivity(intent1);
        }
    }

    // 在应用切换到后台时回调
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onAppBackground() {
        // The flag is cleared before the event is posted, so subscribers that read isForeground
        // see false.
        foreground = false;
        Log.d(TAG, "APP 切换到后台");
        onBackgrounded();//切换到后台
        EventBus.getDefault().post(EventMessage.getInstance("on_app_back"));
    }

    // 在应用重新回到前台时回调
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onAppForeground() {
        if (!foreground) {
            foreground = true;
            Log.d(TAG, "APP 切换到前台");
            // Routing runs before the foreground event is posted, so any launched activity is
            // already requested when subscribers react.
            routeToStartupActivity();
            EventBus.getDefault().post(EventMessage.getInstance("on_app_foreground"));
        }
    }
}
