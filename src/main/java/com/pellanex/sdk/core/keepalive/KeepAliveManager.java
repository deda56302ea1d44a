/*
 * Keeps the app process running with a foreground service that shows an ongoing notification.
 * startKeepAlive sets the shared keepAliveEnabled flag, installs a one-time crash guard, starts
 * KeepAliveService and acquires a 10-minute partial wake lock; stopKeepAlive clears the flag,
 * stops the service and releases the lock. The service puts itself in the foreground by trying a
 * list of service types, first with the configured notification and then with a minimal fallback
 * one. While the flag is set, the service's heartbeat thread broadcasts ACTION_KEEPALIVE_TICK to
 * the app's own package every 10 seconds. Static helpers show a one-time confirmation dialog and
 * open the device's auto-start or app-details settings.
 */
package com.pellanex.sdk.core.keepalive;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationCompat;
import androidx.core.app.ServiceCompat;

import util.Logger;

import com.garnevo.sdk.core.keepalive.IKeepAlive;
import com.garnevo.sdk.core.keepalive.NotificationConfig;

import logging.ExceptionLogger;

/**
 * 保活功能管理器。
 * 使用前台服务 + 通知栏常驻方案，避免 JobService/AlarmManager 触发后台拉活。
 */
public class KeepAliveManager implements IKeepAlive {

    /**
     * Both AlarmReceiver and the heartbeat thread broadcast this action, and they restrict
     * delivery to the app's own package with setPackage.
     */
    public static final String ACTION_KEEPALIVE_TICK = "com.pellanex.sdk.keepalive.ACTION_TICK";

    private static final String TAG = "KeepAliveManager";
    
    // 通道 ID 和通知 ID 常量
    private static final String CHANNEL_ID = "KeepAliveChannel";
    /**
     * Every startForeground call uses this same ID, so a later successful attempt replaces the
     * same notification rather than adding a second one.
     */
    private static final int NOTIFICATION_ID = 1001;
    private static final String PREF_NAME = "keep_alive_pref";
    /**
     * Stays false until the user taps the positive dialog button; once it is true, checkAndPrompt
     * stops showing the dialog.
     */
    private static final String KEY_USER_CONFIRMED = "user_confirmed_auto_start";
    
    // AlarmManager 定时拉起常量
    private static final String ALARM_ACTION = "com.common.keepalive.ALARM_TRIGGER";

    /**
     * Null until setNotificationConfig is called; getSafeNotificationConfig substitutes a default
     * in that case.
     */
    private NotificationConfig notificationConfig;
    /**
     * Volatile because the heartbeat thread, AlarmReceiver and the service callbacks read it,
     * while startKeepAlive and stopKeepAlive write it.
     */
    private volatile boolean keepAliveEnabled;

    /**
     * volatile is what makes the double-checked locking in getInstance publish a fully constructed
     * object.
     */
    private volatile static KeepAliveManager instance;
    /**
     * Created lazily by acquireWakeLock and set back to null on release, so the next start creates
     * a fresh lock.
     */
    private PowerManager.WakeLock wakeLock;

    /**
     * Double-checked locking: the lock is taken only while instance is still null, and the second
     * check stops two racing threads from both constructing one.
     */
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

    @Override
    public void setNotificationConfig(NotificationConfig config) {
        this.notificationConfig = config;
    }

    @Override
    public void startKeepAlive(Context context) {
        // The flag is set before the service is started, so onStartCommand and the heartbeat loop
        // see true once they run.
        keepAliveEnabled = true;
        try {
            Logger.logInfo(TAG, "startKeepAlive: keepAliveEnabled=true, pkg=" + (context == null ? "null" : context.getPackageName()));
        } catch (Throwable ignored) {
        }
        // The guard is installed before the service start, so it is already in place if the
        // service misses its startForeground deadline.
        installForegroundServiceCrashGuard();
        startKeepAliveService(context);
        // If a previously acquired lock is still held, this call leaves it as is; it does not
        // restart the 10-minute timeout.
        acquireWakeLock(context);
        // scheduleAlarms only logs, so starting keep-alive schedules nothing beyond the service
        // and the wake lock.
        scheduleAlarms(context);
    }

