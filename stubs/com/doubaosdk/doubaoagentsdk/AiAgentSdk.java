/*
 * Stands in for the doubao agent SDK's core (com.doubaosdk, closed and not served). It does the
 * part its callers show: it holds the app's BLE writer (BtMsgCallback) and hands the earbuds'
 * frames on, runs the handshake with the earbuds (initBtMsg), after which the device is
 * registered and authorised on the speech server (the phone API's register, then
 * AppConfig.updateToken), and it keeps the device's link state (closeBtMsg).
 *
 * Handshake channel frames (0xAE31 app to earbuds, 0xAE32 earbuds to app), both directions:
 *   [msgId low, msgId high] [cmd] [payload...]   (an answer repeats the msgId it answers)
 *   cmd 79: handshake. App: [0, 0]. Earbuds: [status (0 ok)] + UTF-8 JSON
 *           {"deviceName", "productKey", "deviceSecret" (hex), "iv" (hex)}, the device secret
 *           AES/CBC-encrypted as IGarneVoPhoneApi.register takes it.
 *   cmd 72: recording, payload[0] the sub-command (AsrBtDataManager2 reads the rest).
 *   cmd 74: voice chat, payload[0] the sub-command (DecoderRegistry reads the rest).
 *   cmd 75: text shown on the earbuds (ChatEventDispatcher).
 */
package com.doubaosdk.doubaoagentsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.doubaosdk.doubaoagentsdk.callback.BtMsgCallback;
import com.doubaosdk.doubaoagentsdk.callback.IAuthInfoUpdateCallback;
import com.doubaosdk.doubaoagentsdk.callback.IBtReceiverCallback;
import com.doubaosdk.doubaoagentsdk.callback.OnBtInitStateListener;
import com.doubaosdk.doubaoagentsdk.utils.SobLog;
import com.garnevo.sdk.GarneVoSdk;
import com.garnevo.sdk.api.IRegisterCallback;

import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import asr.bluetooth.AsrBtDataManager2;
import asr.bluetooth.DecoderRegistry;
import com.pellanex.sdk.common.utils.ByteTools;
import config.AppConfig;
import device.ChatEventDispatcher;
import protocol.DeviceMessage;

public class AiAgentSdk {
    private static final String TAG = "AiAgentSdk";
    public static final int CMD_AUTH = 79;
    public static final int CMD_RECORD = 72;
    public static final int CMD_CHAT = 74;
    private static final int AUTH_TRIES = 10;

    private static final AiAgentSdk instance = new AiAgentSdk();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Agent agent = new Agent();
    private Context context;
    private BtMsgCallback btMsgCallback;
    private OnBtInitStateListener initListener;
    private int msgId;
    private int authTries;
    private String deviceName;
    private String productKey;

    private final Runnable authRetry = new Runnable() {
        @Override
        public void run() {
            if (authTries++ < AUTH_TRIES) {
                send(CMD_AUTH, null, new byte[]{0, 0});
                mainHandler.postDelayed(this, 1000);
            } else if (initListener != null) {
                SobLog.d(TAG, "handshake: no answer");
                initListener.onFail();
            }
        }
    };

    private final IBtReceiverCallback receiver = new IBtReceiverCallback() {
        @Override
        public void onReceicerData(byte[] data) {
            onFrame(data);
        }
    };

    public static AiAgentSdk getInstance() {
        return instance;
    }

    public void init(Context context, boolean isDebug, boolean writeLog) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * The SDK's working folder (with a trailing slash): cache/ holds recordings, device/ files
     * fetched from the earbuds.
     */
    public String getSdkPath() {
        File dir = context.getExternalFilesDir(null);
        return (dir != null ? dir : context.getFilesDir()).getAbsolutePath() + "/startburstsdk_log/";
    }

    public void setBtMsgCallback(BtMsgCallback callback) {
        btMsgCallback = callback;
        if (callback != null) {
            callback.setReceivedCallBack(receiver);
        }
    }

