/*
 * Keeps one shared Bluetooth LE link to an earbud device and moves it through connect, service
 * discovery, MTU request, key-listener and notification setup, vendor authentication and classic
 * Bluetooth bonding. The BLE library's connect callback stores the GATT and asks for a 512-byte
 * MTU; the MTU callback then registers key listeners and enables notifications through either the
 * WelmeDex or the SySdk stack, picked by device name. Authentication results come back through two
 * SDK connection callbacks, which run onAuth or authFail, and a Handler runs delayed reconnects
 * and a 15-second authentication timeout. State changes go out as EventBus messages carrying the
 * string codes below, and incoming data goes to an optional OnBleEventCallback. init must run
 * before connect, because it sets the context and adapter that later calls use.
 */
package com.android.shenyin.ble;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import cn.com.heaton.blelibrary.ble.Ble;
import cn.com.heaton.blelibrary.ble.BleLog;
import cn.com.heaton.blelibrary.ble.callback.BleConnectCallback;
import cn.com.heaton.blelibrary.ble.callback.BleMtuCallback;
import cn.com.heaton.blelibrary.ble.callback.BleNotifyCallback;
import cn.com.heaton.blelibrary.ble.callback.BleStatusCallback;
import cn.com.heaton.blelibrary.ble.model.BleDevice;

import com.android.shenyin.SyApp;
import com.android.shenyin.api.AiApiMananger;
import com.android.shenyin.http.BaseCallBack;
import com.android.shenyin.http.HttpConfig;
import com.android.shenyin.http.OkHttpManager;
import com.android.shenyin.view.aidevice.AiChatActivity;
import com.android.shenyin.view.aidevice.CallRecordActivity;
import com.android.shenyin.view.aidevice.RecordActivity;
import com.android.sy.ai.sdk.SySdk;
import com.android.sy.ai.sdk.callback.IOnBleSendDataCallBack;
import com.android.sy.ai.sdk.callback.IOnDeviceKeyListener;
import com.welmedex.ai.WelmeDexOperate;
import com.welmedex.ai.cmd.WelmeDexDeviceControlOperate;
import com.welmedex.ai.cmd.callback.GetDeviceMacCallback;
import com.welmedex.ai.cmd.down.DownstreamCommand;
import com.welmedex.ai.cmd.listener.DeviceInfoListener;
import com.welmedex.ai.cmd.up.DeviceButtonEvent;
import com.welmedex.ai.utils.LogType;
import com.pellanex.sdk.api.IConnectionCallback;
import com.pellanex.sdk.core.device.bt.BluetoothDeviceBean;
import com.pellanex.sdk.core.feature.TcFeatureConfig;
import com.pellanex.sdk.req.VcSpeaker;
import com.garnevo.sdk.req.LanguageType;

import app.event.EventMessage;

import app.util2.AiChatManager;
import app.util2.ByteUtils2;
import app.util2.JsonUtils;
import app.util2.CallRecordManager;
import app.util2.DeviceRecordManager;
import util.AppStorageManager;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

import okhttp3.Response;

/**
 * Process-wide singleton reached through getInstance. All connection state lives in its instance
 * fields, and connect resets the per-connection part.
 */
public class BleManager {
    /**
     * Set in init from the system BluetoothManager. It turns addresses into classic Bluetooth
     * device handles and serves profile-proxy and bonded-device queries.
     */
    private BluetoothAdapter mBluetoothAdapter;

    //0为连接中1 连接成功2、连接失败, 3: 断开连接
    public static final String CONNECTTING = "0";
    /**
     * These codes are stored on the device through setConnectstate and sent as the payload of
     * every connect_state_change event. AUTHENTICATION is set only in onAuth, so a normal
     * connection moves from 0 to 1 to 4.
     */
    public static final String CONNECTED = "1";
    public static final String CONNECTFAIL = "2";
    public static final String DISCONNECT = "3";
    public static final String AUTHENTICATION = "4";

    /**
     * When it fires, this message re-runs connect on currentBleDevice if reconnect is still true
     * at that moment. Every sender in this class removes pending copies before sending, so at most
     * one is queued.
     */
    public static final int MSG_RECONNECT = 1001;
    /**
     * Sent 15 s after an unauthenticated link comes up. It is removed by onAuth, connect, a
     * connect or notify failure, a disconnect, and the WelmeDex onIotDisconnected callback. If it
     * fires, the link is handled as an authentication failure.
     */
    public static final int MSG_AUTN_TIMEOUT = 1002;


    @SuppressLint("StaticFieldLeak")
    private static BleManager instance;
    private BleDevice bleDevice;
    /**
     * The device being connected or already connected. connect replaces it and release sets it to
     * null. The failure and state-change callbacks compare incoming addresses against it, so
     * events from an earlier device are dropped.
     */
    private BleRssiDevice currentBleDevice;
    /**
     * Gates MSG_RECONNECT. connect takes it from its argument, reconnect() forces it to true, and
     * disconnect() clears it.
     */
    private boolean reconnect;
    /**
     * Library singleton. connect reads it again before each connection.
     */
    private Ble<BleRssiDevice> ble = Ble.getInstance();
    private Context mContext;

    /**
     * Delay in milliseconds used by every failure and disconnect path to queue a reconnect.
     * reconnect() uses its own 2000 ms instead.
     */
    private long reConntctTime = 1500;
    /**
     * True only from onAuth until the next failure, disconnect, connect or release. While it is
     * false, a fresh connection arms the authentication timeout.
     */
    private boolean isAuthentication = false;
    /**
     * Filled by the firmware-version callback in onAuth and sent to the server by updataVersion.
     */
    private String deviceVersion = "";
    private boolean inAiChat = false;

