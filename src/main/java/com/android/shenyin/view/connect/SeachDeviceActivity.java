/*
 * Lists nearby BLE devices whose names begin with either of two fixed prefixes, lets the user pick
 * one, then connects to it, authenticates it and binds it to the account through the server before
 * closing the page. initViews starts a scan and a 30-second timeout on the shared handler. Scan
 * results collect in the devices list, which the adapter shows and the item-click handler reads by
 * position. Picking a device stops the scan, fetches its details by name, builds the
 * ConnectDevicePopup and asks BleManager to connect. Progress then arrives as EventBus messages in
 * event, which moves the popup through its states, arms or clears the 10-second connect timeout,
 * and on authentication either confirms an existing binding or sends a bind request.
 */
package com.android.shenyin.view.connect;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapter.DeviceAdapter;

import cn.com.heaton.blelibrary.ble.Ble;
import cn.com.heaton.blelibrary.ble.callback.BleScanCallback;
import cn.com.heaton.blelibrary.ble.model.ScanRecord;

import com.android.shenyin.R;
import com.android.shenyin.api.AiApiMananger;
import com.android.shenyin.base.BaseActivity;
import com.android.shenyin.ble.BleManager;
import com.android.shenyin.ble.BleRssiDevice;
import com.android.shenyin.http.BaseCallBack;
import com.android.shenyin.http.HttpConfig;
import com.android.shenyin.http.OkHttpManager;
import com.android.shenyin.http.entity.DeviceBean;

import app.event.EventMessage;

import app.binding.SearchDeviceBinding;

import app.util2.AppState;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import okhttp3.Response;

import app.popup.ConnectDevicePopup;
import app.popup.PermissionDialog;

public class SeachDeviceActivity extends BaseActivity {

    //蓝牙适配器
    public BluetoothAdapter bluetoothAdapter;
    //界面相关的构造器
    public SearchDeviceBinding viewBinding;
    //连接dn的弹框
    public ConnectDevicePopup progressDialog;
    //扫描按钮图标的动画
    public ObjectAnimator rotateAnimator;

    /**
     * Built in initDeviceViews. onLeScan and startScan both call it, so initDeviceViews must have
     * run before any scan result or rescan.
     */
    public DeviceAdapter deviceAdapter;
    /**
     * Found devices in discovery order, one entry per address. List positions match the adapter
     * rows, which the item-click handler relies on. The list is cleared by startScan and when
     * Bluetooth is reported off.
     */
    public List<BleRssiDevice> devices = new ArrayList<>();
    /**
     * Shared scanner instance. Its locker guards the devices list inside onLeScan.
     */
    public Ble<BleRssiDevice> ble = Ble.getInstance();
    //蓝牙是否支持
    public boolean checkBleSupport() {
        // 判断设备是否支持蓝牙
        if (!activityContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Log.d(tag, "当前设备不支持蓝牙");
            return false;
        }
        // 没有定位权限时不能扫描
        if (ContextCompat.checkSelfPermission(activityContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Log.d(tag, "no ble permission");
            return false;
        }
        return true;
    }

    public BleScanCallback<BleRssiDevice> scanCallback = new BleScanCallback<BleRssiDevice>() {
        @Override
        public void onLeScan(final BleRssiDevice device, int rssi, byte[] scanRecord) {
            // Holding the library's lock serializes the duplicate-address check and the add across
            // successive results.
            synchronized (ble.getLocker()) {
                // 根据蓝牙名过滤出自己的设备
                if (!TextUtils.isEmpty(device.getBleName()) && (device.getBleName().startsWith("Playboy") || device.getBleName().startsWith("Deep"))) {
                    for (int i=0; i<devices.size(); i++) {
                        BleRssiDevice bleDevice = devices.get(i);
                        if (TextUtils.equals(bleDevice.getBleAddress(), device.getBleAddress())) {
                            // Throttle: a known device's signal strength is refreshed only when it
                            // changed and more than 1000 ms have passed. Example: last update at
                            // 5000 ms, reading at 5800 ms gives 800, not over 1000, so it is
                            // skipped; a differing reading at 6200 ms gives 1200 and is stored.
                            boolean enough = System.currentTimeMillis() - bleDevice.getRssiUpdateTime() > 1000;
                            if (bleDevice.getRssi() != rssi && enough) {
                                bleDevice.setRssiUpdateTime(System.currentTimeMillis());
                                bleDevice.setRssi(rssi);
                                deviceAdapter.notifyDataSetChanged();
                            }
                            // A known address returns here whether or not its strength was
                            // updated, so it never gets a second entry.
                            return;
                        }
                    }
                    // For a new address, the parsed advertisement and first signal strength are
                    // stored, and then the whole list is handed to the adapter.
                    device.setScanRecord(ScanRecord.parseFromBytes(scanRecord));
                    device.setRssi(rssi);
                    devices.add(device);
                    deviceAdapter.setDevices(devices);
                    // Once a match is found, the rescan button shows and the searching tip hides.
                    // The pending 30-second timeout is cancelled, so the timeout tip does not
                    // replace the list.
                    if (devices.size() > 0) {
                        viewBinding.refreshBtn.setVisibility(View.VISIBLE);
                        viewBinding.tipLayout.setVisibility(View.GONE);
                        handler.removeMessages(scanTimeoutWhat);
                    }
                }
            }
        }

        @Override
        public void onStart() { //开始执行扫描
            super.onStart();
        }

        @Override
        public void onStop() { //扫描停止
            super.onStop();
        }

        @Override
        public void onScanFailed(int errorCode) {
            super.onScanFailed(errorCode);
            Log.e(tag, "onScanFailed: "+ errorCode);
        }
    };

    /**
     * Identity mapping used by the rotation interpolator, so the icon turns at constant speed: at
     * half the cycle time it has turned half a circle.
     */
    public static float interpolate(float a) {
        return a;
    }

    /**
     * Does nothing before initAnimator or after onDestroy clears the animator. Starting resumes a
     * paused rotation from its current angle instead of restarting at zero. Stopping only pauses.
     */
    public final void setScanAnimation(boolean start) {
        if(rotateAnimator == null) return;
        if (start) {
            if (rotateAnimator.isPaused()) {
                rotateAnimator.resume();
            } else {
                rotateAnimator.start();
            }
        }else{
            rotateAnimator.pause();
        }
    }
    //打开蓝牙设置页面
    public void openBluetoothSettings() {
        // Opens the system Bluetooth settings screen; used by the dialog shown when
        // enableBluetooth returns false.
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_BLUETOOTH_SETTINGS);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        startActivity(intent);
    }

