/*
 * Checks that an APK path names an existing file, then opens the system package installer for it
 * through a FileProvider content URI with read permission granted. Failures are logged and shown
 * as a short toast. onPermissionResult only warns, for request code 1001, when installing unknown
 * apps is still not allowed.
 */
package app.util2;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * APK安装工具类
 */
public class ApkInstaller {
    private Activity activity;
    private static final String TAG = "ApkInstaller";
    private static final int REQUEST_INSTALL_PERMISSION = 1001;

    public ApkInstaller(Activity activity) {
        this.activity = activity;
    }

    /**
     * 安装APK（入口方法）
     * @param apkPath APK文件路径
     */
    public void install(String apkPath) {
        File apkFile = new File(apkPath);
        // A directory or a missing path stops here with a toast, before any URI is built.
        if (!apkFile.exists() || !apkFile.isFile()) {
            Log.e(TAG, "APK文件不存在：" + apkPath);
            showToast("安装包损坏，请重新下载");
            return;
        }

        // 启动安装流程
        launchInstaller(apkFile);
    }

    /**
     * 启动系统安装界面
     */
    private void launchInstaller(File apkFile) {
        // Any exception is caught, logged and shown as a toast; this includes FileProvider
        // rejecting a file outside its configured paths.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);

            // 通过FileProvider获取安全Uri
            Uri apkUri = FileProvider.getUriForFile(activity, "com.playboy.fileProvider", apkFile);
            // 授予读取权限，安装程序可读取文件
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            // 设置安装类型和路径
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            // NEW_TASK lets the installer open in its own task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // 启动安装界面
            activity.startActivity(intent);
        } catch (Exception e) {
            Log.e(TAG, "安装失败：" + e.getMessage());
            showToast("安装失败，请重试");
        }
    }

    /**
     * 处理权限回调（需在Activity的onActivityResult中调用）
     */
    public void onPermissionResult(int requestCode, int resultCode, Intent data) {
        // Other request codes are ignored, and a granted permission shows nothing.
        if (requestCode == REQUEST_INSTALL_PERMISSION) {
            // 检查是否授予权限
            if (!activity.getPackageManager().canRequestPackageInstalls()) {
                showToast("请允许安装未知应用，否则无法更新");
            }
        }
    }

    private void showToast(String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }
}
