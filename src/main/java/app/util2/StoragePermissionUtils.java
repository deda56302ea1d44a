/*
 * Checks, requests and interprets the WRITE_EXTERNAL_STORAGE runtime permission for an Activity.
 * requestStoragePermission tags the request with STORAGE_REQUEST_CODE. The Activity's own result
 * handler must pass its results to onRequestPermissionsResult here, which matches that code and
 * calls the callback.
 */
package app.util2;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * StoragePermissionUtils 提供对应用是否拥有存储写权限的检查、申请及结果回调处理。
 */
public class StoragePermissionUtils {
    /**
     * Links the request to its result. Another permission request in the same Activity needs a
     * different code.
     */
    public static final int STORAGE_REQUEST_CODE = 1001;

    /**
     * 检查应用是否已获得写外部存储权限。
     *
     * @param activity 用于查询权限状态的 Activity
     * @return {@code true} 表示权限已授予，否则返回 {@code false}
     */
    public static boolean hasStoragePermission(Activity activity) {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 发起动态权限申请请求，请求用户授予写外部存储权限。
     *
     * @param activity 用于发起权限请求的宿主 Activity
     */
    public static void requestStoragePermission(Activity activity) {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_REQUEST_CODE);
    }

    /**
     * 处理用户对权限请求的响应结果回调。
     *
     * @param requestCode  请求码，用于区分不同权限请求
     * @param grantResults 用户授予结果数组
     * @param callback     结果回调监听器
     */
    public static void onRequestPermissionsResult(int requestCode, int[] grantResults, PermissionResultCallback callback) {
        if (requestCode == STORAGE_REQUEST_CODE) {
            // Only the first result is read, since only one permission is requested. An empty
            // array, as after a cancelled request, counts as denied. Other request codes reach
            // neither callback method.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                callback.onGranted();
            } else {
                callback.onDenied();
            }
        }
    }

    public interface PermissionResultCallback {
        void onGranted();

        void onDenied();
    }
}