    @Override
    public void stopKeepAlive(Context context) {
        // Clearing the flag first lets the heartbeat loop exit at its next check and makes
        // onDestroy skip scheduleAlarms.
        keepAliveEnabled = false;
        try {
            Logger.logInfo(TAG, "stopKeepAlive: keepAliveEnabled=false, pkg=" + (context == null ? "null" : context.getPackageName()));
        } catch (Throwable ignored) {
        }
        stopForegroundService(context);
        releaseWakeLock();
        cancelAlarms(context);
    }
    
    /**
     * 获取安全的 NotificationConfig。
     * 如果 notificationConfig 为 null，返回默认配置。
     */
    private NotificationConfig getSafeNotificationConfig() {
        // A caller-supplied config is used as given; otherwise a new default is built on every
        // call and is not stored.
        if (notificationConfig != null) {
            return notificationConfig;
        }
        // 提供默认配置，避免 NPE
        return new NotificationConfig.Builder()
            .setChannelId(CHANNEL_ID)
            .setChannelName("Background Service")
            .setTitle("Service Running")
            .setContent("Keeping app alive")
            .setIconResId(android.R.drawable.stat_notify_sync)
            .build();
    }

    @Override
    public boolean isIgnoringBatteryOptimizations(Context context) {
        // context must be non-null. The result comes straight from PowerManager for this package.
        String packageName = context.getPackageName();
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return powerManager.isIgnoringBatteryOptimizations(packageName);
    }

    @Override
    public void jumpToSettings(Activity activity) {
        jumpToAutoStartSetting(activity);
    }

    /**
     * 检查并提示用户手动开启白名单
     */
    public static void checkAndPrompt(Activity activity) {
        // Reads the flag from the app's private preferences, defaulting to false, so the dialog
        // appears on first use.
        SharedPreferences prefs = activity.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        boolean isConfirmed = prefs.getBoolean(KEY_USER_CONFIRMED, false);

        if (!isConfirmed) {
            showConfirmDialog(activity);
        }
    }

    private static void showConfirmDialog(Activity activity) {
        // The positive button stores the flag, so the dialog is not shown again. The negative
        // button only opens settings without storing anything, so the dialog reappears on the next
        // checkAndPrompt.
        new AlertDialog.Builder(activity)
                .setTitle("后台运行提示")
                .setMessage("为了保证应用在后台持续运行，请开启自动启动和忽略电池优化。\n您已经开启了吗？点击“已开启”将不再提示。")
                .setPositiveButton("已开启", (dialog, which) -> {
                    activity.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
                            .edit()
                            .putBoolean(KEY_USER_CONFIRMED, true)
                            .apply();
                    dialog.dismiss();
                })
                .setNegativeButton("去开启", (dialog, which) -> {
                    try {
                        jumpToAutoStartSetting(activity);
                    } catch (Exception e) {
                        jumpToAppDetailSetting(activity);
                    }
                })
                .show();
    }

    /**
     * 进程内仅注册一次默认 UncaughtExceptionHandler：
     * 吞掉“前台服务未及时 startForeground”类异常，其他异常仍交给原有处理器。
     */
    private static volatile boolean crashGuardInstalled;

