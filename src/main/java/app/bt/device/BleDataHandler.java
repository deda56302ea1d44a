package app.bt.device;

import android.content.Context;
import android.util.Log;

import com.android.sy.ai.sdk.callback.ISyBleMsgCallback;
import com.pellanex.sdk.api.IConnectionCallback;
import com.pellanex.sdk.core.auth.AuthInfoManager;
import com.pellanex.sdk.core.auth.api.IDeviceRegisterCallback;
import com.pellanex.sdk.core.device.bt.BleMsgManager;
import com.pellanex.sdk.core.device.bt.BluetoothDeviceBean;
import com.pellanex.sdk.core.device.bt.BtMsgReceiverHandler;
import com.pellanex.sdk.core.device.bt.ConnectedDeviceManager;
import com.pellanex.sdk.core.device.bt.api.IOnBtInitStateListener;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import logging.StarBurstSdk;

/**
 * BLE data of the SySdk earbuds: BleMsgManager's frames go out through the app's
 * ISyBleMsgCallback, the earbuds' frames come in through the ISyReceiverTool handed to it and go to
 * the SDK part that reads them.
 * <p>
 * Frame (both directions): [flags] [msgId low, msgId high] [cmd] [payload...] (see
 * MsgHeaderBuilder). cmd 79 (or 96) handshake: the app sends BleMsgManager's init, the earbuds
 * answer [status (0 ok)] + UTF-8 JSON {"deviceName", "productKey", "productSecret"}, after which
 * the device is registered and connected on the speech server (AuthInfoManager). cmd 80 device
 * control goes to DeviceControlManager, every other frame to the SDK's BtMsgReceiverHandler.
 */
public class BleDataHandler {

    private static final String TAG = "BleDataHandler";
    public static final int CMD_DEVICE_CONTROL = 80;

    private static BleDataHandler instance;

    private ISyBleMsgCallback syBleMsgCallback;
    private IConnectionCallback connectionCallback;
    private BluetoothDeviceBean device;

    public static synchronized BleDataHandler getInstance() {
        if (instance == null) {
            instance = new BleDataHandler();
        }
        return instance;
    }

    /**
     * Starts the speech SDK and hands BleMsgManager the app's writer.
     */
    public void init(Context context) {
        StarBurstSdk.getInstance().init(context, false, null);
        BleMsgManager.getInstance().init((device, data) -> {
            ISyBleMsgCallback callback = syBleMsgCallback;
            if (callback != null) {
                callback.toSendDevice(data, DeviceControlManager.SERVICE_UUID, DeviceControlManager.WRITE_UUID);
            }
        });
        BleMsgManager.getInstance().sendDeviceInit(initStateListener);
    }

    public void setSyBleMsgCallback(ISyBleMsgCallback callback) {
        syBleMsgCallback = callback;
        if (callback != null) {
            callback.setReceivedTool(this::onReceive);
        }
    }

    public void setConnectionCallback(IConnectionCallback callback) {
        connectionCallback = callback;
    }

    /** The earbuds the SDK now talks to; the handshake starts once their channel is up. */
    public void bind(BluetoothDeviceBean device) {
        this.device = device;
        ConnectedDeviceManager.getInstance().setMasterDevice(device);
    }

    public void startHandshake() {
        if (device != null) {
            BleMsgManager.getInstance().closeAllTask();
            BleMsgManager.getInstance().getDeviceInit(device);
        }
    }

    public void release() {
        BleMsgManager.getInstance().closeAllTask();
    }

    /** A notification of the earbuds. */
    public void onReceive(byte[] frame) {
        if (frame == null || frame.length < 4) {
            return;
        }
        int cmd = frame[3] & 0xFF;
        byte[] payload = Arrays.copyOfRange(frame, 4, frame.length);
        if (cmd == 79 || cmd == 96) {
            onHandshake(payload);
            return;
        }
        if (payload.length == 0) {
            return;
        }
        if (cmd == CMD_DEVICE_CONTROL) {
            DeviceControlManager.getInstance().onDeviceData(payload);
        } else {
            BtMsgReceiverHandler.getInstance().onReceive(device, frame);
        }
    }

    private void onHandshake(byte[] payload) {
        if (BleMsgManager.getInstance().btInitSuccess || device == null) {
            return;
        }
        try {
            if (payload.length < 1 || payload[0] != 0) {
                throw new IllegalStateException("status " + (payload.length < 1 ? -1 : payload[0]));
            }
            JSONObject identity = new JSONObject(new String(payload, 1, payload.length - 1, StandardCharsets.UTF_8));
            final String deviceName = identity.getString("deviceName");
            final String productKey = identity.getString("productKey");
            final BluetoothDeviceBean bound = device;
            BleMsgManager.getInstance().initSuccess(bound);
            AuthInfoManager.register(productKey, deviceName, identity.getString("productSecret"), new IDeviceRegisterCallback() {
                @Override
                public void onDeviceRegisterSuccess(String deviceSecret) {
                    AuthInfoManager.connect(bound, productKey, deviceName, deviceSecret, connectionCallback);
                }

                @Override
                public void onDeviceRegisterFailed(String errorMsg) {
                    if (connectionCallback != null) {
                        connectionCallback.onIotConnectFailure(bound, errorMsg, -1);
                    }
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "handshake failed: " + e.getMessage());
            initStateListener.onFail(device);
        }
    }

    private final IOnBtInitStateListener initStateListener = new IOnBtInitStateListener() {
        @Override
        public void onSuccess(BluetoothDeviceBean device) {
            Log.i(TAG, "init success " + device);
        }

        @Override
        public void onFail(BluetoothDeviceBean device) {
            Log.e(TAG, "init fail " + device);
            if (connectionCallback != null) {
                connectionCallback.onIotConnectFailure(device, "init fail", -1);
            }
        }
    };
}
