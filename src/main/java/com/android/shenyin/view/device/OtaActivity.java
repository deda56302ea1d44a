/*
 * Runs the device firmware update screen. It reads the connected device's version through the SDK
 * and asks the server whether newer firmware exists for this device ID and version. It then
 * downloads the first listed file into app storage and hands it to an OTAManager once the BLE link
 * has been dropped and a new connection event arrives. Control passes from the check button
 * through checkVersion, downloadFirmware and startOta, and each step starts the next from an
 * asynchronous callback. The otaRunning flag, written by the OTA callbacks, is read by both back
 * paths so the screen cannot be left mid-update, and onDestroy detaches the BLE callback and
 * releases the manager.
 */
package com.android.shenyin.view.device;

import android.bluetooth.BluetoothDevice;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.android.shenyin.R;
import com.android.shenyin.api.AiApiMananger;
import com.android.shenyin.base.BaseActivity;
import com.android.shenyin.ble.BleManager;
import com.android.shenyin.ble.ota.OTAManager;
import com.android.shenyin.entity.OtaBean;
import com.android.shenyin.http.BaseCallBack;
import com.android.shenyin.http.HttpConfig;
import com.android.shenyin.http.HttpUtil;
import com.android.shenyin.http.OkHttpManager;
import com.android.sy.ai.sdk.SySdk;
import com.android.sy.ai.sdk.callback.IOnBleSendDataCallBack;

import app.binding.OtaBinding;

import app.util2.JsonUtils;

import gb.TraceLogger;
import gb.VadConfigManager;
import gb.VoiceCloneManager2;

import java.io.File;
import java.io.IOException;

import kb.ApiError;

import okhttp3.Response;

import qb.SpeakerFormatter;

public class OtaActivity extends BaseActivity {

    public OtaBinding binding;
    /**
     * Filled asynchronously by the SDK version query in initViews and null until it answers, which
     * checkVersion reports as a failure.
     */
    public String version;
    /**
     * Replaced by a fresh instance on every status-0 connection event in startOta; released in
     * onDestroy.
     */
    public OTAManager otaManager;
    /**
     * Set true in onStartOTA and back to false on OTA error, success or cancel; both back paths
     * read it.
     */
    public boolean otaRunning = false;

    @Override
    public void onBackPressed() {
        // While an update runs the press is swallowed, so the activity neither finishes nor tears
        // down the OTA manager.
        if (otaRunning) return;
        super.onBackPressed();
        finish();
    }

