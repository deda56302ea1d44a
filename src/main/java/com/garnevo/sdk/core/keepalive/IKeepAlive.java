package com.garnevo.sdk.core.keepalive;

import android.app.Activity;
import android.content.Context;

/**
 * Contract for keeping the app running in the background; KeepAliveManager implements it and
 * AlarmReceiver calls it.
 */
public interface IKeepAlive {
    /**
     * 启动保活机制
     * @param context 上下文
     */
    void startKeepAlive(Context context);

    /**
     * 停止保活机制
     * @param context 上下文
     */
    void stopKeepAlive(Context context);

    /**
     * 设置自定义通知配置
     * @param config 通知配置对象
     */
    void setNotificationConfig(NotificationConfig config);

    /**
     * 检查电池优化忽略状态
     * @param context 上下文
     * @return 是否已禁用电池优化
     */
    boolean isIgnoringBatteryOptimizations(Context context);

    /**
     * 跳转到系统设置页
     * @param activity Activity上下文
     */
    void jumpToSettings(Activity activity);
}