    /**
     * Message codes for the handler. A pending delayed message is cancelled by its code with
     * removeMessages.
     */
    public final int scanTimeoutWhat = 101;//扫描超时
    public final int connectTimeoutWhat = 103;//连接超时
    public final int getDnFailWhat = 102;//获取dn失败

    /**
     * Delivered on the thread that created the activity, so its cases change views directly.
     */
    public Handler handler = new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Runs 30 seconds after a scan starts if no match was found. The icon pauses, and
                // the second tip becomes a link that calls startScan.
                case scanTimeoutWhat:
                    setScanAnimation(false);
                    viewBinding.tip1Text.setText(R.string.view_tv_seach_device_1);
                    viewBinding.tip2Text.setText(R.string.view_tv_seach_device_2);
                    viewBinding.tip2Text.setTextColor(getResources().getColor(R.color.color_009));
                    viewBinding.tip2Text.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            startScan();
                        }
                    });
                    break;
                // Both failure cases end the attempt the same way: a toast, closing the connect
                // popup, and a BleManager release. Both read progressDialog, so they assume a
                // device was already picked.
                case getDnFailWhat:
                    Log.i(tag, "MSG_GETDN_FAIL---");
                    showToast(getString(R.string.view_tv_seach_device_19));
                    progressDialog.dismiss();
                    BleManager.getInstance().release();
                    break;
                case connectTimeoutWhat:
                    Log.i(tag, "MSG_CONNECT_TIMEOUT---");
                    showToast(getString(R.string.view_tv_seach_device_10));
                    progressDialog.dismiss();
                    BleManager.getInstance().release();
                    break;
            }
        }
    };


    public final void initAnimator() {
        // One full turn every 2000 ms, repeated without end and restarting from 0 each cycle.
        rotateAnimator = ObjectAnimator.ofFloat(viewBinding.scanIcon, "rotation", 0, 360);
        rotateAnimator.setDuration(2000);
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnimator.setRepeatMode(ValueAnimator.RESTART);
        rotateAnimator.setInterpolator(new Interpolator(){
            @Override
            public float getInterpolation(float a) {
                return interpolate(a);
            }
        });
    }

    /**
     * Wires the list, pull-to-refresh and rescan button, then checks Bluetooth. It reads
     * viewBinding, so the layout must be inflated first.
     */
    public final void initDeviceViews() {
        deviceAdapter = new DeviceAdapter(this);
        viewBinding.deviceList.setAdapter(deviceAdapter);
        viewBinding.deviceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long l) {
                // The position indexes devices directly, which works because the adapter shows
                // that same list in the same order.
                BleRssiDevice device = devices.get(pos);
                // Scanning stops before connecting, so new results no longer change the list while
                // the popup is up.
                ble.stopScan();
                setScanAnimation(false);
                viewBinding.scanBtn.setText(R.string.view_tv_seach_device_4);
                showLoading(getString(R.string.view_tv_seach_device_5));
                // Device details are looked up by the advertised name. The response supplies the
                // image shown in the popup.
                OkHttpManager.getInstance().getRequest(HttpConfig.url_getdevice_byname+"?prodName=" + device.getBleName(), new BaseCallBack<DeviceBean>() {
                    @Override
                    public void onFailure(String message) {
                        dismissLoading();
                        showToast(getString(R.string.view_tv_seach_device_6));
                    }

                    @Override
                    public void onSuccess(DeviceBean bakson) {
                        // The success path moves to the UI thread because it builds a popup and
                        // starts the connection.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoading();
                                progressDialog = new ConnectDevicePopup(SeachDeviceActivity.this, binding.headerLayout, device.getBleName() ,bakson.getImage());
                                // If another device is connected and authenticated, it is
                                // disconnected and the SDK is released first, and the new connect
                                // runs 2000 ms after that teardown. Otherwise the connect starts
                                // at once.
                                if(BleManager.getInstance().getCurrentBleDevice()!=null && BleManager.getInstance().isAuthentication()){
                                    BleManager.getInstance().disconnect();//断开连接
                                    AiApiMananger.getInstance().getSdkApi().release();//通知sdk释放
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            //连接蓝牙
                                            BleManager.getInstance().connect(device, false);
                                        }
                                    }, 2000);
                                }else{
                                    //连接蓝牙
                                    BleManager.getInstance().connect(device, false);
                                }

                            }
                        });
                    }

                    @Override
                    public void onResponse(Response response) {

                    }
                });
            }
        });

        //下拉刷新蓝牙搜索
        viewBinding.deviceSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The pull spinner is hidden at once; progress shows through the tips and icon
                // instead. A pull during a running scan only hides the spinner.
                viewBinding.deviceSwipe.setRefreshing(false);
                startScan();
            }
        });
        viewBinding.refreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startScan();
            }
        });
        //蓝牙打开失败就弹导航页面
        BluetoothManager bluetoothManager = (BluetoothManager) this.getSystemService(SeachDeviceActivity.this.BLUETOOTH_SERVICE);
        // Must be set before enableBluetooth, which dereferences it.
        bluetoothAdapter = bluetoothManager.getAdapter();
        // If Bluetooth could not be turned on, a dialog points the user to system settings. Its
        // callback opens them whatever result value it receives.
        if(!enableBluetooth()){//弹框提示
            PermissionDialog permissionDialog = new PermissionDialog(getString(R.string.view_tv_ai_chat3), getString(R.string.view_tv_seach_device_22),  new PermissionDialog.ResultCallback(){
                @Override
                public void onResult(boolean result) {
                    openBluetoothSettings();
                }
            });
            permissionDialog.show(getSupportFragmentManager(), "enableBlue");

        }
    }

    /**
     * Returns whether the adapter ends up on. If the adapter is off and checkBleSupport passes, it
     * asks the adapter to switch on without a prompt and returns that call's result. Otherwise it
     * returns the current state, so an adapter that is off with no location permission yields
     * false.
     */
    public final boolean enableBluetooth(){
        if (!bluetoothAdapter.isEnabled() && checkBleSupport()) {
            boolean enabled = bluetoothAdapter.enable();//enable为静默开启
            Log.d(tag, "openBle--"+enabled);
            return enabled;
        }else{
            return bluetoothAdapter.isEnabled();
        }
    }

    public final void startScan() {
        // Ignored while a scan runs, so repeated refresh gestures neither restart the scan nor
        // queue extra timeouts.
        if (ble != null && !ble.isScanning()) {
            //开启图标动画
            setScanAnimation(true);

            // The screen is emptied before new results arrive, so stale devices from an earlier
            // scan disappear.
            devices.clear();
            deviceAdapter.notifyDataSetChanged();
            //开始扫描
            ble.startScan(scanCallback);

            viewBinding.tipLayout.setVisibility(View.VISIBLE);
            viewBinding.tip1Text.setText(R.string.view_tv_seach_device_7);
            viewBinding.tip2Text.setText(R.string.view_tv_seach_device_8);
            viewBinding.tip2Text.setTextColor(getResources().getColor(R.color.color_66));
            viewBinding.tip2Text.setOnClickListener(null);
            viewBinding.refreshBtn.setVisibility(View.GONE);
            // Arms the 30-second no-device timeout. onLeScan cancels it when the first match
            // appears.
            handler.sendEmptyMessageDelayed(scanTimeoutWhat,1000*30);//开始扫描30秒没找到设备，动画关闭
        }
    }

    @Override
    public void event(EventMessage message) {
        super.event(message);
        Log.i(tag, "event--" + message.getContent());
        if(message.getMessage().equals("connect_state_change")){//蓝牙状态
            // The incoming code is remapped to the local numbering used by the second switch. For
            // example, content "0" becomes 3, which opens the popup and starts the connect
            // timeout. Unknown content maps to -1 and, like 4, does nothing.
            int state = 0;
            // Connection events that arrive before a device was picked on this page, with no popup
            // yet, are ignored.
            if(progressDialog == null){
                return;
            }
            switch (message.getContent()) {
                case "0":
                    state = 3;
                    break;
                case "1":
                    state = 0;
                    break;
                case "2":
                    state = 1;
                    break;
                case "3":
                    state = 2;
                    break;
                case "4":
                    state = 4;
                    break;
                default:
                    state = -1;
                    break;
            }

            switch (state) {
                // Local state 0 only cancels the pending connect timeout.
                case 0:
                    handler.removeMessages(connectTimeoutWhat);
                    break;
                // States 1 and 2 end the attempt. The timeout is cancelled, and the popup shows a
                // status and a toast, then closes in the same pass.
                case 1:
                case 2:
                    handler.removeMessages(connectTimeoutWhat);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.show();
                            progressDialog.setStatus(getString(R.string.view_tv_seach_device_10));
                            showToast(getString(R.string.view_tv_seach_device_11));
                            progressDialog.dismiss();
                        }
                    });
                    break;
                // State 3 shows the popup and arms a 10-second timeout. If authentication or
                // states 0–2 do not cancel it first, the handler reports a connect timeout and
                // releases the connection.
                case 3:
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.show();
                            handler.sendEmptyMessageDelayed(connectTimeoutWhat,1000 * 10);//获取DN超时
                            progressDialog.setStatus(getString(R.string.view_tv_seach_device_12));
                        }
                    });
                    break;
            }
        }else if(message.getMessage().equals("ble_state_change")){//蓝牙状态改变
            // Content "1" restarts scanning directly on ble, without clearing the list or arming
            // the 30-second timeout. Any other value is treated as Bluetooth off: a running scan
            // stops and the list empties.
            if(message.getContent().equals("1")){//扫描状态
                ble.startScan(scanCallback);
                viewBinding.scanBtn.setText(R.string.view_tv_seach_device_13);
                setScanAnimation(true);
            }else{//关闭了蓝牙
                showToast(getString(R.string.view_tv_seach_device_14));
                if(ble.isScanning()){
                    ble.stopScan();
                }
                devices.clear();
                deviceAdapter.notifyDataSetChanged();
                viewBinding.scanBtn.setText(R.string.view_tv_seach_device_15);
                setScanAnimation(false);
            }
        }else if(message.getMessage().equals("ble_authentication")){//蓝牙鉴权成功，发送绑定到后台(先判断是否绑定过）
            // As above: an authentication this page did not start (no popup) is not its to bind.
            if(progressDialog == null){
                return;
            }
            // Authentication has arrived, so the connect timeout is no longer needed.
            handler.removeMessages(connectTimeoutWhat);
            // The device counts as bound when any entry in AppState.devices has the connected
            // device's MAC. A null or empty list means not bound. The local name hides the field
            // of found devices.
            boolean hasBinded = false;
            ArrayList<DeviceBean> devices = AppState.devices;
            if(devices!= null && devices.size()>0){
                for(DeviceBean device:  AppState.devices){
                    if(device.getMac().equals(BleManager.getInstance().getCurrentBleDevice().getBleAddress())){
                        hasBinded = true;
                    }
                }
            }
            progressDialog.show();
            // Already bound: show success, then after one second close the page, broadcast
            // bind_success and turn on reconnect.
            if(hasBinded){//已经绑定过设备，提示绑定成功
                progressDialog.setStatus(getString(R.string.view_tv_seach_device_9));
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        finish();
                        EventBus.getDefault().post(EventMessage.getInstance("bind_success"));
                        BleManager.getInstance().setReconnect(true);
                    }
                }, 1000);
            }else{//没有绑定设备，上报给后台绑定设备
                // Otherwise a PUT with an empty body sends the connected MAC, the name reported by
                // the SDK and the advertised name as query parameters.
                String deviceName = AiApiMananger.getInstance().getSdkApi().getDn();
                Log.i(tag, "BLESTATE_AUTHENTICATION--"+deviceName);
                String param = "?mac="+BleManager.getInstance().getCurrentBleDevice().getBleAddress() +"&deviceName="+deviceName+"&prodName="+BleManager.getInstance().getCurrentBleDevice().getBleName();
                OkHttpManager.getInstance().putRequest(HttpConfig.url_bind_dev+param, "", new BaseCallBack<String>() {
                    @Override
                    public void onFailure(String message) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A failed bind shows the server message, closes the popup and
                                // releases the connection, leaving the user on this page to pick
                                // again.
                                showToast(getString(R.string.view_tv_seach_device_17) + message);
                                progressDialog.dismiss();
                                BleManager.getInstance().release();
                            }
                        });
                    }


                    @Override
                    public void onSuccess(String bakson) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Success follows the same one-second close-and-broadcast path as
                                // an existing binding.
                                progressDialog.setStatus(getString(R.string.view_tv_seach_device_9));
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        progressDialog.dismiss();
                                        finish();
                                        EventBus.getDefault().post(EventMessage.getInstance("bind_success"));
                                        BleManager.getInstance().setReconnect(true);
                                    }
                                }, 1000);
                            }
                        });
                    }

                    @Override
                    public void onResponse(Response response) {

                    }
                });

            }

        }else if(message.getMessage().equals("ble_authentication_fail")){//蓝牙鉴权失败，关闭蓝牙
            Log.i(tag, "BLESTATE_AUTHENTICATION_FAIL");
            if(progressDialog == null){
                return;
            }
            // Failed authentication ends the attempt like the timeout cases: a toast, closing the
            // popup and a release.
            showToast(getString(R.string.view_tv_seach_device_20));
            progressDialog.dismiss();
            BleManager.getInstance().release();
        }
    }


    @Override
    public void initViews() {
        // Paired with onDestroy, which sets this flag back to false.
        AppState.activeBasePage = true;
        // Inflation comes before initDeviceViews and initAnimator, since both read viewBinding.
        viewBinding = (SearchDeviceBinding) inflateBinding(R.layout.activity_seach_device);
        updateTitleBar(getString(R.string.view_tv_seach_device_3), false);
        initDeviceViews();
        initAnimator();
        // The first scan starts directly on ble rather than through startScan, so the timeout is
        // armed separately below.
        ble.startScan(scanCallback);
        viewBinding.scanBtn.setOnClickListener(this);

        handler.sendEmptyMessageDelayed(scanTimeoutWhat,1000*30);//开始扫描30秒没绑定成功(无设备），动画关闭

        setScanAnimation(true);

        // Called a second time after initDeviceViews; the result is not used here.
        enableBluetooth();

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // The scan button toggles. A running scan stops and the icon pauses. Otherwise, with
        // Bluetooth enabled, scanning restarts without clearing the list or arming the timeout.
        if (view.getId() == R.id.btn_ss_scan) {
            if (ble != null && ble.isScanning()) {
                ble.stopScan();
                viewBinding.scanBtn.setText(R.string.view_tv_seach_device_21);
                setScanAnimation(false);
            } else if (ble != null && !ble.isScanning()) {//重新搜索
                if (!ble.isBleEnable()) {
                    showToast(getString(R.string.view_tv_seach_device_22));
                    return;
                }
                ble.startScan(scanCallback);
                viewBinding.scanBtn.setText(R.string.view_tv_seach_device_23);
                setScanAnimation(true);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops scanning and drops both pending timeout messages, so their handlers do not run
        // against the destroyed page. The animator is cancelled and cleared, which turns
        // setScanAnimation into a no-op.
        ble.stopScan();
        AppState.activeBasePage = false;
        handler.removeMessages(connectTimeoutWhat);
        handler.removeMessages(scanTimeoutWhat);
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
            rotateAnimator = null;
        }
    }
}