    @Override
    public void initViews() {
        binding = (OtaBinding) inflateBinding(R.layout.activity_ota);
        updateTitleBar(getString(R.string.view_tv_ota_1), true);
        // The reply arrives on a callback as a String, so only the text update is posted to the UI
        // thread.
        SySdk.getInstance().getApi().getDeviceApi().getVersion(0, new IOnBleSendDataCallBack() {
            @Override
            public void onCallback(Object data) {
                version = (String) data;
                Log.i(tag, "DeviceVersion--" + data);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        binding.tvDeviceVersion.setText("v" + version);
                    }
                });
            }
        });
        binding.btnCheckVersion.setOnClickListener(this);
        titleBinding.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors onBackPressed so the title-bar button cannot close the screen during an
                // update either.
                if (otaRunning) return;
                finish();
            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.btn_check_v) {
            checkVersion();
        }
    }


    public final void checkVersion() {
        // Without a device version the server query cannot be built, so the check stops before any
        // loading indicator is shown.
        if (TextUtils.isEmpty(version)) {
            showToast("get device version fail");
            return;
        }
        showLoading(getString(R.string.view_tv_ota_2));
        String deviceId = AiApiMananger.getInstance().getSdkApi().getDn();
        // The server gets this device ID and the current version; a null parsed body in onSuccess
        // means no newer firmware.
        OkHttpManager.getInstance().getRequest(HttpConfig.url_check_version + "?deviceId=" + deviceId + "&sourceVersion=" + version, new BaseCallBack<OtaBean>() {
            @Override
            public void onResponse(Response response) {

            }

            @Override
            public void onSuccess(OtaBean otaBean) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null bean is treated as already up to date, so the "is new" label is
                        // shown instead of starting a download.
                        if (otaBean == null) {
                            showToast(getString(R.string.view_tv_about_4));
                            binding.tvIsNew.setVisibility(View.VISIBLE);
                        } else {
                            //有新版本
                            binding.tvIsNew.setVisibility(View.GONE);
                            binding.btnCheckVersion.setVisibility(View.GONE);
                            binding.progressBar.setVisibility(View.VISIBLE);
                            // Only the first entry of the file list is downloaded and flashed.
                            downloadFirmware(otaBean.getFileList().get(0));
                        }
                        // Runs in both branches so the loading dialog from checkVersion always
                        // closes once a reply is handled.
                        dismissLoading();
                    }
                });
            }

            @Override
            public void onFailure(String msg) {
                showToast(getString(R.string.view_tv_about_4));
                dismissLoading();
            }
        });
    }


    public final void startOta(String file) {
        // The current link is dropped first; the callback registered next waits for a connection
        // event with status 0 before building the OTA manager and connecting it to the device.
        BleManager.getInstance().disconnect();
        BleManager.getInstance().setOnBleEventCallback(new BleManager.OnBleEventCallback() {
            @Override
            public void onBleConnection(BluetoothDevice device, int status) {
                if (status == 0) {
                    otaManager = new OTAManager(activityContext);
                    otaManager.connectBluetoothDevice(BleManager.getInstance().getConnectedBtDevice2());
                    otaManager.registerBluetoothCallback(new VoiceCloneManager2() {
                        @Override
                        public void onConnection(BluetoothDevice device, int status) {
                            super.onConnection(device, status);
                            Log.i(tag, "onConnection--status--" + status);
                            if (status == 1) {
                                // A repeated status-1 event while an update is already in progress
                                // returns here, so OTA is not started twice.
                                if (otaManager.isOTA()) return;
                                //获取版本信息，判断是不是强制升级
                                otaManager.queryMandatoryUpdate(new VadConfigManager<SpeakerFormatter>() {
                                    @Override
                                    public void onSuccess(SpeakerFormatter deviceInfo) {
                                        Log.i(tag, "queryMandatoryUpdate--" + JsonUtils.toJson(deviceInfo));
                                        deviceInfo.getDeviceBatteryPower();
                                        deviceInfo.getEarphoneLeftBatteryPower();
                                        deviceInfo.getEarphoneRightBatteryPower();
                                        deviceInfo.getSn();
                                        deviceInfo.getMac();
                                    }

                                    @Override
                                    public void onError(ApiError error) {
                                        Log.i(tag, "-onError-");
                                        if (error.getCode() == 0 && error.getSubCode() == 0) {
                                            SpeakerFormatter deviceInfo = otaManager.getDeviceInfo();
                                            deviceInfo.getDeviceBatteryPower();
                                            deviceInfo.getEarphoneLeftBatteryPower();
                                            deviceInfo.getEarphoneRightBatteryPower();
                                            deviceInfo.getSn();
                                            deviceInfo.getMac();
                                        }
                                    }
                                });
                                //开始OTA流程
                                otaManager.getBluetoothOption().setFirmwareFilePath(file);
                                otaManager.startOTA(new TraceLogger() {
                                    @Override
                                    public void onStartOTA() {
                                        Log.i(tag, "onStartOTA--");
                                        otaRunning = true;
                                    }

                                    @Override
                                    public void onProgress(int i, float v) {
                                        Log.i(tag, "progress--" + v);
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The float percentage is truncated for the bar, so
                                                // 42.7 is shown as 42.
                                                binding.progressBar.setProgress((int) v);
                                            }
                                        });
                                    }

                                    @Override
                                    public void onError(ApiError error) {
                                        showToast("ota error:" + error.getMessage());
                                        otaRunning = false;
                                    }

                                    @Override
                                    public void onOtaSuccess() {
                                        showToast("ota success");
                                        otaRunning = false;
                                        // The regular BLE link is reopened before the screen
                                        // closes, now that the OTA manager is done with the
                                        // device.
                                        BleManager.getInstance().reconnect();
                                        finish();
                                    }


                                    @Override
                                    public void onCancelOTA() {
                                        Log.i(tag, "--onCancelOTA--");
                                        otaRunning = false;
                                    }

                                    @Override
                                    public void onNeedReconnect(String msg, boolean isFinish) {
                                        Log.i(tag, "--onNeedReconnect--");
                                        // Hands reconnection to the OTA manager's option so the
                                        // transfer can continue after the device drops the link.
                                        otaManager.getBluetoothOption().prepareReconnect();
                                    }
                                });
                            }
                        }
                    });
                }
            }

            // Data and block events are ignored; this callback only exists to catch the connection
            // change.
            @Override
            public void onBleDataNotification(BluetoothDevice device, byte[] value) {

            }

            @Override
            public void onBleDataBlockChanged(BluetoothDevice device, int block, int status) {

            }
        });
    }

    public final void downloadFirmware(OtaBean.FileListBean fileListBean) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String url = fileListBean.getUrl();
                if (!TextUtils.isEmpty(url)) {
                    // Files go under a deviceFile folder in whichever base directory
                    // resolveDownloadDir picks.
                    String dir = resolveDownloadDir() + "/deviceFile/";
                    // The server-supplied name is checked before any file is touched, so a name
                    // escaping deviceFile aborts with the failure toast.
                    if (!isInsideDir(dir, fileListBean.getFileName())) {
                        showToast(getString(R.string.view_tv_about_8));
                        return;
                    }
                    showLoading(getString(R.string.view_tv_about_7));
                    File file = new File(dir + fileListBean.getFileName());
                    // A leftover file of the same name is removed so the download starts from an
                    // empty target.
                    if (file.exists()) {
                        file.delete();
                    }
                    HttpUtil.downloadFile(url, dir, fileListBean.getFileName(), new HttpUtil.OnDownloadProgress() {
                        @Override
                        public void onProgressChange(int progress) {
                            // The callback uses 100 as done, negative values as failure and
                            // anything else as a percentage; only 100 moves on to startOta with
                            // the full path.
                            if (progress == 100) {
                                dismissLoading();
                                startOta(dir + fileListBean.getFileName());
                            } else if (progress < 0) {
                                dismissLoading();
                                showToast(getString(R.string.view_tv_about_8));
                            } else {
                                showLoading(progress + "%");
                            }
                        }
                    });
                }
            }
        });
    }


    /**
     * Compares canonical paths, e.g. dir /a/deviceFile/ with name fw.bin gives
     * /a/deviceFile/fw.bin, which starts with /a/deviceFile/ and passes, while ../fw.bin resolves
     * to /a/fw.bin and fails; an empty name resolves to the base itself and also fails, as does
     * any IOException.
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
     * Prefers app-specific external storage when it is mounted and available, otherwise internal
     * files storage; with no context it returns an empty path.
     */
    public final String resolveDownloadDir() {
        if (activityContext == null) {
            return "";
        }
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File externalDir = activityContext.getExternalFilesDir(null);
            // getExternalFilesDir can still return null when mounted, hence the internal fallback
            // below.
            if (externalDir != null) {
                return externalDir.getAbsolutePath();
            }
        }
        return activityContext.getFilesDir().getAbsolutePath();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the callback stops later BLE connection events from creating OTA managers for a
        // destroyed activity.
        BleManager.getInstance().setOnBleEventCallback(null);
        if (otaManager != null) {
            otaManager.release();
        }
    }

}
