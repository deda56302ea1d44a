/*
 * Notification permission helpers. One opens the system notification settings for this app and
 * falls back to its app details page. The others check whether notifications may be posted, either
 * through a reflective AppOpsManager query for any package or through NotificationManager for the
 * calling app. The methods share no state and can be called in any order.
 */
package app.util2;

import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Android 通知相关工具类。
 * 包括检查是否允许发送通知、跳转到系统通知设置页等功能。
 */
public class NotificationPermissionUtils {
    /**
     * 跳转到当前包名的系统通知设置页面。
     * 若无法打开通知设置页，则改为打开应用详情设置页。
     *
     * @param context 上下文环境
     */
    public static void openNotificationSettings(Context context) {
        if (context == null) {
            return;
        }
        // The same intent is reused in the fallback, so the package extra from the first attempt
        // is still attached when the details page opens.
        Intent intent = new Intent();
        try {
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            // The action and extra key are the string values of the Settings constants, written
            // out literally.
            intent.putExtra("android.provider.extra.APP_PACKAGE", context.getPackageName());
            // NEW_TASK lets a non-Activity context start the settings screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            // Any exception from the first start, such as no activity handling the action, leads
            // here. An exception from this second start propagates to the caller.
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.parse("package:" + context.getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * 通过反射调用 AppOpsManager 检测指定应用的通知权限是否开启。
     *
     * @param context 上下文环境
     * @param pkg     要检查的应用包名
     * @return 是否允许发送通知
     */
    public static boolean isPostNotificationAllowed(Context context, String pkg) {
        // 获取AppOpsManager实例
        AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        ApplicationInfo info;
        // 获取应用程序相关信息
        try {
            PackageManager pm = context.getPackageManager();
            // An unknown package is reported as not allowed.
            info = pm.getApplicationInfo(pkg, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        String pkgName = info.packageName;
        // 获取应用uid
        int uid = info.uid;
        // 获取应用通知权限结果码, 0 表示允许
        try {
            // checkOpNoThrow with an int op and the OP_POST_NOTIFICATION field are hidden from the
            // public SDK, so both are looked up by name. The op number is read from the static
            // field and checked against the package's uid.
            Class appOpsClazz = Class.forName(AppOpsManager.class.getName());
            Method checkOpNoThrowMethod = appOpsClazz.
                    getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
            Field opPostNotificationValue = appOpsClazz.getDeclaredField("OP_POST_NOTIFICATION");
            int value = opPostNotificationValue.getInt(null);
            // A mode of 0 means allowed. Any other mode, or any reflection failure, yields false.
            return ((int) checkOpNoThrowMethod
                    .invoke(appOpsManager, value, uid, pkgName) == 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean areNotificationsEnabled2(Context context) {
        if (context == null) {
            return false;
        }
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Reports the calling app's own setting; a null context yields false instead of throwing.
        return mNotificationManager.areNotificationsEnabled();
    }
}