    public void initBtMsg(OnBtInitStateListener listener) {
        initListener = listener;
        ChatEventDispatcher.getInstance().initialized = false;
        authTries = 0;
        mainHandler.removeCallbacks(authRetry);
        mainHandler.post(authRetry);
    }

    public void closeBtMsg() {
        mainHandler.removeCallbacks(authRetry);
        ChatEventDispatcher.getInstance().initialized = false;
    }

    public Agent getAgent() {
        return agent;
    }

    /**
     * Writes one frame to the earbuds; header null takes the next msgId.
     */
    public synchronized void send(int cmd, byte[] header, byte[] payload) {
        if (header == null) {
            msgId = msgId >= 0xFFFF ? 1 : msgId + 1;
            header = ByteTools.little_intToByte(msgId, 2);
        }
        byte[] frame = ByteTools.concatAll(header, new byte[]{(byte) cmd}, payload == null ? new byte[0] : payload);
        BtMsgCallback callback = btMsgCallback;
        if (callback != null) {
            callback.toSend(frame);
        }
    }

    private void onFrame(byte[] frame) {
        if (frame == null || frame.length < 3) {
            return;
        }
        byte[] header = Arrays.copyOfRange(frame, 0, 2);
        int cmd = frame[2] & 0xFF;
        byte[] payload = Arrays.copyOfRange(frame, 3, frame.length);
        if (cmd == CMD_AUTH) {
            mainHandler.post(() -> onHandshake(payload));
            return;
        }
        if (payload.length == 0) {
            return;
        }
        Handler target = cmd == CMD_RECORD ? AsrBtDataManager2.getInstance().recordHandler
                : cmd == CMD_CHAT ? DecoderRegistry.getInstance().handler : null;
        if (target != null) {
            target.obtainMessage(payload[0] & 0xFF, new DeviceMessage(header, payload)).sendToTarget();
        }
    }

    private void onHandshake(byte[] payload) {
        if (ChatEventDispatcher.getInstance().initialized || initListener == null) {
            return;
        }
        mainHandler.removeCallbacks(authRetry);
        try {
            if (payload.length < 1 || payload[0] != 0) {
                throw new IllegalStateException("status " + (payload.length < 1 ? -1 : payload[0]));
            }
            JSONObject device = new JSONObject(new String(payload, 1, payload.length - 1, StandardCharsets.UTF_8));
            ChatEventDispatcher.getInstance().initialized = true;
            initListener.onSuccess();
            deviceName = device.getString("deviceName");
            productKey = device.getString("productKey");
            GarneVoSdk.getInstance().getPhoneApi().register(deviceName, productKey,
                    ByteTools.hexToByteArr(device.getString("deviceSecret")),
                    ByteTools.hexToByteArr(device.getString("iv")), new IRegisterCallback() {
                        @Override
                        public void onRegisterSuccess(String encodeStr) {
                            AppConfig.getInstance(context).updateToken(new AuthLog());
                        }

                        @Override
                        public void onFail(String message) {
                            SobLog.d(TAG, "register " + deviceName + " failed: " + message);
                        }
                    });
        } catch (Exception e) {
            SobLog.d(TAG, "handshake failed: " + e.getMessage());
            initListener.onFail();
        }
    }

    /**
     * The agent's view of the app: after the server turned a token down (401) and the app cleared
     * its auth info, it fetches a new token for the device it is linked with.
     */
    public class Agent {
        public void checkFgsState(IAuthInfoUpdateCallback callback) {
            if (ChatEventDispatcher.getInstance().initialized && AppConfig.deviceSecret != null) {
                AppConfig.deviceName = deviceName;
                AppConfig.productKey = productKey;
                AppConfig.getInstance(context).updateToken(callback);
            }
        }
    }

    private static final class AuthLog implements IAuthInfoUpdateCallback {
        @Override
        public void onRequestSuccess() {
        }

        @Override
        public void onUpdateFailed() {
            SobLog.d(TAG, "token: failed");
        }

        @Override
        public void onUpdateSuccess(com.garnevo.sdk.resp.AuthInfoRes authInfoRes) {
            SobLog.d(TAG, "token: device " + authInfoRes.getDeviceName() + " authorised");
        }
    }
}
