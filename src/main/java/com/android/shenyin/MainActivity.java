/*
 * Hosts the app's five-page tab screen and drives three side flows from it: an update check,
 * starting the recording service, and permission prompts. initViews builds the binding, sets up
 * BLE and the TTS helpers, and calls initViewPager, which wires the pager and then fires the
 * version request. That request's callback chain (VersionCheckCallback, VersionCheckRunnable,
 * UpdateConfirmListener) shows an update dialog and hands the chosen file to downloadAndInstall,
 * resuming through onActivityResult when install permission must be granted first. A
 * ble_authentication event starts RecordForegroundService once notification and record permissions
 * are in place, and the flags pendingNotifyDialog and pendingPermissionRequest carry unfinished
 * steps into onResume.
 */
package com.android.shenyin;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.adapter.FragmentTabAdapter;
import app.binding.MainActivityBinding;
import app.event.EventMessage;
import app.home.HomeFragment;
import app.home.MineFragment;
import app.home.ModelFragment;
import app.home.QaFragment;
import app.home.SleepFragment;
import app.popup.DownloadProgressPopup;
import app.popup.PermissionDialog;
import app.util2.StatusBarUtil;
import app.util2.JsonUtils;
import app.util2.AiChatManager;
import app.util2.ApkInstaller;
import app.util2.AppState;
import util.AppStorageManager;
import app.util2.NotificationPermissionUtils;
import app.util2.TextTtsPlayer;

import com.android.shenyin.base.BaseActivity;
import com.android.shenyin.ble.BleManager;
import com.android.shenyin.entity.OtaBean;
import com.android.shenyin.http.BaseCallBack;
import com.android.shenyin.http.HttpConfig;
import com.android.shenyin.http.HttpUtil;
import com.android.shenyin.http.OkHttpManager;
import com.android.shenyin.util.RecordForegroundService;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import okhttp3.Response;

public class MainActivity extends BaseActivity {

    /**
     * Inflated in initViews; every other method that touches views assumes initViews has already
     * run.
     */
    private MainActivityBinding mainBinding;
    /**
     * Set each time RecordForegroundService is started, so onDestroy can stop it; stays null if
     * the service was never started here.
     */
    private Intent serviceIntent;
    private HomeFragment homeFragment;
    private ModelFragment modelFragment;
    private SleepFragment sleepFragment;
    private QaFragment kefuFragment;
    private MineFragment mineFragment;
    /**
     * The order of this list is the page index used by setCurrentItem in onClick and event and by
     * selectTabFromPager: 0 home, 1 model, 2 sleep, 3 kefu, 4 mine.
     */
    private final ArrayList<Fragment> fragments = new ArrayList<>();

    private FragmentTabAdapter pagerAdapter;

    /**
     * Set when the notification dialog could not be shown because fragment state was already
     * saved; onResume clears it and shows the dialog.
     */
    private boolean pendingNotifyDialog=false;

    /**
     * Set when the user leaves for notification settings from showNotifyDialog; onResume then
     * checks the record permission once and clears it.
     */
    private boolean pendingPermissionRequest = false;
    /**
     * Kept on the activity so the decline branch of UpdateConfirmListener can read the dialog's
     * checkbox state.
     */
    private PermissionDialog versionDialog;


