/*
 * Guesses whether the app may start itself on this device, based on the manufacturer string. Each
 * recognized manufacturer has its own check. Two checks read a per-package integer from
 * Settings.Secure. The other four only test whether a given settings activity resolves.
 * Unrecognized manufacturers, and any exception thrown during a check, give true.
 */
package com.garnevo.sdk.core.keepalive;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

public class AutoStartPermissionChecker {

    /**
     * 检查当前设备是否已开启自启动权限
     * @param context 上下文
     * @return 是否已开启自启动权限
     */
    public static boolean isAutoStartEnabled(Context context) {
        // Matching is by substring on the lower-cased manufacturer, and the first branch that
        // matches decides which check runs.
        String manufacturer = Build.MANUFACTURER.toLowerCase();
        try {
            if (manufacturer.contains("xiaomi")) {
                return checkXiaomi(context);
            } else if (manufacturer.contains("huawei")) {
                return checkHuawei(context);
            } else if (manufacturer.contains("oppo")) {
                return checkOppo(context);
            } else if (manufacturer.contains("vivo")) {
                return checkVivo(context);
            } else if (manufacturer.contains("samsung")) {
                return checkSamsung(context);
            } else if (manufacturer.contains("meizu")) {
                return checkMeizu(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This is reached both for unmatched manufacturers and after a caught exception, so a
        // thrown check also counts as enabled.
        return true; // 默认情况下认为已开启
    }

    // 小米自启动检查
    private static boolean checkXiaomi(Context context) {
        // 检查 MIUI 自启动开关
        return Settings.Secure.getInt(context.getContentResolver(),
                "auto_start_" + context.getPackageName(), 0) == 1;
    }

    // 华为自启动检查
    private static boolean checkHuawei(Context context) {
        // This returns true whenever the named component resolves on the device; the app's own
        // switch is not read.
        Intent intent = new Intent();
        intent.setClassName("com.huawei.systemmanager",
                "com.huawei.systemmanager.optimize.process.ProtectActivity");
        return isActivityExists(context, intent);
    }

    // OPPO自启动检查
    private static boolean checkOppo(Context context) {
        // ColorOS 检查方式
        return Settings.Secure.getInt(context.getContentResolver(),
                "op_auto_start_" + context.getPackageName(), 0) == 1;
    }

    // VIVO自启动检查
    private static boolean checkVivo(Context context) {
        Intent intent = new Intent();
        intent.setClassName("com.vivo.abe",
                "com.vivo.applicationbehaviorengine.ui.ExcessivePowerManagerActivity");
        return isActivityExists(context, intent);
    }

    // 三星自启动检查
    private static boolean checkSamsung(Context context) {
        Intent intent = new Intent();
        intent.setClassName("com.samsung.android.sm",
                "com.samsung.android.sm.app.dashboard.SmartManagerDashBoardActivity");
        return isActivityExists(context, intent);
    }

    // 魅族自启动检查
    private static boolean checkMeizu(Context context) {
        // This check builds an action intent rather than naming a component, and passes this
        // package's name as the "packageName" extra.
        Intent intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("packageName", context.getPackageName());
        return isActivityExists(context, intent);
    }

    /**
     * With MATCH_DEFAULT_ONLY, only activities that accept the default category count. A null
     * result from the package manager means false.
     */
    private static boolean isActivityExists(Context context, Intent intent) {
        return context.getPackageManager().resolveActivity(intent,
                PackageManager.MATCH_DEFAULT_ONLY) != null;
    }
}
