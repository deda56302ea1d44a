/*
 * Shows the app version, opens the policy pages in the chosen language, and checks the server for
 * a newer app build. On setup it picks a language index, reads the package version name and runs a
 * silent check (mode 0) that can only reveal a new-version label. The check button runs mode 1,
 * which opens a dialog instead. Accepting the dialog keeps the first file entry in pendingFile,
 * then either sends the user to the unknown-sources settings or calls downloadApk;
 * onActivityResult resumes from pendingFile. Declining stores the target version with the dialog's
 * checkbox state in a JSON map in user storage.
 */
package com.android.shenyin.view.user;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;

import app.binding.ActivityAboutBinding;

import app.popup.DownloadProgressPopup;
import app.popup.PermissionDialog;

import app.util2.JsonUtils;

import app.util2.ApkInstaller;
import util.AppStorageManager;
import app.util2.LanguageUtils;

import com.android.shenyin.R;
import com.android.shenyin.base.BaseActivity;
import com.android.shenyin.entity.OtaBean;
import com.android.shenyin.http.BaseCallBack;
import com.android.shenyin.http.HttpConfig;
import com.android.shenyin.http.HttpUtil;
import com.android.shenyin.http.OkHttpManager;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import okhttp3.Response;

public class AboutActivity extends BaseActivity {
    public ActivityAboutBinding binding;
    public PermissionDialog updateDialog;
    /**
     * Indexed by the value stored under key_app_language. zh and en each appear twice, so the
     * prefix match in initViews settles on the later entry: zh ends at 1 and en ends at 12.
     */
    public String[] languageCodes = {"zh", "zh", "en", "ja_JP", "ko_KR", "es_ES", "vi_VN", "th_TH", "ms_MY", "tl_PH", "id_ID", "fr_FR", "en", "ru_RU"};
    public int languageIndex = 0;
    public String versionName;

    @Override
    public void initViews() {
        binding = (ActivityAboutBinding) inflateBinding(R.layout.activity_about);
        updateTitleBar(getString(R.string.view_tv_about_1), true);
        // A stored value of -1 means no language was saved, so the system language is used
        // instead.
        languageIndex = AppStorageManager.getInstance().getInt("key_app_language", -1);
        if (languageIndex == -1) {
            String systemLanguage = LanguageUtils.detectSystemLanguage();
            // Compares only the part before the first underscore and keeps the last match. For
            // example, system ja_JP matches index 3, while en_US matches 2 and then 12 and ends at
            // 12.
            for (int i = 0; i < languageCodes.length; i++) {
                if (languageCodes[i].split("_")[0].equals(systemLanguage.split("_")[0])) {
                    languageIndex = i;
                }
            }
            // No prefix matched, so index 0 is used.
            if (languageIndex == -1) languageIndex = 0;
        }

        binding.userAgreementButton.setOnClickListener(this);
        binding.userPrivacyButton.setOnClickListener(this);
        binding.revokeButton.setOnClickListener(this);
        binding.userXxButton.setOnClickListener(this);
        binding.userQxButton.setOnClickListener(this);
        binding.checkVersionButton.setOnClickListener(this);


        // getVersionName returns null if the package lookup fails, and that null then appears in
        // the label text and in the version-check query.
        versionName = getVersionName();
        binding.appVersionText.setText(getString(R.string.view_tv_about_2) + versionName);
        // The automatic check on open uses mode 0, so a no-update reply stays silent.
        checkAppVersion(0);    }