    /**
     * 检查录音权限，未授予时申请
     */
    private boolean requestRecordPermission() {
        // Returns true only when the permission is already held. Otherwise it fires request code
        // 100 and returns false at once; the user's answer arrives later in
        // onRequestPermissionsResult, which then starts the service itself.
        if (ContextCompat.checkSelfPermission(activityContext, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.RECORD_AUDIO}, 100);
            showToast(getString(R.string.view_tv_device_ai_2));
            return false;
        }else{
            return true;
        }

    }

    /**
     * 下载应用检查结果监听器
     */
    private static class VersionCheckCallback extends BaseCallBack<OtaBean> {
        /**
         * The nested classes are static and reach the activity only through this reference, which
         * UpdateConfirmListener also uses via runnable.callback.activity.
         */
        private final MainActivity activity;

        VersionCheckCallback(MainActivity activity) {
            super();
            this.activity = activity;
        }

        @Override
        public void onResponse(Response response) {

        }

        @Override
        public void onSuccess(OtaBean bean) {
            // Dialog work is posted to the UI thread so it does not depend on which thread the
            // HTTP layer calls back on.
            activity.runOnUiThread(new VersionCheckRunnable(this, bean));
        }

        @Override
        public void onFailure(String error) {
            activity.showToast(error);
        }

    }

    /**
     * 下载前弹窗提示
     */
    private static class VersionCheckRunnable implements Runnable {
        private final VersionCheckCallback callback;
        private final OtaBean bean;
        VersionCheckRunnable(VersionCheckCallback callback,OtaBean bean){
            this.callback = callback;
            this.bean = bean;
        }
        @Override
        public void run() {
            // A null bean means there is nothing to offer, so no dialog is shown.
            if (this.bean==null) {
                return;
            }

            // key_apk_version holds a JSON map from target version to a skip flag, written by the
            // decline branch of UpdateConfirmListener. Example: {"2.1.0": true} suppresses the
            // prompt for target version 2.1.0, while false or a missing entry lets it show again.
            final HashMap<String,Boolean> map = JsonUtils.jsonToObject(AppStorageManager.getInstance().getUserString("key_apk_version",""),HashMap.class);
            if (map != null && map.containsKey(bean.getTargetVersion()) && map.get(bean.getTargetVersion())) {
                return;
            }

            String title = callback.activity.getString(R.string.view_tv_about_5);
            String content = bean.getDescription();

            // The dialog is stored on the activity before it is shown so the listener can later
            // read isChecked from it.
            callback.activity.versionDialog = new PermissionDialog(title,content,new UpdateConfirmListener(this));
            callback.activity.versionDialog.show(callback.activity.getSupportFragmentManager(), "checkVersion");
        }
    }

    private static class UpdateConfirmListener implements PermissionDialog.ResultCallback {
        private final VersionCheckRunnable runnable;
        UpdateConfirmListener(VersionCheckRunnable runnable){
            this.runnable = runnable;
        }

        @Override
        public void onResult(boolean isAll) {
            // Only the first file of the list is used. It is kept on the activity so
            // onActivityResult can resume the install after the settings screen returns.
            runnable.callback.activity.apkFileBean = runnable.bean.getFileList().get(0);
            //返回true代表更新
            if (isAll){
                //检查是否允许安装
                if (!runnable.callback.activity.getPackageManager().canRequestPackageInstalls()) {
                    // Without install permission the user is sent to the unknown-sources settings
                    // page for this package; request code 1001 routes the return to
                    // onActivityResult, which retries downloadAndInstall.
                    Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                    intent.setData(Uri.parse("package:" + runnable.callback.activity.getPackageName()));
                    runnable.callback.activity.startActivityForResult(intent, 1001);
                } else {
                    // 已有权限，直接安装
                    runnable.callback.activity.downloadAndInstall(runnable.callback.activity.apkFileBean);
                }

            }else{
                // Declining records the dialog's checkbox under the target version, merging into
                // any existing map so entries for other versions are kept.
                HashMap<String,Boolean> map = JsonUtils.jsonToObject(AppStorageManager.getInstance().getUserString("key_apk_version",""),HashMap.class);
                if (map==null) {
                    map = new HashMap<>();
                }
                map.put(runnable.bean.getTargetVersion(),runnable.callback.activity.versionDialog.isChecked());
                AppStorageManager.getInstance().putUserString("key_apk_version", JsonUtils.toJson(map));
            }
        }

    }

    /**
     * 检查app版本号
     */
    private void checkAppVersion(){
        // A null version name from getAppVersionName is concatenated into the query as the text
        // null.
        final String sourceVersion = getAppVersionName();
        String url = HttpConfig.url_check_app+"?sourceVersion="+sourceVersion+"&platform=android";
        // 调用 GET 请求
        OkHttpManager.getInstance().getRequest(url, new VersionCheckCallback(this));
    }

    private void selectTabFromPager(int position){
        // Marks exactly one tab button as selected for positions 0 to 4; any other position leaves
        // all five buttons unchanged.
        switch (position){
            case 0:
                mainBinding.homeBtn.setSelected(true);
                mainBinding.modelBtn.setSelected(false);
                mainBinding.sleepBtn.setSelected(false);
                mainBinding.kefuBtn.setSelected(false);
                mainBinding.mineBtn.setSelected(false);
                break;
            case 1:
                mainBinding.homeBtn.setSelected(false);
                mainBinding.modelBtn.setSelected(true);
                mainBinding.sleepBtn.setSelected(false);
                mainBinding.kefuBtn.setSelected(false);
                mainBinding.mineBtn.setSelected(false);
                break;
            case 2:
                mainBinding.homeBtn.setSelected(false);
                mainBinding.modelBtn.setSelected(false);
                mainBinding.sleepBtn.setSelected(true);
                mainBinding.kefuBtn.setSelected(false);
                mainBinding.mineBtn.setSelected(false);
                break;
            case 3:
                mainBinding.homeBtn.setSelected(false);
                mainBinding.modelBtn.setSelected(false);
                mainBinding.sleepBtn.setSelected(false);
                mainBinding.kefuBtn.setSelected(true);
                mainBinding.mineBtn.setSelected(false);
                break;
            case 4:
                mainBinding.homeBtn.setSelected(false);
                mainBinding.modelBtn.setSelected(false);
                mainBinding.sleepBtn.setSelected(false);
                mainBinding.kefuBtn.setSelected(false);
                mainBinding.mineBtn.setSelected(true);
                break;
        }
    }

    /**
     * 获取 APK 存储目录
     */
    private String getApkStorageDir() {

            // Returns an empty string when there is no context, so the save directory in
            // downloadAndInstall becomes /appFile/.
            if (activityContext == null) return "";
            // 检查外部存储可用性
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                File externalDir = activityContext.getExternalFilesDir(null);
                return externalDir != null ? externalDir.getAbsolutePath() : activityContext.getFilesDir().getAbsolutePath();
            } else {
                return activityContext.getFilesDir().getAbsolutePath();
            }

    }

    /**
     * 获取应用版本名
     * @return 版本名 (versionName)
     */
    public String getAppVersionName() {
        // Returns null instead of throwing when the package lookup fails; the error is only
        // logged.
        String versionName = null;
        try {
            PackageManager packageManager = getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(tag, getString(R.string.view_tv_about_12) + e.getMessage());
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 应用的安装包文件
     */
    private OtaBean.FileListBean apkFileBean;

    /**
     * 下载并安装应用
     */
    private void downloadAndInstall(OtaBean.FileListBean fileBean) {
        // Everything here runs on the UI thread, including the toast, the popup and the install
        // calls; an empty URL makes the whole call do nothing.
        runOnUiThread(new Runnable() {
            public void run() {
                String url = fileBean.getUrl();
                if (!TextUtils.isEmpty(url)) {
                    String saveDir = getApkStorageDir() + "/appFile/";
                    // Rejects file names whose canonical path falls outside saveDir, showing the
                    // same toast as a failed download.
                    if (!isFileInDir(saveDir, fileBean.getFileName())) {
                        showToast(getString(R.string.view_tv_about_8));
                        return;
                    }
                    String filePath = saveDir + fileBean.getFileName();
                    File file = new File(filePath);
                    // If a file with the same name already exists, it is installed directly and no
                    // download starts.
                    if (file.exists()) {
                        //本地存在文件则跳过下载,直接安装
                        ApkInstaller installer = new ApkInstaller(MainActivity.this);
                        installer.install(saveDir + fileBean.getFileName());
                        return;
                    }

                    // 1. 创建进度弹窗
                    DownloadProgressPopup popup = new DownloadProgressPopup(MainActivity.this,binding.headerLayout);
                    // 2. 开始下载
                    HttpUtil.downloadFile(url,saveDir,
                            fileBean.getFileName(),new HttpUtil.OnDownloadProgress() {
                                @Override
                                public void onProgressChange(int progress) {
                                    // Progress is treated as a percentage: 100 means finished and
                                    // triggers the install, a negative value means failure, and
                                    // anything else updates the popup. Example: 42 moves the bar
                                    // to 42, while -1 shows the failure toast and closes the
                                    // popup.
                                    if (progress == 100) {
                                        // 下载完成，安装 APK
                                        runOnUiThread(popup::dismiss);
                                        ApkInstaller installer = new ApkInstaller(MainActivity.this);
                                        installer.install(saveDir + fileBean.getFileName());
                                    } else if (progress < 0) {
                                        // 下载失败
                                        showToast(getString(R.string.view_tv_about_8));
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                popup.dismiss();
                                            }
                                        });
                                    } else {
                                        // 更新进度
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

    private static boolean isFileInDir(String dir, String fileName) {
        // A null or empty name is rejected outright.
        if (TextUtils.isEmpty(fileName)) {
            return false;
        }
        try {
            // Canonical paths resolve .. segments before the comparison. Example: dir /a/appFile/
            // with name ../x.apk gives target /a/x.apk, which does not start with /a/appFile/, so
            // it returns false; name x.apk gives /a/appFile/x.apk and returns true.
            String base = new File(dir).getCanonicalPath();
            String target = new File(dir, fileName).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    private void initViewPager(){
        homeFragment = HomeFragment.newInstance();
        modelFragment = ModelFragment.newInstance();
        sleepFragment = SleepFragment.newInstance();
        kefuFragment = QaFragment.newInstance();
        mineFragment = MineFragment.newInstance();
        fragments.add(homeFragment);
        fragments.add(modelFragment);
        fragments.add(sleepFragment);
        fragments.add(kefuFragment);
        fragments.add(mineFragment);
        // The adapter receives the list in the order built above, which fixes every page index
        // used elsewhere.
        pagerAdapter = new FragmentTabAdapter(getSupportFragmentManager(), fragments);
        mainBinding.viewPager.setAdapter(pagerAdapter);
        // A limit of 5 is above the 4 other pages, so all five fragments stay alive once created.
        mainBinding.viewPager.setOffscreenPageLimit(5); // 设置预加载页数
        mainBinding.viewPager.setNoScroll(true);
        mainBinding.viewPager.setCurrentItem(0);
        // The listener is attached after setCurrentItem(0), so the initial page never reaches it;
        // the explicit selectTabFromPager(0) below covers that case.
        mainBinding.viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                selectTabFromPager(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        selectTabFromPager(0);

        // The update check is fired from here, so it runs once each time initViewPager is called
        // from initViews.
        checkAppVersion();

    }



    /**
     * 与app电源优化的交互
     */
    private void requestIgnoreBatteryOptimization(Context context) {
        // Opens the system prompt asking to exempt this package from battery optimization; it is
        // started only after the record permission is granted.
        Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        context.startActivity(intent);
    }

    private void showNotifyDialog(){
        // Accepting sets pendingPermissionRequest before leaving for notification settings, so
        // onResume can continue the service start on return; declining only shows a toast.
        PermissionDialog dialog = new PermissionDialog(getString(R.string.tv_main_7),getString(R.string.tv_main_8),(isAll)->{
            if (isAll) {
                pendingPermissionRequest = true;
                NotificationPermissionUtils.openNotificationSettings(activityContext);
            } else {
                showToast(getString(R.string.tv_main_9));
            }
        });
        dialog.show(getSupportFragmentManager(),"notify");
    }

    @Override
    public void event(EventMessage event) {
        super.event(event);
        // home_kefu jumps to page 3, the QaFragment tab; the change goes through the pager, whose
        // listener then updates the tab buttons.
        if (event.getMessage().equals("home_kefu")){
            mainBinding.viewPager.setCurrentItem(3);
        }else if (event.getMessage().equals("ble_authentication")) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Notifications are checked first; only when they are enabled does the flow
                    // move on to the record permission and the foreground service.
                    boolean hasNotity = NotificationPermissionUtils.areNotificationsEnabled2(MainActivity.this);
                    Log.d(tag,"hasNotity---"+hasNotity);
                    if (hasNotity) {

                        // A missing record permission stops the flow here after asking for it; the
                        // grant is handled in onRequestPermissionsResult.
                        boolean hasRecord = requestRecordPermission();
                        if(!hasRecord){
                            showToast(getString(R.string.tv_main_6));
                            return;
                        }
                        // recordingState is reset to 0 before each service start, as in the other
                        // two start paths in onRequestPermissionsResult and onResume.
                        RecordForegroundService.recordingState=0;

                        serviceIntent=new Intent(activityContext, RecordForegroundService.class);
                        activityContext.startForegroundService(serviceIntent);
                    }else{
                        // 检查 Fragment 是否处于安全状态
                        boolean isStateSaved = getSupportFragmentManager().isStateSaved();
                        // Showing a DialogFragment after the fragment manager has saved state
                        // throws, so the dialog is deferred to onResume through
                        // pendingNotifyDialog.
                        if (isStateSaved) {
                            // 记录待执行的操作（如显示 Dialog）
                            Log.i(tag,"isStateSaved--");
                            pendingNotifyDialog = true;
                            return;
                        }
                        showNotifyDialog();

                    }
                }
            });
        }
    }

    @Override
    public void initViews() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // The binding must exist before initViewPager and the click listeners below, because both
        // use mainBinding.
        mainBinding = (MainActivityBinding) inflateBinding(R.layout.activity_main);
        StatusBarUtil.setStatusBarStyle(this,true);
        // BLE and the two TTS helpers are initialized with this activity; BleManager is released
        // again in onDestroy.
        BleManager.getInstance().init(this);
        AiChatManager.getInstance().initTts(this);
        TextTtsPlayer.getInstance().init(this);
        updateTitleBar("",false);
        initViewPager();
        mainBinding.homeBtn.setOnClickListener(this);
        mainBinding.modelBtn.setOnClickListener(this);
        mainBinding.sleepBtn.setOnClickListener(this);
        mainBinding.kefuBtn.setOnClickListener(this);
        mainBinding.mineBtn.setOnClickListener(this);

        Locale locale;
        locale = getResources().getConfiguration().getLocales().get(0);
        // Copies the inherited languageIndex into AppState.retryCount, which the log line below
        // prints.
        AppState.retryCount = languageIndex;
        Log.d("LanguageTest", "当前语言: " + locale.getLanguage() + ", 地区: " + locale.getCountry()+"--"+AppState.retryCount);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(tag,"onActivityResult-requestCode="+requestCode);
        // 1001 is the request sent from UpdateConfirmListener; apkFileBean still holds the file
        // chosen there.
        if (requestCode == 1001) { // 检查是否有安装权限
            if (getPackageManager().canRequestPackageInstalls()) {
                // 已授予安装权限，继续下载安装
                downloadAndInstall(apkFileBean);
            } else {
                showToast(getString(R.string.tv_main_10));
            }
        }
    }

    @Override
    public void onBackPressed() {
         Log.d(tag,"onBackPressed--");
         // Back sends the user to the home screen instead of calling super, so the activity is not
         // finished.
         Intent intent = new Intent(Intent.ACTION_MAIN);
         intent.addCategory(Intent.CATEGORY_HOME);
         intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
         startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // Each button only changes the pager page; the button highlight follows through the page
        // change listener.
        if(v.getId()== R.id.home_btn_home){
            mainBinding.viewPager.setCurrentItem(0);

        }else if(v.getId()==R.id.home_btn_model){
            mainBinding.viewPager.setCurrentItem(1);

        }else if(v.getId()==R.id.home_btn_sleep){
            mainBinding.viewPager.setCurrentItem(2);

        }else if(v.getId()==R.id.home_btn_kefu){
            mainBinding.viewPager.setCurrentItem(3);

        }else if(v.getId()==R.id.home_btn_mine){
            mainBinding.viewPager.setCurrentItem(4);

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the BLE manager set up in initViews, then stops the recording service if this
        // activity started it.
        BleManager.getInstance().release();

        if(serviceIntent!=null){
            activityContext.stopService(serviceIntent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d(tag,"onActivityResult-requestCode="+requestCode);
        // Code 100 is sent by requestRecordPermission. A grant starts the service and then asks
        // for the battery optimization exemption; a denial or an empty result does nothing.
        if (requestCode == 100) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 有权限
                Log.d(tag,"onActivityResult-requestCode=2-"+requestCode);
                RecordForegroundService.recordingState=0;
                serviceIntent=new Intent(activityContext, RecordForegroundService.class);
                startForegroundService(serviceIntent);

                requestIgnoreBatteryOptimization(activityContext);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after the user returns from notification settings. requestRecordPermission asks
        // again if needed, and the flag is cleared either way so the check happens only once.
        if (pendingPermissionRequest) {
            // 用户可能从设置页返回，再次检查权限
            if (requestRecordPermission()) {
                RecordForegroundService.recordingState=0;
                serviceIntent=new Intent(activityContext, RecordForegroundService.class);
                startForegroundService(serviceIntent);
            }
            pendingPermissionRequest = false;
        }

        // The flag is cleared before the dialog is shown so a later resume does not show it twice.
        if (pendingNotifyDialog) {
            pendingNotifyDialog = false;
            showNotifyDialog();
        }
    }
}
