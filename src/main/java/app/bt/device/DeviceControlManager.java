package app.bt.device;

import android.util.Log;

import androidx.annotation.NonNull;

import com.android.shenyin.api.AiApiMananger;
import com.android.sy.ai.sdk.api.ISyDeviceApi;
import com.android.sy.ai.sdk.callback.IOnBleSendDataCallBack;
import com.android.sy.ai.sdk.callback.IOnDeviceKeyListener;
import com.android.sy.ai.sdk.callback.ISyBleMsgCallback;
import com.android.sy.ai.sdk.entiy.SyEQBean;
import com.pellanex.sdk.core.asr.BleCommandSender;
import com.pellanex.sdk.core.auth.AuthApiImpl;
import com.pellanex.sdk.core.device.bt.BleMsgManager;
import com.welmedex.ai.cmd.WelmeDexDeviceControlOperate;
import com.welmedex.ai.cmd.callback.GetDeviceBatteryLevelCallback;
import com.welmedex.ai.cmd.callback.GetDeviceOSVersionCallback;
import com.welmedex.ai.cmd.callback.SetFindHeadSetCallback;
import com.welmedex.ai.cmd.down.DownstreamCommand;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Device control of the SySdk earbuds, sent as BleMsgManager frames with cmd 80 (see
 * BleDataHandler) and payload [sub-command, data...]:
 * <pre>
 * app to earbuds                  earbuds to app
 * 0x01 find    [1 start / 0 stop]
 * 0x02 ENC     [1 on / 0 off]
 * 0x03 battery []                 0x83 [left, right] (percent)
 * 0x04 EQ      []                 0x84 [mode, 10 band gains (signed)]
 * 0x05 EQ mode [mode]
 * 0x06 EQ band [band, gain (signed)]
 * 0x07 version [type]             0x87 [type, version (UTF-8, e.g. "1.2.3")]
 *                                 0x90 [key event] (IOnDeviceKeyListener codes)
 * </pre>
 * Find, battery and version also serve the WelmeDex earbuds (the screens ask this API whatever the
 * device): for those they go through WelmeDexDeviceControlOperate.
 */
public class DeviceControlManager implements ISyDeviceApi {

    private static final String TAG = "SyDeviceApi";

    /** Service 0xAE30 (the scan filter), written on 0xFD01, notifying on 0xFD03. */
    public static final UUID SERVICE_UUID = UUID.fromString("0000ae30-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE_UUID = UUID.fromString("0000fd01-0000-1000-8000-00805f9b34fb");
    public static final UUID NOTIFY_UUID = UUID.fromString("0000fd03-0000-1000-8000-00805f9b34fb");

    private static DeviceControlManager instance;

    private IOnDeviceKeyListener keyListener;
    private IOnBleSendDataCallBack batteryCallback;
    private IOnBleSendDataCallBack eqCallback;
    private IOnBleSendDataCallBack versionCallback;

    public static synchronized DeviceControlManager getInstance() {
        if (instance == null) {
            instance = new DeviceControlManager();
        }
        return instance;
    }

    private static boolean isWelmeDex() {
        return AiApiMananger.API_JINGJIA.equals(AiApiMananger.getInstance().getAPI_TYPE());
    }

    private static void send(int... data) {
        byte[] bytes = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            bytes[i] = (byte) data[i];
        }
        BleCommandSender.sendCommand(BleMsgManager.getInstance(), BleDataHandler.CMD_DEVICE_CONTROL, bytes);
    }

    @Override
    public void setOnDeviceKeyListener(IOnDeviceKeyListener listener) {
        keyListener = listener;
    }

    @Override
    public void findDevice(boolean toFind) {
        if (isWelmeDex()) {
            WelmeDexDeviceControlOperate.INSTANCE.findHeadset(toFind ? DownstreamCommand.FindHeadSetMode.START
                    : DownstreamCommand.FindHeadSetMode.STOP, new SetFindHeadSetCallback() {
                @Override
                public void onSetFindHeadSetCallback(boolean success, int code, @NonNull String msg) {
                    Log.i(TAG, "findHeadset--" + success + "--" + msg);
                }
            });
            return;
        }
        send(0x01, toFind ? 1 : 0);
    }

    @Override
    public void controlENC(boolean enable) {
        send(0x02, enable ? 1 : 0);
    }

    /** The result is "left&amp;right", in percent. */
    @Override
    public void getBattery(IOnBleSendDataCallBack callBack) {
        if (isWelmeDex()) {
            WelmeDexDeviceControlOperate.INSTANCE.getBatteryLevel(new GetDeviceBatteryLevelCallback() {
                @Override
                public void onDeviceBatteryLevel(int left, int right) {
                    callBack.onCallback(left + "&" + right);
                }
            });
            return;
        }
        batteryCallback = callBack;
        send(0x03);
    }

    /** The result is a SyEQBean. */
    @Override
    public void getEQ(IOnBleSendDataCallBack callBack) {
        eqCallback = callBack;
        send(0x04);
    }

    @Override
    public void setEQModel(SyEQBean eqBean) {
        send(0x05, eqBean.getModel());
    }

    @Override
    public void setEQDiy(int index, int value) {
        send(0x06, index, value);
    }

    /** The result is the version String. */
    @Override
    public void getVersion(int type, IOnBleSendDataCallBack callBack) {
        if (isWelmeDex()) {
            WelmeDexDeviceControlOperate.INSTANCE.getOsVersion(new GetDeviceOSVersionCallback() {
                @Override
                public void onDeviceVersion(@NonNull String version) {
                    callBack.onCallback(version);
                }
            });
            return;
        }
        versionCallback = callBack;
        send(0x07, type);
    }

    @Override
    public void setSyBleMsgCallback(ISyBleMsgCallback callback) {
        BleDataHandler.getInstance().setSyBleMsgCallback(callback);
    }

    @Override
    public String getDn() {
        return AuthApiImpl.deviceName;
    }

    @Override
    public UUID getNotifyUUID() {
        return NOTIFY_UUID;
    }

    @Override
    public UUID getServiceUUID() {
        return SERVICE_UUID;
    }

    /** The notifications are on: the handshake can start. */
    @Override
    public void channelCreatsuccessfully() {
        BleDataHandler.getInstance().startHandshake();
    }

    /** A cmd 80 payload of the earbuds. */
    void onDeviceData(byte[] data) {
        switch (data[0] & 0xFF) {
            case 0x83:
                if (batteryCallback != null) {
                    batteryCallback.onCallback((data[1] & 0xFF) + "&" + (data[2] & 0xFF));
                }
                break;
            case 0x84:
                SyEQBean eq = new SyEQBean();
                eq.setModel(data[1] & 0xFF);
                List<Integer> gains = new ArrayList<>();
                for (int i = 2; i < data.length; i++) {
                    gains.add((int) data[i]);
                }
                eq.setDiyList(gains);
                if (eqCallback != null) {
                    eqCallback.onCallback(eq);
                }
                break;
            case 0x87:
                if (versionCallback != null) {
                    versionCallback.onCallback(new String(data, 2, data.length - 2, StandardCharsets.UTF_8));
                }
                break;
            case 0x90:
                if (keyListener != null) {
                    keyListener.onKeyEvent(data[1] & 0xFF);
                }
                break;
            default:
                break;
        }
    }
}