    /**
     * This replaces the process-wide default handler. Only exceptions matched by
     * isForegroundServiceException on threads other than the main thread are swallowed; all others
     * go to the handler that was installed before.
     */
    private static void installForegroundServiceCrashGuard() {
        // Guarded by this flag so that repeated startKeepAlive calls do not wrap the handler
        // again, which would chain the guard inside itself.
        if (crashGuardInstalled) {
            return;
        }
        crashGuardInstalled = true;
        // The previous handler is captured so unmatched exceptions can be forwarded to it. If none
        // was set, unmatched exceptions end in this lambda with no further handling.
        Thread.UncaughtExceptionHandler orig = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
            // Both conditions must hold: a matching exception on the main thread is still
            // forwarded to the previous handler.
            if (isForegroundServiceException(e) && t != Looper.getMainLooper().getThread()) {
                try {
                    Log.e(TAG, "ForegroundServiceCrashGuard: swallowed " + e.getClass().getSimpleName(), e);
                } catch (Throwable ignored) {
                }
                return;
            }
            if (orig != null) {
                orig.uncaughtException(t, e);
            }
        });
    }

    private static boolean isForegroundServiceException(Throwable e) {
        if (e == null) {
            return false;
        }
        String name = e.getClass().getName();
        // contains on the fully qualified class name matches the exception whatever package it is
        // declared in.
        if (name.contains("ForegroundServiceDidNotStartInTimeException")) {
            return true;
        }
        // 类名不匹配时按 message 特征匹配
        String msg = e.getMessage();
        // Checked only when the class name does not match; a null message counts as no match.
        return msg != null && msg.contains("Context.startForegroundService() did not then call Service.startForeground()");
    }

    private static void jumpToAutoStartSetting(Activity activity) {
        try {
            Intent intent = new Intent();
            // The name is lowercased so the contains checks below match regardless of how the
            // manufacturer string is capitalised.
            String manufacturer = Build.MANUFACTURER.toLowerCase();

            // Four manufacturer names each map to an explicit component in that vendor's system
            // app. Any other manufacturer goes straight to the app-details page.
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
                // Fallback to app detail setting if manufacturer not supported
                jumpToAppDetailSetting(activity);
                return;
            }

            // A null result means no installed activity matches that component, so the app-details
            // page is opened instead of risking a failed startActivity.
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivity(intent);
            } else {
                jumpToAppDetailSetting(activity);
            }
        } catch (Exception e) {
            jumpToAppDetailSetting(activity);
        }
    }

    private static void jumpToAppDetailSetting(Activity activity) {
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // The package: URI scheme points the app-details screen at this app. If no activity
            // can open it, the user sees a short toast instead.
            Uri uri = Uri.parse("package:" + activity.getPackageName());
            intent.setData(uri);
            activity.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(activity, "无法打开设置页面", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Start foreground service synchronously to keep the process alive.
     */
    private void startKeepAliveService(Context context) {
        // A null context returns without starting anything and without logging.
        if (context == null) {
            return;
        }

        // 优先使用 ApplicationContext 启动服务；前台启动失败时回退到 startService，异常只记录不上抛
        Context appContext = context.getApplicationContext();
        // The application context is preferred so the service start is not tied to an Activity's
        // lifetime; the given context is used only when that is null.
        Context safeContext = (appContext != null) ? appContext : context;

        try {
            android.content.Intent intent = new android.content.Intent(safeContext, KeepAliveService.class);
            try {
                // If startForegroundService throws, startService is tried with the same intent.
                // Failures of both calls are logged and not rethrown.
                safeContext.startForegroundService(intent);
            } catch (Throwable e) {
                Logger.logErrorTag(TAG, "startForegroundService failed, fallback to startService: " + e.getMessage());
                safeContext.startService(intent);
            }
        } catch (Throwable e) {
            Logger.logErrorTag(TAG, "startKeepAliveService failed completely: " + e.getMessage());
        }
    }

    private void stopForegroundService(Context context) {
        try {
            Intent serviceIntent = new Intent(context, KeepAliveService.class);
            // stopService leads to onDestroy in the service, which stops the heartbeat thread.
            context.stopService(serviceIntent);
        } catch (Exception e) {
            ExceptionLogger.logException(e, new StringBuilder("Stop foreground service failed"), TAG);
        }
    }

    @SuppressLint("InvalidWakeLockTag")
    private void acquireWakeLock(Context context) {
        // 检查 WAKE_LOCK 权限，如果未授予则跳过 WakeLock 获取
        int permissionCheck = context.checkCallingOrSelfPermission(Manifest.permission.WAKE_LOCK);
        if (permissionCheck != android.content.pm.PackageManager.PERMISSION_GRANTED) {
            Logger.logDebugTag(TAG, "WAKE_LOCK 权限未授予，跳过 WakeLock 获取");
            return;
        }
        
        // The lock object is created once and reused until releaseWakeLock sets the field back to
        // null.
        if (wakeLock == null) {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "KeepAliveLock");
        }
        // The timeout is 10 * 60 * 1000 = 600000 ms, after which the system releases the lock on
        // its own.
        if (!wakeLock.isHeld()) {
            // Acquire with timeout to avoid indefinite hold
            wakeLock.acquire(10 * 60 * 1000L /* 10 minutes */);
            try {
                Logger.logInfo(TAG, "acquireWakeLock: acquired/renewed for 10min");
            } catch (Throwable ignored) {
            }
        }
    }

    private void releaseWakeLock() {
        if (wakeLock != null) {
            try {
                // The isHeld check matters because the timed acquire may already have expired, and
                // releasing an unheld lock throws.
                if (wakeLock.isHeld()) {
                    wakeLock.release();
                }
            } catch (Exception e) {
                ExceptionLogger.logException(e, new StringBuilder("Release wake lock failed"), TAG);
            }
            // Cleared even if release threw, so a later start always builds a new lock.
            wakeLock = null;
        }
    }

    /**
     * Only logs. All of its callers (startKeepAlive, AlarmReceiver, onTaskRemoved and onDestroy)
     * therefore schedule nothing.
     */
    private void scheduleAlarms(Context context) {
        // Store compliance: disable AlarmManager/JobService keepalive scheduling.
        // Keepalive relies on ForegroundService + sticky START_STICKY only.
        Logger.logInfo(TAG, "scheduleAlarms: disabled for store compliance");
    }

    private void cancelAlarms(Context context) {
        Logger.logInfo(TAG, "cancelAlarms: no-op");
    }

    /**
     * Responds only to ALARM_ACTION, and only while keep-alive is enabled. It then renews the wake
     * lock and sends one tick broadcast to the app.
     */
    public static class AlarmReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Calling equals on the constant keeps a null intent action from throwing.
            if (ALARM_ACTION.equals(intent.getAction())) {
                try {
                    Log.i(TAG, "AlarmReceiver onReceive: ALARM_ACTION fired");
                } catch (Throwable ignored) {
                }
                KeepAliveManager instance = KeepAliveManager.getInstance();
                // After stopKeepAlive, a received alarm does nothing beyond the log line.
                if (!instance.keepAliveEnabled) {
                    return;
                }
                instance.acquireWakeLock(context);
                instance.scheduleAlarms(context);

                try {
                    Intent tick = new Intent(ACTION_KEEPALIVE_TICK);
                    tick.setPackage(context.getPackageName());
                    context.sendBroadcast(tick);
                } catch (Throwable ignored) {
                }
            }
        }
    }

    /**
 * 前台服务实现。
 */