    /**
     * type is passed to AgreementActivity together with the page URL; onClick pairs each page with
     * one of the values 0 to 3.
     */
    public final void openAgreement(String url, int type) {
        Intent intent = new Intent(activityContext, AgreementActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("url", url);
        startActivity(intent);
    }


    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.btn_go_user_xieyi) {
            // Page URLs are built as host + language code + page path, for example host + ja_JP +
            // /yonghuxieyi.html when languageIndex is 3.
            openAgreement(HttpConfig.url_protocol_host + languageCodes[languageIndex] + "/yonghuxieyi.html", 1);

        } else if (view.getId() == R.id.btn_go_user_ys) {
            openAgreement(HttpConfig.url_protocol_host + languageCodes[languageIndex] + "/yinsizhengce.html", 0);

        } else if (view.getId() == R.id.btn_go_user_xx) {
            openAgreement(HttpConfig.url_protocol_host + languageCodes[languageIndex] + "/gerenxinxishoujiqingdan.html", 2);

        } else if (view.getId() == R.id.btn_go_user_qx) {
            openAgreement(HttpConfig.url_protocol_host + languageCodes[languageIndex] + "/xitongquanxianqingdan.html", 3);

        } else if (view.getId() == R.id.btn_go_revoke) {
            startActivity(new Intent(activityContext, RevokeAgreeActivity.class));

        } else if (view.getId() == R.id.btn_check_app_version) {
            checkAppVersion(1);
        }
    }

    /**
     * checkMode 0 is the startup check and any other value is the user-started one. The mode
     * travels inside the callback and decides between the label and the dialog.
     */
    public final void checkAppVersion(int checkMode) {
        showLoading(getString(R.string.view_tv_about_3));
        // The query carries the app's version name and platform=android.
        OkHttpManager.getInstance().getRequest(HttpConfig.url_check_app + "?sourceVersion=" + versionName + "&platform=android", new VersionCheckCallback(this, checkMode));
    }

    /**
     * Holds the activity and mode explicitly. Each nested class reaches the activity through its
     * enclosing object's field, for example runnable.callback.activity.
     */
    class VersionCheckCallback extends BaseCallBack<OtaBean> {
        private final AboutActivity activity;
        private final int checkMode;

        VersionCheckCallback(AboutActivity activity, int checkMode) {
            this.activity = activity;
            this.checkMode = checkMode;
        }

        @Override
        public void onResponse(Response response) {

        }

        @Override
        public void onSuccess(OtaBean otaBean) {
            // Loading is dismissed first in every branch. A null bean means there is no newer
            // version, and this is reported only for user-started checks.
            activity.dismissLoading();
            if (otaBean == null) {
                if (checkMode != 0) {
                    activity.showToast(activity.getString(R.string.view_tv_about_4));
                }
            } else {
                activity.runOnUiThread(new ShowVersionRunnable(this, otaBean));
            }
        }

        @Override
        public void onFailure(String msg) {
            // The failure message is shown even during the silent startup check.
            activity.dismissLoading();
            activity.showToast(msg);
        }

        class ShowVersionRunnable implements Runnable {
            private final VersionCheckCallback callback;
            private final OtaBean bean;

            ShowVersionRunnable(VersionCheckCallback callback, OtaBean bean) {
                this.callback = callback;
                this.bean = bean;
            }

            @Override
            public void run() {
                // Mode 0 only reveals the label with the target version. Any other mode builds a
                // PermissionDialog whose text is the description sent by the server.
                if (callback.checkMode == 0) {
                    callback.activity.binding.newVersionText.setVisibility(View.VISIBLE);
                    callback.activity.binding.newVersionText.setText("版本:" + bean.getTargetVersion());
                } else {
                    String title = callback.activity.getString(R.string.view_tv_about_5);
                    String content = bean.getDescription();
                    callback.activity.updateDialog = new PermissionDialog(title, content,
                            new InstallPermissionListener(this));
                    // The dialog is stored in updateDialog so the decline branch can read its
                    // isChecked state later.
                    callback.activity.updateDialog.show(callback.activity.getSupportFragmentManager(), "checkVersion");
                }
            }

            class InstallPermissionListener implements PermissionDialog.ResultCallback {
                private final ShowVersionRunnable runnable;

                InstallPermissionListener(ShowVersionRunnable runnable) {
                    this.runnable = runnable;
                }

                @Override
                public void onResult(boolean result) {
                    if (result) {
                        // pendingFile is set before the permission check, so onActivityResult can
                        // resume the download after returning from the settings screen.
                        runnable.callback.activity.pendingFile = runnable.bean.getFileList().get(0);
                        // Without install permission, the settings screen is opened with request
                        // code 1001, which onActivityResult matches; the download waits until
                        // then.
                        if (!runnable.callback.activity.getPackageManager().canRequestPackageInstalls()) {
                            Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                            intent.setData(Uri.parse("package:" + runnable.callback.activity.getPackageName()));
                            runnable.callback.activity.startActivityForResult(intent, 1001);
                            return;
                        }
                        runnable.callback.activity.downloadApk(runnable.callback.activity.pendingFile);
                    } else {
                        // On decline, the stored map of version to checkbox state is read and
                        // created if null. The current target version is then added and the map is
                        // written back, for example {"2.0.1": true}.
                        HashMap map = JsonUtils.jsonToObject(AppStorageManager.getInstance().getUserString("key_apk_version", ""), HashMap.class);
                        if (map == null) map = new HashMap();
                        map.put(runnable.bean.getTargetVersion(), runnable.callback.activity.updateDialog.isChecked());
                        AppStorageManager.getInstance().putUserString("key_apk_version", JsonUtils.toJson(map));
                    }
                }
            }
        }
    }

    public OtaBean.FileListBean pendingFile;
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(tag,"onActivityResult-requestCode="+requestCode);
        // Only request 1001 is handled. The permission is checked again because the user can
        // return from settings without granting it.
        if (requestCode == 1001) {
            if (getPackageManager().canRequestPackageInstalls()) {
                downloadApk(pendingFile);
            } else {
                showToast("请允许安装未知应用，否则无法更新");
            }
        }
    }

    /**
     * Returns the versionName from the package info, or null if the lookup throws.
     */
    public String getVersionName() {
        try {
            PackageManager packageManager = getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(tag, getString(R.string.view_tv_about_12) + e.getMessage());
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Follows the same path rules as the firmware download, but uses the appFile/ folder. If the
     * APK already exists it is installed at once instead of being downloaded again. Otherwise a
     * DownloadProgressPopup anchored to the header tracks progress: 100 dismisses it and starts
     * the install, a negative value dismisses it and shows a toast, and other values update it.
     */
    public final void downloadApk(OtaBean.FileListBean fileListBean) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String url = fileListBean.getUrl();
                if (!TextUtils.isEmpty(url)) {
                    String dir = getAppDirectory() + "/appFile/";
                    // Refuses file names that would resolve outside appFile/, such as ../x.apk.
                    if (!isInsideDir(dir, fileListBean.getFileName())) {
                        showToast(getString(R.string.view_tv_about_8));
                        return;
                    }
                    showLoading(getString(R.string.view_tv_about_7));
                    File file = new File(dir + fileListBean.getFileName());
                    if (file.exists()) {
                        dismissLoading();
                        ApkInstaller installer = new ApkInstaller(AboutActivity.this);
                        installer.install(dir + fileListBean.getFileName());
                        return;
                    }
                    DownloadProgressPopup popup = new DownloadProgressPopup(AboutActivity.this, titleBinding.headerLayout);
                    HttpUtil.downloadFile(url, dir, fileListBean.getFileName(), new HttpUtil.OnDownloadProgress() {
                        @Override
                        public void onProgressChange(int progress) {
                            if (progress == 100) {
                                dismissLoading();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        popup.dismiss();
                                    }
                                });
                                ApkInstaller installer = new ApkInstaller(AboutActivity.this);
                                installer.install(dir + fileListBean.getFileName());
                            } else if (progress < 0) {
                                dismissLoading();
                                showToast(getString(R.string.view_tv_about_8));
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        popup.dismiss();
                                    }
                                });
                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        popup.updateProgress(progress);

                                    }
                                });
                            }
                        }
                    });
                }
            }
        });
    }


    /**
     * Same canonical-path check as in OtaActivity: returns true only when dir + name resolves
     * strictly inside dir, and false on an IOException.
     */
    private static boolean isInsideDir(String dir, String name) {
        try {
            String base = new File(dir).getCanonicalPath();
            String target = new File(dir + name).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Uses the external app files directory when storage is mounted and that directory exists,
     * otherwise the internal files directory. Returns an empty string when no context is set.
     */
    public final String getAppDirectory() {
        if (activityContext == null) {
            return "";
        }
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File externalDir = activityContext.getExternalFilesDir(null);
            if (externalDir != null) {
                return externalDir.getAbsolutePath();
            }
        }
        return activityContext.getFilesDir().getAbsolutePath();
    }


}
