/*
 * Keeps the app running in the background through a self-repeating cycle. startKeepAlive starts a
 * foreground service, takes a ten-minute partial wake lock and sets one exact alarm five minutes
 * ahead. AlarmReceiver catches that alarm and calls startKeepAlive again, so the cycle re-arms
 * itself until stopKeepAlive releases the lock and cancels the pending alarm. The service reads
 * notificationConfig from this singleton when it is created, so setNotificationConfig must run
 * before the first start. Static helpers ask the user once to allow auto-start, remembering the
 * answer in SharedPreferences, and open manufacturer settings screens, falling back to the app
 * details page.
 */
package com.garnevo.sdk.core.keepalive;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.provider.Settings;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.doubaosdk.doubaoagentsdk.utils.SobLog;

public class KeepAliveManager implements IKeepAlive {
    private static final String TAG = "KeepAliveManager";
    private static final String CHANNEL_ID = "KeepAliveChannel";
    private static final int NOTIFICATION_ID = 1001;
    /**
     * scheduleAlarms and cancelAlarms use the same request code and action, so the cancel lookup
     * finds the PendingIntent that was scheduled.
     */
    private static final int ALARM_REQUEST_CODE = 0x9527;
    /**
     * The field is volatile so that the double-checked locking in getInstance never hands out a
     * partly constructed object.
     */
    private static volatile KeepAliveManager instance;

    private NotificationConfig notificationConfig;
    private PowerManager.WakeLock wakeLock;
    /**
     * The PendingIntent is kept from scheduleAlarms so that cancelAlarms can cancel the same alarm
     * without rebuilding it.
     */
    private PendingIntent pendingIntent;
    private AlarmManager alarmManager;

    public static class KeepAliveService extends Service {
        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            // START_STICKY asks the system to recreate the service after it is killed, and
            // onCreate then posts the foreground notification again.
            return START_STICKY;
        }