public static class KeepAliveService extends Service {
        /**
         * Interval between heartbeat tick broadcasts; it is also the longest the loop can take to
         * notice that keepAliveEnabled was cleared.
         */
        private static final long HEARTBEAT_INTERVAL_MS = 10_000L;
        private Thread heartbeatThread;
        private volatile boolean heartbeatThreadRunning;
        /**
         * Set after the first successful startForeground, so later calls to
         * ensureForegroundStarted return immediately.
         */
        private volatile boolean foregroundStarted;

        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }

        @Override
        public void onCreate() {
            super.onCreate();
            // If every foreground attempt fails, the service stops itself instead of running as a
            // started service that never called startForeground.
            if (!ensureForegroundStarted()) {
                try {
                    Log.e(TAG, "KeepAliveService onCreate: all startForeground attempts failed, stopSelf to avoid ANR/crash");
                } catch (Throwable ignored) {
                }
                try {
                    stopSelf();
                } catch (Throwable ignored) {
                }
                return;
            }
            try {
                Log.i(TAG, "KeepAliveService onCreate done foregroundStarted=" + foregroundStarted);
            } catch (Throwable ignored) {
            }
        }
        
        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            // 再次确保前台服务状态稳定
            if (!ensureForegroundStarted()) {
                try {
                    Log.e(TAG, "KeepAliveService onStartCommand: startForeground failed, stopSelfResult");
                } catch (Throwable ignored) {
                }
                // stopSelfResult stops the service only if startId is its most recent start, and
                // START_NOT_STICKY keeps the system from recreating it.
                stopSelfResult(startId);
                return START_NOT_STICKY;
            }
            try {
                Log.i(TAG, "KeepAliveService onStartCommand keepAliveEnabled=" + KeepAliveManager.getInstance().keepAliveEnabled);
            } catch (Throwable ignored) {
            }
            // 心跳线程只启动一次
            ensureHeartbeat();
            // START_STICKY asks the system to recreate the service after its process is killed;
            // the heartbeat then restarts on the next onStartCommand.
            return START_STICKY;
        }
        
        @Override
        public void onTaskRemoved(Intent rootIntent) {
            super.onTaskRemoved(rootIntent);
            try {
                Log.i(TAG, "KeepAliveService onTaskRemoved keepAliveEnabled=" + KeepAliveManager.getInstance().keepAliveEnabled);
            } catch (Throwable ignored) {
            }
            // Reached when the app's task is swiped away; it only leads to scheduleAlarms, which
            // only logs.
            if (KeepAliveManager.getInstance().keepAliveEnabled) {
                getInstance().scheduleAlarms(getApplicationContext());
            }
        }

        @Override
        public void onDestroy() {
            try {
                Log.i(TAG, "KeepAliveService onDestroy keepAliveEnabled=" + KeepAliveManager.getInstance().keepAliveEnabled);
            } catch (Throwable ignored) {
            }
            // Clearing the flag and interrupting the thread makes a sleeping heartbeat throw
            // InterruptedException and leave the loop at once.
            heartbeatThreadRunning = false;
            if (heartbeatThread != null) {
                try {
                    heartbeatThread.interrupt();
                } catch (Throwable ignored) {
                }
            }
            if (getInstance().keepAliveEnabled) {
                getInstance().scheduleAlarms(getApplicationContext());
            }
            super.onDestroy();
        }

        private void ensureHeartbeat() {
            // Idempotent: a second start command does not spawn another thread while the current
            // one is alive and flagged as running.
            if (heartbeatThreadRunning && heartbeatThread != null && heartbeatThread.isAlive()) {
                return;
            }
            heartbeatThreadRunning = true;
            heartbeatThread = new Thread(() -> {
                // Both flags are checked on every pass, so either onDestroy or stopKeepAlive ends
                // the loop.
                while (heartbeatThreadRunning && getInstance().keepAliveEnabled) {
                    try {
                        Log.i(TAG, "KeepAliveService heartbeat(thread): enabled=true");
                    } catch (Throwable ignored) {
                    }
                    try {
                        Intent tick = new Intent(ACTION_KEEPALIVE_TICK);
                        tick.setPackage(getPackageName());
                        sendBroadcast(tick);
                    } catch (Throwable ignored) {
                    }
                    try {
                        Thread.sleep(HEARTBEAT_INTERVAL_MS);
                    } catch (InterruptedException e) {
                        // An interrupt ends the loop; any other Throwable from sleep is ignored
                        // and the loop continues.
                        break;
                    } catch (Throwable ignored) {
                    }
                }
                try {
                    Log.w(TAG, "KeepAliveService heartbeat(thread) stopped, lastAlive=" + System.currentTimeMillis());
                } catch (Throwable ignored) {
                }
            }, "KeepAliveHeartbeatThread");
            heartbeatThread.start();
        }

        /**
         * 确保服务已进入前台状态。
         * 注意：该方法会在 onCreate/onStartCommand 内尽早调用。
         */
        private boolean ensureForegroundStarted() {
            if (foregroundStarted) {
                return true;
            }
            // The channel is created before the notification is built because the notification
            // refers to the channel's ID.
            NotificationConfig cfg = getInstance().getSafeNotificationConfig();
            createNotificationChannel(cfg);
            Notification notification = buildNotification(cfg, true);

            // 依次尝试各候选前台服务类型，最后降级到 0
            int[] typesToTry = foregroundServiceTypeCandidates();
            for (int type : typesToTry) {
                if (tryStartForegroundWithTypes(notification, type)) {
                    foregroundStarted = true;
                    return true;
                }
            }

            // 若所有候选均失败，改用紧急兜底通知再按同样的类型尝试一次
            Notification emergencyNotification = buildEmergencyForegroundNotification();
            for (int type : typesToTry) {
                if (tryStartForegroundWithTypes(emergencyNotification, type)) {
                    foregroundStarted = true;
                    return true;
                }
            }
            try {
                Logger.logErrorTag(TAG, "ensureForegroundStarted: all startForeground attempts failed");
            } catch (Throwable ignored) {
            }
            return false;
        }

        /**
         * 紧急兜底通知：不受 NotificationConfig 影响，使用最小配置
         */
        private Notification buildEmergencyForegroundNotification() {
            // Uses its own channel at low importance, independent of the config, so a broken
            // configured channel cannot block this fallback.
            NotificationChannel ch = new NotificationChannel("KeepAliveChannel_fb", "KeepAlive", NotificationManager.IMPORTANCE_LOW);
            NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (nm != null) {
                nm.createNotificationChannel(ch);
            }
            Notification n = new NotificationCompat.Builder(this, "KeepAliveChannel_fb")
                .setSmallIcon(android.R.drawable.stat_notify_sync)
                .setContentTitle("Service")
                .setContentText("Running")
                .setPriority(NotificationCompat.PRIORITY_MIN)
                .setOngoing(true)
                .setSilent(true)
                .build();
            // Sets the ongoing flag again on the built notification, on top of setOngoing.
            n.flags |= Notification.FLAG_ONGOING_EVENT;
            return n;
        }

        private boolean tryStartForegroundWithTypes(Notification notification, int type) {
            try {
                // Type 0 means no type, so the two-argument startForeground is used directly.
                if (type != 0) {
                    ServiceCompat.startForeground(this, NOTIFICATION_ID, notification, type);
                } else {
                    startForeground(NOTIFICATION_ID, notification);
                }
                return true;
            } catch (Throwable e) {
                try {
                    Logger.logErrorTag(TAG, "startForeground failed (typed): " + e.getMessage());
                } catch (Throwable ignored) {
                }
                // typed fallback: 尝试两参数 startForeground
                if (type != 0) {
                    try {
                        startForeground(NOTIFICATION_ID, notification);
                        return true;
                    } catch (Throwable e2) {
                        try {
                            Logger.logErrorTag(TAG, "startForeground failed (fallback 2-arg): " + e2.getMessage());
                        } catch (Throwable ignored) {
                        }
                        return false;
                    }
                }
                return false;
            }
        }

        @SuppressLint("InlinedApi")
        private static int[] foregroundServiceTypeCandidates() {
            // Candidate lists by API level: 34 and up has four entries, 30 to 33 has three, 29 has
            // two, and older levels have only the untyped 0.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                // microphone (0x80) + connectedDevice (0x10) + dataSync (0x1)
                return new int[]{
                    0x80 | 0x10 | 0x01,
                    0x10 | 0x01,
                    ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC,
                    0
                };
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // microphone (0x80) + dataSync (0x1)
                return new int[]{
                    0x80 | 0x01,
                    ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC,
                    0
                };
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // dataSync (0x1)
                return new int[]{ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC, 0};
            }
            // API < 29: 无 typed FGS，使用 0
            return new int[]{0};
        }

        private void createNotificationChannel(NotificationConfig config) {
            // Channel ID, name and importance all come from the config. Re-creating a channel that
            // already exists with the same ID does not add a second one.
            NotificationChannel channel = new NotificationChannel(
                    config.getChannelId(),
                    config.getChannelName(),
                    config.getImportance()
            );
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.createNotificationChannel(channel);
            }
        }

        private Notification buildNotification(NotificationConfig config, boolean fromForegroundPath) {
            PendingIntent pendingIntent = null;
            // Only with this flag set does tapping the notification open the app's launcher
            // activity. FLAG_SINGLE_TOP reuses that activity if it is already on top.
            if (fromForegroundPath) {
                Intent launchIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
                if (launchIntent != null) {
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    pendingIntent = PendingIntent.getActivity(
                            this, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                }
            }

            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, config.getChannelId())
                    .setSmallIcon(config.getIconResId())
                    .setContentTitle(config.getTitle())
                    .setContentText(config.getContent())
                    .setPriority(NotificationCompat.PRIORITY_LOW)
                    .setCategory(NotificationCompat.CATEGORY_SERVICE)
                    .setOngoing(true)
                    .setOnlyAlertOnce(true)
                    .setAutoCancel(false)
                    .setSilent(true)
                    .setShowWhen(false);
            if (pendingIntent != null) {
                builder.setContentIntent(pendingIntent);
            }
            Notification notification = builder.build();
            // FLAG_NO_CLEAR is added on top of ongoing, so the notification is not removed by the
            // user's clear-all action.
            notification.flags |= Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;
            return notification;
        }

    }

}