    /**
     * Lets mtuCallback continue only after services were discovered on the current link. connect
     * and the disconnect branch clear it, so a late MTU result from an old link is ignored.
     */
    private boolean hasDiscovered = false;

    /**
     * Classic Bluetooth address handed to creatBond on the SySdk authentication path.
     */
    private String btMac = "";

    /**
     * Keys used to look up entries in featureMap.
     */
    public static final String KEY_MULTI_CHAT = "feature_multi_turn_chat";//多轮对话
    public static final String KEY_MEETING = "feature_meeting_record";//会议录音
    public static final String KEY_CALL_RECORD = "feature_call_record";//通话录音
    public static final String KEY_SI_TRANSLATE = "feature_si_translate";//同声传译

    private List<TcFeatureConfig> tcFeatureConfigs;
    /**
     * Both are cleared on SySdk authentication. When featureMap is non-null, the key handlers read
     * the multi-chat and call-record entries and return early if they are enabled, so no screen is
     * opened.
     */
    private Map<String, TcFeatureConfig> featureMap;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_RECONNECT:
                    Log.e(TAG, "MSG_RECONNECT");
                    // Passing reconnect back into connect keeps automatic reconnection on for the
                    // next attempt as well.
                    if (currentBleDevice != null && reconnect) {
                        //重连
                        connect(currentBleDevice, reconnect);
                    }
                    break;
                case MSG_AUTN_TIMEOUT:
                    // Authentication did not finish within 15 s of connecting. The device is
                    // marked failed, listeners are told, the link is dropped, a reconnect is
                    // queued, and the SDK session is released.
                    if (currentBleDevice != null) {
                        currentBleDevice.setConnectstate(CONNECTFAIL);
                    }
                    //认证失败  先断开连接
                    Log.e(TAG, "MSG_AUTN_TIMEOUT");
                    EventBus.getDefault().post(EventMessage.getInstance("connect_state_change", CONNECTFAIL));
                    EventBus.getDefault().post(EventMessage.getInstance("ble_authentication_fail"));

                    // The disconnect is requested before the reconnect is scheduled, so the retry
                    // starts from a dropped link. The pending copy is removed first, so only one
                    // reconnect stays queued.
                    handler.removeMessages(MSG_RECONNECT);
                    if (currentBleDevice != null) {
                        ble.disconnect(currentBleDevice);
                    }
                    handler.sendEmptyMessageDelayed(MSG_RECONNECT, reConntctTime);

