/*
 * Runs a started, unbound service that promotes itself to the foreground with an ongoing
 * low-importance notification. The notification channel is created before the notification is
 * posted. The title is picked from the static recordingState at build time, and START_STICKY asks
 * the system to recreate the service after it is killed.
 */
package com.android.shenyin.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.android.shenyin.R;

public class RecordForegroundService extends Service {

    public String logTag = RecordForegroundService.class.getSimpleName();
    // 前台服务专用通知渠道 ID
    public static final String CHANNEL_ID = "RecordForegroundService";

    /**
     * Read only in buildNotification, which runs in onCreate. So a change made while the service
     * is running does not alter the notification already shown. A value of 1 gives the chat title,
     * and any other value gives the protection title.
     */
    public static int recordingState = 0;

    @Override
    public IBinder onBind(Intent intent) {
        // 不需要绑定，直接返回 null
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The channel must exist before startForeground posts a notification on CHANNEL_ID; 1 is
        // the notification id.
        createChannel();
        // 启动前台服务
        startForeground(1, buildNotification());
        Log.i(logTag, "onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(logTag, "onDestroy");
        stopForeground(true);

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(logTag, "onStartCommand");
        // With START_STICKY a recreated service may get a null intent, which this method never
        // reads.
        return START_STICKY;
    }

    /**
     * 构建前台服务的持续通知
     */
    public final Notification buildNotification() {
        String title = (recordingState == 1) ? "正在对话中" : "眼镜进程保护中";

        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle(title)
                .setContentText("请勿关闭...")
                // 常驻参数，必须有小图标
                .setSmallIcon(R.drawable.ic_logo)
                .setOngoing(true)
                .build();
    }

    /**
     * Android O 以上必须创建 NotificationChannel
     */
    public final void createChannel() {
        // Creating a channel with an id that already exists does not add a second channel, so
        // running this on every onCreate is harmless.
        NotificationChannel channel = new NotificationChannel(
                CHANNEL_ID,
                "运动定位服务",
                NotificationManager.IMPORTANCE_LOW
        );
        channel.setDescription("用于运动时持续定位");
        NotificationManager nm = getSystemService(NotificationManager.class);
        nm.createNotificationChannel(channel);
    }
}