        @Override
        public void onCreate() {
            super.onCreate();
            // The config comes from the singleton's field, so setNotificationConfig must have been
            // called before the service is created.
            NotificationConfig config = KeepAliveManager.getInstance().notificationConfig;
            createNotificationChannel(config);
            // A service started with startForegroundService must call startForeground promptly,
            // which is why this happens in onCreate.
            startForeground(1, buildNotification(config));
        }

        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }

        private void createNotificationChannel(NotificationConfig config) {
            NotificationChannel channel = new NotificationChannel(
                    config.getChannelId(),
                    config.getChannelName(),
                    config.getImportance()
            );
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Creating a channel whose id already exists does not add a second channel, so
            // repeated service creation is harmless.
            manager.createNotificationChannel(channel);
        }

        private Notification buildNotification(NotificationConfig config) {
            Notification.Builder builder = new Notification.Builder(this)
                    .setContentTitle(config.getTitle())
                    .setContentText(config.getContent());
            // >= 8.0 (Oreo) 需要通道 ID
            builder.setChannelId(config.getChannelId());
            builder.setSmallIcon(config.getIconResId());
            return builder.build();
        }
    }

    private static final String PREF_NAME = "keep_alive_pref";
    private static final String KEY_USER_CONFIRMED = "user_confirmed_auto_start";

    /**
     * 跳转到厂商的自启动设置页，无法跳转时打开应用详情页
     * @param activity Activity上下文
     */
     private static void jumpToAutoStartSetting(Activity activity) {
        try {
            Intent intent = new Intent();
            // The first manufacturer substring that matches picks the settings component. Any
            // other manufacturer goes straight to the app details page.
            String manufacturer = Build.MANUFACTURER.toLowerCase();

            if (manufacturer.contains("xiaomi")) {
                intent.setClassName("com.miui.securitycenter",
                        "com.miui.permcenter.autostart.AutoStartManagementActivity");
            } else if (manufacturer.contains("huawei")) {
                intent.setClassName("com.huawei.systemmanager",
                        "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity");
            } else if (manufacturer.contains("oppo")) {
                intent.setClassName("com.coloros.safecenter",
                        "com.coloros.safecenter.permission.startup.StartupAppListActivity");
            } else if (manufacturer.contains("vivo")) {
                intent.setClassName("com.vivo.abe",
                        "com.vivo.applicationbehaviorengine.ui.ExcessivePowerManagerActivity");
            } else {
                  // 未识别厂商，直接跳转到应用详情页
                   jumpToAppDetailSetting(activity);
                // The return stops the code below from launching a second activity after the
                // fallback.
                return;
            }

            // 检查目标Activity是否存在
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivity(intent);
            } else {
                 // 目标Activity不存在，直接跳转到应用详情页
                  jumpToAppDetailSetting(activity);
            }
        } catch (Exception e) {
             // 捕获任何可能的异常，直接跳转到应用详情页
              jumpToAppDetailSetting(activity);
        }
    }

     private static void jumpToAppDetailSetting(Activity activity) {
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // The "package:" URI points the system details screen at this app. If even that cannot
            // start, the user only sees a toast.
            Uri uri = Uri.parse("package:" + activity.getPackageName());
            intent.setData(uri);
            activity.startActivity(intent);
        } catch (Exception e) {
             Toast.makeText(activity, "无法打开设置页面", Toast.LENGTH_SHORT).show();
        }
    }

    public static void checkAndPrompt(Activity activity) {
        SharedPreferences prefs = activity.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // The flag is false until the user taps the positive button, so the dialog appears on
        // every call until then.
        boolean isUserConfirmed = prefs.getBoolean(KEY_USER_CONFIRMED, false);

        if (!isUserConfirmed) {
            showConfirmDialog(activity);
        }
    }

     private static void showConfirmDialog(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("后台运行提示")
                .setMessage("为了保证应用在后台持续运行，请开启自动启动和忽略电池优化。\n" +
                        "您已经开启了吗？点击“已开启”将不再提示。")
                .setPositiveButton("已开启", (dialog, which) -> {
                    // 记录用户已确认，不再弹出 Dialog
                     activity.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
                            .edit()
                            .putBoolean(KEY_USER_CONFIRMED, true)
                            .apply();
                    dialog.dismiss();
                })
                .setNegativeButton("去开启", (dialog, which) -> {
                    try {
                         // 用户选择去开启，尝试跳转到设置页面
                        jumpToAutoStartSetting(activity);
                    } catch (Exception e) {
                         // 捕获任何可能的异常，直接跳转到应用详情页
                          jumpToAppDetailSetting(activity);
                    }
                })
                .show();
    }

    public static KeepAliveManager getInstance() {
        if (instance == null) {
            synchronized (KeepAliveManager.class) {
                if (instance == null) {
                    instance = new KeepAliveManager();
                }
            }
        }
        return instance;
    }

    @SuppressLint("InvalidWakeLockTag")
    private void acquireWakeLock(Context context) {
        // 检查 WAKE_LOCK 权限（兼容无权限设备）
        int permissionCheck = context.checkCallingOrSelfPermission(android.Manifest.permission.WAKE_LOCK);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            SobLog.d(TAG, "WAKE_LOCK 权限未授予，跳过 WakeLock 获取");
            return; // 无权限直接返回，避免抛出 SecurityException
        }

        // A repeated start leaves a held lock untouched; a new one is created when the field is
        // empty or the previous lock is no longer held.
        if (wakeLock == null || !wakeLock.isHeld()) {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(
                    PowerManager.PARTIAL_WAKE_LOCK |
                            PowerManager.ACQUIRE_CAUSES_WAKEUP |
                            PowerManager.ON_AFTER_RELEASE,
                    "KeepAliveLock"
            );
            // The lock times out by itself after 600,000 ms. Example: a start at minute 0 holds it
            // until minute 10. The alarm at minute 5 finds it still held and leaves it alone. A
            // run after it expires creates a new one.
            wakeLock.acquire(10 * 60 * 1000L); // 10分钟
        }
    }

    private void releaseWakeLock() {
        if (wakeLock != null) {
            try {
                // The isHeld guard matters because releasing a lock that is not held throws.
                // Setting the field to null lets the next acquire build a fresh lock.
                if (wakeLock.isHeld()) wakeLock.release();
            } catch (Exception e) {
                SobLog.d(TAG, "Release wake lock failed"+e.getMessage());
            }
            wakeLock = null;
        }
    }

    private void scheduleAlarms(Context context) {
        try {
            alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            Intent intent = new Intent(context, AlarmReceiver.class).setAction(AlarmReceiver.ALARM_ACTION);
            // FLAG_UPDATE_CURRENT reuses the matching PendingIntent, so scheduling again replaces
            // the earlier alarm rather than adding another. FLAG_IMMUTABLE satisfies newer
            // platforms, which require a mutability flag.
            pendingIntent = PendingIntent.getBroadcast(context,
                    ALARM_REQUEST_CODE, intent,
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

            // 5 * 60 * 1000 is 300,000 ms, which fits in an int before it is added to the long
            // clock value.
            long triggerTime = System.currentTimeMillis() + 5 * 60 * 1000;

            // 设置精确闹钟
            alarmManager.setExactAndAllowWhileIdle(
                    AlarmManager.RTC_WAKEUP,
                    triggerTime,
                    pendingIntent
            );
        } catch (SecurityException e) {
            SobLog.d(TAG, "Schedule alarm failed"+e.getMessage());
        } catch (Exception e) {
            SobLog.d(TAG, "Schedule alarm failed"+e.getMessage());
        }
    }

    private void cancelAlarms(Context context) {
        try {
            // The fields may be empty in a new process, so look up any alarm left pending under
            // the same request code and action; nothing is cancelled when none exists.
            if (alarmManager == null) {
                alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            }
            if (pendingIntent == null) {
                Intent intent = new Intent(context, AlarmReceiver.class).setAction(AlarmReceiver.ALARM_ACTION);
                pendingIntent = PendingIntent.getBroadcast(context,
                        ALARM_REQUEST_CODE, intent,
                        PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_NO_CREATE);
            }
            // pendingIntent is null here when no alarm is pending, and then nothing is cancelled.
            // After a cancel the field is cleared so that the next schedule builds a new
            // PendingIntent.
            if (alarmManager != null && pendingIntent != null) {
                alarmManager.cancel(pendingIntent);
                pendingIntent = null;
            }
        } catch (Exception e) {
            SobLog.d(TAG, "Cancel alarm failed"+e.getMessage());
        }
    }

    private void startKeepAliveService(Context context) {
        Intent intent = new Intent(context, KeepAliveService.class);
        // startForegroundService needs API 26 or higher. KeepAliveService meets the foreground
        // obligation in its onCreate.
        context.startForegroundService(intent);
    }

    private void stopForegroundService(Context context) {
        try {
            Intent intent = new Intent(context, KeepAliveService.class);
            context.stopService(intent);
        } catch (Exception e) {
            SobLog.d(TAG, "Stop foreground service failed"+e.getMessage());
        }
    }

    @Override
    public void setNotificationConfig(NotificationConfig config) {
        this.notificationConfig = config;
    }

    @Override
    public void startKeepAlive(Context context) {
        // Calling this again while the cycle runs is how AlarmReceiver re-arms it. The service
        // stays running, the held lock is kept and the alarm is replaced.
        startKeepAliveService(context);
        acquireWakeLock(context);
        scheduleAlarms(context);
    }

    @Override
    public void stopKeepAlive(Context context) {
        Intent intent = new Intent(context, KeepAliveService.class);
        context.stopService(intent);
        // Cancelling the alarm is what ends the cycle; otherwise AlarmReceiver would call
        // startKeepAlive again and restart everything.
        releaseWakeLock();
        cancelAlarms(context);
        stopForegroundService(context);
    }

    @Override
    public boolean isIgnoringBatteryOptimizations(Context context) {
        String packageName = context.getPackageName();
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // This reports whether the platform exempts this package from battery optimization; the
        // call needs API 23 or higher.
        return pm.isIgnoringBatteryOptimizations(packageName);
    }

    @Override
    public void jumpToSettings(Activity activity) {
        jumpToAutoStartSetting(activity);
    }
}