                    //------------------释放sdk，通知断开连接---------------------
                    if (AiApiMananger.getInstance().getSdkApi() != null) {
                        AiApiMananger.getInstance().getSdkApi().release();
                    }
                    break;

            }
        }
    };

    /**
     * Optional listener, checked for null before every use. It receives connection codes 2, 1 and
     * 0 and the raw notification payloads.
     */
    private OnBleEventCallback onBleEventCallback;//设备信息回调
    /**
     * GATT from the latest service discovery. It is set to null when the link disconnects.
     */
    private BluetoothGatt connectGatt;

    /**
     * Creates the instance on the first call and returns the same object afterwards.
     */
    public static BleManager getInstance() {
        if (instance == null) {
            instance = new BleManager();
        }
        return instance;
    }

    /**
     * Stores the context used for permission checks and profile proxies, then starts SySdk with
     * the application context. It also prepares the WelmeDex log file, sets the adapter, and
     * subscribes to adapter on/off changes.
     */
    public void init(Context context) {
        this.mContext = context;

        SySdk.getInstance().init(SyApp.getInstance().getAppContext());

        // The log directory and file are created before their path is passed to WelmeDex. A failure
        // to create the file aborts init.
        File file = new File(this.mContext.getExternalFilesDir(null) + "/startburstsdk_log/log/");
        if (!file.exists()) {
            file.mkdirs();
        }
        // An IOException is rethrown as RuntimeException before the adapter is read. After such a
        // failure mBluetoothAdapter and the BLE status callback stay unset.
        File logFile = new File(file, "sy_log.txt");
        if (!logFile.exists()) {
            try {
                logFile.createNewFile();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }

        BluetoothManager bluetoothManager = (BluetoothManager) this.mContext.getSystemService(Context.BLUETOOTH_SERVICE);
        //获取蓝牙适配器
        mBluetoothAdapter = bluetoothManager.getAdapter();

        String logPath = logFile.getPath();
        Log.i(TAG, "logpath--" + logPath);
        WelmeDexOperate welmeDexOperate = WelmeDexOperate.INSTANCE;
        // initCallback receives the WelmeDex connection results, including onAuthentication and
        // onIotConnectFailure.
        welmeDexOperate.init(this.mContext, LogType.ALL, logPath, initCallback);
        welmeDexOperate.setEnableEarbudsSwitchSync(true);


        ble.setBleStatusCallback(new BleStatusCallback() {
            @Override
            public void onBluetoothStatusChanged(boolean isOn) {
                BleLog.i(TAG, "onBluetoothStatusOn: 蓝牙是否打开>>>>:" + isOn);
                // Listeners get "1" when the adapter turns on and "0" when it turns off.
                EventBus.getDefault().post(EventMessage.getInstance("ble_state_change", isOn ? "1" : "0"));
            }
        });
    }

    /**
     * SySdk connection listener, installed in addNotifications for devices that do not take the
     * WelmeDex path. Only the failure and authentication methods do any work.
     */
    private IConnectionCallback starConnectcallback = new IConnectionCallback() {
        @Override
        public void onIotConnected(BluetoothDeviceBean bluetoothDeviceBean) {

        }

        @Override
        public void onIotConnectFailure(BluetoothDeviceBean bluetoothDeviceBean, String s, int i) {
            //鉴权失败
            authFail();
        }

        @Override
        public void onIotDisconnected(BluetoothDeviceBean bluetoothDeviceBean) {

        }

        @Override
        public void onAuthentication(BluetoothDeviceBean bluetoothDeviceBean) {
            Log.e(TAG, "com.pellanex--onAuthentication");
            // Feature state from an earlier session is cleared before onAuth. Until a new map is
            // set, the key handlers skip their feature checks and open screens as usual.
            tcFeatureConfigs = null;
            featureMap = null;
            onAuth();
            // Devices whose name starts with "Deep" use the WelmeDex path, except "Deep Gen2 Go",
            // which goes through this SySdk path. For SySdk devices, the classic Bluetooth address
            // used for bonding is derived from the BLE address.
            if (!currentBleDevice.getBleName().startsWith("Deep") || currentBleDevice.getBleName().equals("Deep Gen2 Go")) {
                //创建配对
                String[] split = currentBleDevice.getBleAddress().split(":");
                // Only the first octet changes: it goes up by one modulo 256, and 00 is turned
                // into FF by the branch below. For example, an address starting 3C gives one
                // starting 3D, and FF wraps to 00. The other octets are kept.
                int unSignMac = ByteUtils2.unsignedValue(ByteUtils2.hexToByte(split[0]));
                if (unSignMac == 0) {
                    split[0] = ByteUtils2.byteToHex((byte) (0xff));
                } else {
                    split[0] = ByteUtils2.byteToHex((byte) ((unSignMac + 1) & 0xff));
                }

                // Rebuilds the colon-separated form from the changed first octet and the untouched
                // rest.
                btMac = split[0];
                for (int i = 1; i < split.length; i++) {
                    btMac = btMac + ":" + split[i];
                }

                Log.d(TAG, "creatBond--" + btMac);
            }
            // For names outside the branch above, btMac is not recomputed here and keeps whatever
            // value it already had.
            creatBond(btMac);
        }
    };

    /**
     * Written by the profile-proxy listeners in isMediaDeviceBonded and read back as that method's
     * result.
     */
    boolean isDeviceBoned = false;

    /**
     * 查看已经连接的设备
     *
     * @param btMac
     */
    @SuppressLint("MissingPermission")
    public boolean isMediaDeviceBonded(String btMac) {
        isDeviceBoned = false;
        if (mBluetoothAdapter == null) {
            return false;
        }
        if (!mBluetoothAdapter.isEnabled()) {
            // 请打开蓝牙
            return false;
        }

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        mBluetoothAdapter.getProfileProxy(mContext, new BluetoothProfile.ServiceListener() {
            public void onServiceConnected(int profile, BluetoothProfile proxy) {
                final List<BluetoothDevice> devices = proxy.getConnectedDevices();
                if (devices != null && devices.size() > 0) {
                    for (BluetoothDevice device : devices) {
                        // btMac here is the method parameter, which hides the field of the same
                        // name. The comparison is case-sensitive String.equals.
                        if (device.getAddress().equals(btMac)) {
                            isDeviceBoned = true;
                        }
                    }

                }
                // The proxy is closed after its connected devices have been scanned.
                mBluetoothAdapter.closeProfileProxy(profile, proxy);
            }

            public void onServiceDisconnected(int profile) {
                isDeviceBoned = false;
            }
        }, BluetoothProfile.A2DP);


        // The flag is checked straight after the A2DP request has been issued.
        if (!isDeviceBoned) {
            mBluetoothAdapter.getProfileProxy(mContext, new BluetoothProfile.ServiceListener() {
                public void onServiceConnected(int profile, BluetoothProfile proxy) {
                    final List<BluetoothDevice> devices = proxy.getConnectedDevices();
                    if (devices != null && devices.size() > 0) {
                        for (BluetoothDevice device : devices) {
                            if (device.getAddress().equals(btMac)) {
                                isDeviceBoned = true;
                            }
                        }

                    }
                    mBluetoothAdapter.closeProfileProxy(profile, proxy);
                }

                public void onServiceDisconnected(int profile) {
                    isDeviceBoned = false;
                }
            }, BluetoothProfile.HEADSET);
        }
        return isDeviceBoned;
    }


    @SuppressLint("MissingPermission")
    public void creatBond(String mac) {
        // Does nothing unless a device is being tracked. getRemoteDevice runs before the
        // permission check and throws IllegalArgumentException for a malformed address string.
        if (currentBleDevice == null) {
            return;
        }
        BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(mac);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                Log.d(TAG, "无配对权限");
                return;
            }
        }
        // Bonding is requested only when neither profile check reports the address. The boolean
        // from createBond is only logged.
        if (!isMediaDeviceBonded(mac)) {
            Log.d(TAG, "--creatBond--" + device.createBond());
        }
    }

    /**
     * WelmeDex connection listener passed to WelmeDexOperate.init. Failure and authentication run
     * the shared handlers.
     */
    private com.garnevo.sdk.api.IConnectionCallback initCallback = new com.garnevo.sdk.api.IConnectionCallback() {
        @Override
        public void onIotConnected() {

            Log.e(TAG, "onIotConnected");
        }

        @Override
        public void onIotDisconnected() {
            //----------------失败----------------
            handler.removeMessages(MSG_AUTN_TIMEOUT);

        }

        @Override
        public void onIotConnectFailure(String errorMsg, int errNo) {
            Log.e(TAG, "onIotConnectFailure");
            //鉴权失败
            authFail();
        }

        @Override
        public void onAuthentication() {
            Log.e(TAG, "joy--onAuthentication");
            // After the shared success handling, the device is asked for its MAC, and bonding uses
            // the second value the callback returns.
            onAuth();
            WelmeDexDeviceControlOperate.INSTANCE.getMacAddress(new GetDeviceMacCallback() {
                @Override
                public void onDeviceMac(@NonNull String s, @NonNull String bleMacAddress) {

                    showLog("bleMac:" + s + "--" + bleMacAddress);
                    //蓝牙连接创建配对
                    creatBond(bleMacAddress);
                }
            });
        }
    };

    //鉴权失败
    private void authFail() {
        //---认证失败---
        showLog("鉴权失败：");
        // Shared by both SDK failure callbacks. It clears the authentication and AI-chat flags,
        // marks the device failed, posts the failure events, and queues one reconnect after
        // reConntctTime. Unlike the timeout path, it neither disconnects nor releases the SDK.
        isAuthentication = false;
        inAiChat = false;
        if (currentBleDevice != null) {
            currentBleDevice.setConnectstate(CONNECTFAIL);
        }

        Log.e(TAG, "onIotConnectFailure");
        EventBus.getDefault().post(EventMessage.getInstance("connect_state_change", CONNECTFAIL));
        EventBus.getDefault().post(EventMessage.getInstance("ble_authentication_fail"));

        handler.removeMessages(MSG_RECONNECT);
        handler.sendEmptyMessageDelayed(MSG_RECONNECT, reConntctTime);
    }

    /**
     * 鉴权成功
     */
    private void onAuth() {
        // Shared success path for both SDKs. currentBleDevice and the SDK API must be non-null,
        // because both are dereferenced without checks. The device is saved and the timeout
        // removed before listeners receive AUTHENTICATION. The SDK's onAuth then runs before the
        // AI and recording listeners register.
        isAuthentication = true;
        if (currentBleDevice != null) {
            currentBleDevice.setConnectstate(AUTHENTICATION);
        }

        VcSpeaker role = AppStorageManager.getInstance().getSpeaker("key_role");
        Log.i(TAG, "speeker--" + JsonUtils.toJson(role));
        // Stores the earbud mode known at this point. connect resets btMode to -1, so the value
        // stays -1 unless onBtConnected reported a mode since then.
        this.currentBleDevice.setConnectModel(btMode);
        AiApiMananger.getInstance().getSdkApi().setAiSpeaker(role);

        handler.removeMessages(MSG_AUTN_TIMEOUT);
        // Saves the device, including the state and mode just set, as the last device.
        AppStorageManager.getInstance().saveLastDevice(currentBleDevice);


        EventBus.getDefault().post(EventMessage.getInstance("connect_state_change", AUTHENTICATION));
        EventBus.getDefault().post(EventMessage.getInstance("ble_authentication"));

        //----------------设备鉴权成功，sdk处理事务--------------------------
        AiApiMananger.getInstance().getSdkApi().onAuth();
        //注册AI监听
        AiChatManager.getInstance().registerListener();
        //注册录音回调
        DeviceRecordManager.getInstance().registerCallback();
        //读取固件版本并上报（固件升级后重连鉴权时再读一次）
        AiApiMananger.getInstance().getSdkApi().getDeviceVersion(new IOnBleSendDataCallBack() {
            @Override
            public void onCallback(Object data) {
                deviceVersion = (String) data;
                if (currentBleDevice != null) updataVersion();
            }
        });
    }


    /**
     * Earbud mode from WelmeDex onBtConnected; connect resets it to -1.
     */
    private int btMode = -1;

    /**
     * Registers the WelmeDex device-info listener and the SySdk key listener. It is called from
     * mtuCallback, so it runs each time a connection reaches the MTU step.
     */
    private void initBt() {

        WelmeDexDeviceControlOperate.INSTANCE.addDeviceInfoListener(new DeviceInfoListener() {

            @Override
            public void onBtConnected(boolean connected, int earbudsSwitch) {
                showLog("onBtConnected：" + connected + " 耳机模式：" + earbudsSwitch);
                inAiChat = false;
                // inAiChat is cleared on every report, but the mode is recorded only when the
                // report says connected.
                if (connected) {
                    btMode = earbudsSwitch;
                    if (currentBleDevice != null) {
                        currentBleDevice.setConnectModel(earbudsSwitch);
                    }
                }
            }

            @Override
            public void onDeviceCustomEQ(@NonNull List<Integer> list) {

            }

            @Override
            public void onDeviceEQMode(@NonNull DownstreamCommand.EqMode eqMode) {

            }

            @Override
            public void onDeviceButtonEvent(@NonNull DeviceButtonEvent deviceButtonEvent) {
                // Every button event is posted under its enum name first; only some of them then
                // trigger local actions.
                EventBus.getDefault().post(EventMessage.getInstance(deviceButtonEvent.name()));
                showLog("onDeviceButtonEvent--" + deviceButtonEvent.name());
                switch (deviceButtonEvent) {
                    case REQUEST_LIVE_RECORDING:
                        showLog("请求开启现场录音---" + RecordActivity.class.getName());
                        // RecordActivity is opened only while the app is in the foreground and not
                        // already showing that screen. Recording starts with ZH_CN in both cases.
                        if (SyApp.getInstance().getLifecycleManager().isForeground() && !BleManager.getForegroundActivity().equals(RecordActivity.class.getName())) {
                            Intent intent = new Intent(SyApp.getInstance().getAppContext(), RecordActivity.class);
                            intent.putExtra("type", 1);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            SyApp.getInstance().getAppContext().startActivity(intent);
                        }
                        DeviceRecordManager.getInstance().startRecord(LanguageType.ZH_CN);
                        break;
                    case REQUEST_CALL_RECORDING:

                        showLog("请求开启通话录音---" + RecordActivity.class.getName());
                        if (SyApp.getInstance().getLifecycleManager().isForeground() && !BleManager.getForegroundActivity().equals(CallRecordActivity.class.getName())) {
                            Intent intent = new Intent(SyApp.getInstance().getAppContext(), CallRecordActivity.class);
                            intent.putExtra("type", 1);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            SyApp.getInstance().getAppContext().startActivity(intent);
                        }
                        CallRecordManager.getInstance().startCallRecord2(LanguageType.ZH_CN);
                        break;
                    case REQUEST_PHONE_RECORDING:

                        showLog("请求开启手机录音");
                        break;
                    case AI_CHAT_STARTED:
                        //----------------多伦对话，不需要跳转界面---------------
                        showLog("通知已开启AI对话..." + RecordActivity.class.getName());
                        // With multi-turn chat enabled, the handler returns before inAiChat is
                        // set, so no chat screen opens and the flag stays as it was.
                        if (featureMap != null) {
                            if (featureMap.get(KEY_MULTI_CHAT).isEnable()) {
                                return;
                            }
                        }
                        inAiChat = true;
                        if (SyApp.getInstance().getLifecycleManager().isForeground() && !BleManager.getForegroundActivity().equals(AiChatActivity.class.getName())) {
                            Intent intent = new Intent(SyApp.getInstance().getAppContext(), AiChatActivity.class);
                            intent.putExtra("type", 1);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            SyApp.getInstance().getAppContext().startActivity(intent);
                        }
                        break;
                    case AI_CHAT_CLOSED:
                        showLog("通知AI功能已关闭");
                        // Each recording is stopped only when its own screen is not on top, so a
                        // recording the user is watching keeps running.
                        if (DeviceRecordManager.getInstance().isRecording() && !BleManager.getForegroundActivity().equals(RecordActivity.class.getName())) {
                            DeviceRecordManager.getInstance().stopRecord();
                        }

                        if (CallRecordManager.getInstance().isRecording() && !BleManager.getForegroundActivity().equals(CallRecordActivity.class.getName())) {
                            CallRecordManager.getInstance().stopCallRecord2();
                        }
                        inAiChat = false;
                        break;
                }
            }

            @Override
            public void onDeviceNoiseMode(@NonNull DownstreamCommand.NoiseMode noiseMode) {

            }

            @Override
            public void onDeviceBatteryLevel(int left, int right) {
                showLog("onDeviceBatteryLevel 左耳电量：" + left + " 右耳电量：" + right);
            }
        });

        // Turns a SySdk key code into the same event names the WelmeDex path posts, for example 3
        // to "REQUEST_LIVE_RECORDING" and 5 to "REQUEST_CALL_RECORDING". Codes 2, 4 and 6 all post
        // "AI_CHAT_CLOSED". The code is used directly as the array index.
        String[] keyEvent = new String[]{"", "AI_CHAT_STARTED", "AI_CHAT_CLOSED", "REQUEST_LIVE_RECORDING", "AI_CHAT_CLOSED", "REQUEST_CALL_RECORDING", "AI_CHAT_CLOSED"};

        //设备按键事件
        SySdk.getInstance().getApi().getDeviceApi().setOnDeviceKeyListener(new IOnDeviceKeyListener() {
            @Override
            public void onKeyEvent(int i) {
                showLog("setOnDeviceKeyListener：" + i);
                EventBus.getDefault().post(EventMessage.getInstance(keyEvent[i]));

                // The codes follow the array above: 1 starts AI chat, 3 and 4 start and end
                // meeting recording, 5 and 6 start and end call recording, and 2 clears the
                // AI-chat flag.
                switch (i) {
                    case 1:
                        //------------------多次会话，不需要跳转-------------------
                        if (featureMap != null) {
                            if (featureMap.get(KEY_MULTI_CHAT).isEnable()) {
                                return;
                            }
                        }
                        inAiChat = true;
                        if (SyApp.getInstance().getLifecycleManager().isForeground() && !BleManager.getForegroundActivity().equals(AiChatActivity.class.getName())) {
                            Intent intent = new Intent(SyApp.getInstance().getAppContext(), AiChatActivity.class);
                            intent.putExtra("type", 1);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            SyApp.getInstance().getAppContext().startActivity(intent);
                        }
                        break;
                    case 2://AI功能已关闭
                        inAiChat = false;
                        break;
                    case 3://会议录音
                        //--------------跳转到录音界面-------------------
                        showLog("请求开启现场录音---" + RecordActivity.class.getName());
                        if (SyApp.getInstance().getLifecycleManager().isForeground() && !BleManager.getForegroundActivity().equals(RecordActivity.class.getName())) {
                            Intent intent = new Intent(SyApp.getInstance().getAppContext(), RecordActivity.class);
                            intent.putExtra("type", 1);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            SyApp.getInstance().getAppContext().startActivity(intent);
                        }
                        DeviceRecordManager.getInstance().startRecord(LanguageType.ZH_CN);
                        break;
                    case 4: //会议录音结束

                        if (DeviceRecordManager.getInstance().isRecording() && !BleManager.getForegroundActivity().equals(RecordActivity.class.getName())) {
                            DeviceRecordManager.getInstance().stopRecord();
                        }
                        break;

                    // Unlike WelmeDex's REQUEST_CALL_RECORDING, this path returns early when the
                    // call-record feature is enabled in featureMap.
                    case 5://通话录音
                        if (featureMap != null) {
                            if (featureMap.get(KEY_CALL_RECORD).isEnable()) {
                                return;
                            }
                        }
                        showLog("请求开启通话录音---" + RecordActivity.class.getName());
                        if (SyApp.getInstance().getLifecycleManager().isForeground() && !BleManager.getForegroundActivity().equals(CallRecordActivity.class.getName())) {
                            Intent intent = new Intent(SyApp.getInstance().getAppContext(), CallRecordActivity.class);
                            intent.putExtra("type", 1);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            SyApp.getInstance().getAppContext().startActivity(intent);
                        }
                        CallRecordManager.getInstance().startCallRecord2(LanguageType.ZH_CN);
                        break;
                    case 6://通话录音结束
                        // As with meeting recording, the call recording is stopped only when
                        // CallRecordActivity is not the top screen.
                        if (CallRecordManager.getInstance().isRecording() && !BleManager.getForegroundActivity().equals(CallRecordActivity.class.getName())) {
                            CallRecordManager.getInstance().stopCallRecord2();
                        }
                        break;
                }

            }
        });
    }

    private static final String TAG = "BleManager";


    /**
     * Calls BluetoothDevice's removeBond through reflection. Any exception is caught and its
     * message logged.
     */
    private void unpairDevice(BluetoothDevice device) {
        try {
            Method m = device.getClass().getMethod("removeBond", (Class[]) null);
            m.invoke(device, (Object[]) null);
            Log.d(TAG, "unpairDevice");
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    public Context getmContext() {
        return mContext;
    }

    /**
     * 获取设备特征信息后回调
     */
    public interface OnBleEventCallback {
        /**
         * Receives the full characteristic value from onChanged, together with the classic handle
         * for the current address.
         */
        void onBleDataNotification(BluetoothDevice device, byte[] bytes);

        /**
         * connectState is 2 for connected, 1 for connecting and 0 for disconnected, as sent by
         * onConnectionChanged.
         */
        void onBleConnection(BluetoothDevice device, int connectState);

        void onBleDataBlockChanged(BluetoothDevice device, int block, int status);
    }

    public boolean isAuthentication() {
        return isAuthentication;
    }

    public void setOnBleEventCallback(OnBleEventCallback onBleEventCallback) {
        this.onBleEventCallback = onBleEventCallback;
    }

    /**
     * A null device is ignored. A previous device that is still connecting has its attempt
     * cancelled on a background thread. Pending timeout and reconnect messages are dropped, and
     * authentication, discovery and earbud-mode state are reset before the library connects.
     */
    public void connect(BleRssiDevice bleDevice, boolean reconnect) {
        if (bleDevice == null) {
            return;
        }
        ble = Ble.getInstance();
        this.reconnect = reconnect;

        if (currentBleDevice != null && currentBleDevice.isConnecting()) {
            // Copied to a final local so the thread cancels the old device even though
            // currentBleDevice is replaced just below.
            final BleRssiDevice previousDevice = currentBleDevice;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    ble.cancelConnecting(previousDevice);
                }
            }).start();
        }

        handler.removeMessages(MSG_AUTN_TIMEOUT);
        handler.removeMessages(MSG_RECONNECT);
        currentBleDevice = bleDevice;
        isAuthentication = false;

        this.hasDiscovered = false;
        this.btMode = -1;

        // The library gets a new BleRssiDevice built from the address and name. Callbacks match it
        // back to currentBleDevice by address.
        BleRssiDevice bleRssiDevice = new BleRssiDevice(bleDevice.getBleAddress(), currentBleDevice.getBleName());
        ble.connect(bleRssiDevice, connectCallback);
    }

    /**
     * Turns auto-reconnect on and schedules one attempt 2000 ms later, replacing any pending one.
     */
    public void reconnect() {
        reconnect = true;
        handler.removeMessages(MSG_RECONNECT);
        handler.sendEmptyMessageDelayed(MSG_RECONNECT, 2000);
    }

    /**
     * The reconnect queued by the disconnect callback is checked when it fires; with reconnect now
     * false, it does nothing.
     */
    public void disconnect() {
        if (currentBleDevice != null) {
            ble.disconnect(currentBleDevice);
        }
        reconnect = false;
    }

    /**
     * Requires BLUETOOTH_CONNECT on every API level here, and only writes the bonded devices'
     * addresses to the log.
     */
    public void removePairDevice(String address) {

        if (mBluetoothAdapter != null) {
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                return;
            }

            Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
            for (BluetoothDevice device : pairedDevices) {
                Log.d(TAG, "device--" + device.getAddress());
            }
            Log.d(TAG, "removePairDevice");
        }
    }

    private void showLog(String content) {
        Log.i(TAG, content);
    }

    //是否在AI聊天中
    public boolean isInAiChat() {
        return inAiChat;
    }

    public void setInAiChat(boolean inAiChat) {
        this.inAiChat = inAiChat;
    }

    public void setReconnect(boolean reconnect) {
        this.reconnect = reconnect;
    }

    /**
     * Classic Bluetooth handle for the tracked device's BLE address, or null when no device is
     * tracked.
     */
    public BluetoothDevice getConnectedBtDevice() {
        if (currentBleDevice != null) {
            return mBluetoothAdapter.getRemoteDevice(currentBleDevice.getBleAddress());
        } else {
            return null;
        }
    }


    /**
     * Same as getConnectedBtDevice, but returns a handle for a fixed address when no device is
     * tracked.
     */
    public BluetoothDevice getConnectedBtDevice2() {
        BluetoothDevice remoteDevice = mBluetoothAdapter.getRemoteDevice("38:70:5A:F0:A4:7F");
        if (currentBleDevice != null) {
            return mBluetoothAdapter.getRemoteDevice(currentBleDevice.getBleAddress());
        } else {
            return remoteDevice;
        }
    }

    public BluetoothGatt getConnectedBtGatt() {
        return this.connectGatt;
    }


    /**
     * BLE library connection listener. The failure and state-change handlers ignore events whose
     * address differs from currentBleDevice's.
     */
    private BleConnectCallback<BleRssiDevice> connectCallback = new BleConnectCallback<BleRssiDevice>() {

        @Override
        public void onConnectFailed(BleRssiDevice device, int errorCode) {
            super.onConnectFailed(device, errorCode);

            // Late events after release, or from a device that has since been replaced, are
            // ignored.
            if (currentBleDevice == null) {
                return;
            }

            if (!currentBleDevice.getBleAddress().equals(device.getBleAddress())) {
                return;
            }
            
            isAuthentication = false;

            currentBleDevice.setConnectstate(CONNECTFAIL);
            handler.removeMessages(MSG_AUTN_TIMEOUT);
            Log.e(TAG, "onConnectFailed: " + JsonUtils.toJson(device));
            EventBus.getDefault().post(EventMessage.getInstance("connect_state_change", CONNECTFAIL));

            // A failed attempt queues one retry after reConntctTime; it runs only if reconnect is
            // still true when it fires.
            handler.removeMessages(MSG_RECONNECT);
            handler.sendEmptyMessageDelayed(MSG_RECONNECT, reConntctTime);
        }

        @Override
        public void onConnectCancel(BleRssiDevice device) {
            super.onConnectCancel(device);
            Log.e(TAG, "onConnectCancel: " + device.getBleName());
            // A cancelled attempt only clears authentication; no reconnect is queued.
            isAuthentication = false;
        }

        @Override
        public void onServicesDiscovered(BleRssiDevice device, BluetoothGatt gatt) {
            super.onServicesDiscovered(device, gatt);
            showLog("onServicesDiscovered--" + gatt.getServices().size());

            // Stored so getConnectedBtGatt can return the live GATT until the disconnect branch
            // sets it to null.
            connectGatt = gatt;


            List<BluetoothGattService> services = gatt.getServices();
            for (BluetoothGattService service : services) {
                showLog("发现服务 gatt.getServices = " + JsonUtils.toJson((service.getUuid())));
            }
            hasDiscovered = true;

            // Setup continues in mtuCallback once the 512-byte MTU request completes.
            ble.setMTU(device.getBleAddress(), 512, mtuCallback);
        }

        @Override
        public void onReady(BleRssiDevice device) {
            super.onReady(device);
        }

        @SuppressLint("MissingPermission")
        @Override
        public void onConnectionChanged(BleRssiDevice device) {

            if (currentBleDevice == null) {
                return;
            }
            Log.e(TAG, "onConnectionChanged: " + JsonUtils.toJson(device));
            if (!currentBleDevice.getBleAddress().equals(device.getBleAddress())) {
                return;
            }
            // The library's connection state is copied first, and the string code is then derived
            // from it below.
            currentBleDevice.setConnectionState(device.getConnectionState());
            handler.removeMessages(MSG_RECONNECT);
            if (device.isConnected()) {

                if (currentBleDevice != null) {
                    currentBleDevice.setConnectstate(CONNECTED);
                }
                showLog("onBleConnected--" + JsonUtils.toJson(currentBleDevice));
                // The 15 × 1000 = 15000 ms timeout and the CONNECTED event are sent only while the
                // link is unauthenticated.
                if (!isAuthentication) {
                    handler.sendEmptyMessageDelayed(MSG_AUTN_TIMEOUT, 15 * 1000);
                    //设备尚未认证
                    EventBus.getDefault().post(EventMessage.getInstance("connect_state_change", CONNECTED));
                }
                if (onBleEventCallback != null) {
                    onBleEventCallback.onBleConnection(getConnectedBtDevice(), 2);
                }
            } else if (device.isConnecting()) {
                currentBleDevice.setConnectstate(CONNECTTING);
                if (onBleEventCallback != null) {
                    onBleEventCallback.onBleConnection(getConnectedBtDevice(), 1);
                }
                EventBus.getDefault().post(EventMessage.getInstance("connect_state_change", CONNECTTING));
            } else if (device.isDisconnected()) {

                // On disconnect, the SDK session is released, the state becomes DISCONNECT, flags
                // are cleared, and a reconnect is queued that runs only if reconnect is still
                // true.
                if (AiApiMananger.getInstance().getSdkApi() != null) {
                    AiApiMananger.getInstance().getSdkApi().release();
                }

                currentBleDevice.setConnectstate(DISCONNECT);
                isAuthentication = false;
                inAiChat = false;
                EventBus.getDefault().post(EventMessage.getInstance("connect_state_change", DISCONNECT));
                handler.sendEmptyMessageDelayed(MSG_RECONNECT, reConntctTime);

                handler.removeMessages(MSG_AUTN_TIMEOUT);
                ble.cancelCallback(connectCallback);
                ble.cancelCallback(mtuCallback);
                // Clearing discovery makes any MTU result that arrives after the drop skip
                // notification setup.
                hasDiscovered = false;
                connectGatt = null;

                if (onBleEventCallback != null) {
                    onBleEventCallback.onBleConnection(getConnectedBtDevice(), 0);
                }
            }

        }
    };

    /**
     * Continues setup only after discovery on the current link. The mtu and status values are not
     * checked.
     */
    BleMtuCallback mtuCallback = new BleMtuCallback() {
        @Override
        public void onMtuChanged(BleDevice bleDevice, int mtu, int status) {
            super.onMtuChanged(bleDevice, mtu, status);
            if (!hasDiscovered) {
                return;
            }
            initBt();
            addNotifications(bleDevice);
        }
    };


    /**
     * Picks the notify UUIDs and service by device name. For SySdk devices it installs
     * starConnectcallback before enabling notifications, so the SySdk authentication result
     * reaches this class.
     */
    private void addNotifications(BleDevice bleDevice) {
        //兼容老旧的语音sdk，依次按顺序开启通知
        List<UUID> uuids = new ArrayList<>();
        UUID uuidService;
        // This must agree with the name check in starConnectcallback.onAuthentication. Devices
        // named "Deep…" other than "Deep Gen2 Go" use WelmeDex's notify list and service. All others
        // use SySdk.
        if (currentBleDevice.getBleName().startsWith("Deep")&& !currentBleDevice.getBleName().equals("Deep Gen2 Go")) {
            WelmeDexOperate welmeDexOperate = WelmeDexOperate.INSTANCE;
            uuids.addAll(welmeDexOperate.getNotifyUUIDList());
            uuidService = welmeDexOperate.getServiceUUID();

        } else {
            uuids.add(SySdk.getInstance().getApi().getDeviceApi().getNotifyUUID());
            uuidService = SySdk.getInstance().getApi().getDeviceApi().getServiceUUID();

            SySdk.getInstance().getApi().setConnectionCallback(starConnectcallback);
        }
        Log.i(TAG, "addNotifications-11-" + JsonUtils.toJson(uuids));
        UUIDOperate.getInstance().addNotifications(bleDevice, uuids,uuidService, bleNotifyCallback);
    }

    private final BleNotifyCallback<BleDevice> bleNotifyCallback = new BleNotifyCallback<BleDevice>() {
        @Override
        public void onNotifySuccess(BleDevice device) {
            super.onNotifySuccess(device);
            showLog("Notifications enabled onNotifySuccess");

            // Tells the SDK API that the notification channel is up.
            AiApiMananger.getInstance().getSdkApi().channelCreatsuccessfully();
        }


        @Override
        public void onNotifyFailed(BleDevice device, int exState) {
            super.onNotifyFailed(device, exState);
            showLog("onNotifyFailed failedCode = " + exState);

            if (currentBleDevice == null) {
                return;
            }

            if (!currentBleDevice.getBleAddress().equals(device.getBleAddress())) {
                return;
            }

            // On notify failure, the link is marked failed, the timeout is cleared, and a
            // disconnect is requested.
            isAuthentication = false;
            currentBleDevice.setConnectstate(CONNECTFAIL);
            handler.removeMessages(MSG_AUTN_TIMEOUT);
            Log.e(TAG, "onConnectFailed: " + JsonUtils.toJson(device));
            EventBus.getDefault().post(EventMessage.getInstance("connect_state_change", CONNECTFAIL));
            ble.disconnect(currentBleDevice);
            if (currentBleDevice != null) {
                ble.disconnect(currentBleDevice);
            }


        }

        @Override
        public void onNotifyCanceled(BleDevice device) {
            super.onNotifyCanceled(device);
            showLog("onNotifyCanceled device = " + device.getBleAddress());
        }

        @Override
        public void onChanged(BleDevice device, BluetoothGattCharacteristic characteristic) {
            // The whole characteristic value is forwarded to the listener; only its length is
            // logged.
            int length = characteristic.getValue().length;
            showLog("收到蓝牙数据：长度" + length);
            if (onBleEventCallback != null) {
                onBleEventCallback.onBleDataNotification(getConnectedBtDevice(), characteristic.getValue());
            }
        }
    };

    /**
     * Reads the top activity of the most recent task through getRunningTasks(1) and returns its
     * class name. On Android 5.0 and later the platform limits this list to the caller's own
     * tasks.
     */
    public static String getForegroundActivity() {
        ActivityManager mActivityManager = (ActivityManager) SyApp.getInstance().getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
        ComponentName cn = mActivityManager.getRunningTasks(1).get(0).topActivity;
        Log.e("current", "pkg:" + cn.getPackageName());
        Log.e("currentclass", "cls:" + cn.getClassName());
        return cn.getClassName();
    }

    /**
     * Disconnects only if the device reports connected, then forgets it and releases the SDK. The
     * reconnect flag is left unchanged, but the MSG_RECONNECT handler does nothing while
     * currentBleDevice is null.
     */
    public void release() {
        if (currentBleDevice == null) {
            return;
        }
        if (currentBleDevice.isConnected()) {
            ble.disconnect(currentBleDevice);
        }
        currentBleDevice = null;
        // The disconnect callback ignores a link once currentBleDevice is null, so the
        // authentication is dropped here.
        isAuthentication = false;

        if (AiApiMananger.getInstance().getSdkApi() != null) {
            AiApiMananger.getInstance().getSdkApi().release();
        }
    }

    /**
     * Sends a PUT with an empty body, passing the current BLE address as deviceId and the stored
     * version as query parameters. The caller must ensure a device is tracked. All response
     * callbacks ignore their results.
     */
    private void updataVersion() {
        OkHttpManager.getInstance().putRequest(HttpConfig.url_report_version + "?deviceId=" + getInstance().getCurrentBleDevice().getBleAddress() + "&version=" + deviceVersion, "", new BaseCallBack<String>() {
            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onFailure(String errMessage) {

            }

            @Override
            public void onResponse(Response response) {

            }
        });
    }


    public BleRssiDevice getCurrentBleDevice() {
        return currentBleDevice;
    }

    /**
     * Returns the map itself, which is null after SySdk authentication until a new map is set.
     */
    public Map<String, TcFeatureConfig> getFeatureMap() {
        return featureMap;
    }
}
