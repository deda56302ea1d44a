/*
 * Enables notifications on a device's characteristics one after another and routes the values they
 * deliver to the WelmeDex SDK, the SySdk receiver tool, or the caller's callback. addNotifications
 * enables the characteristic at enableUUIDIndex and, on success, calls itself for the next one, so
 * the shared index carries the chain's position between callbacks and is reset to 0 when the chain
 * ends, fails or is cancelled. When the characteristic just enabled is one of the SDK notify
 * UUIDs, initSdkListener wires the matching SDK so that its outgoing bytes go through
 * BleQueueWriter to the current device.
 */
package com.android.shenyin.ble;

import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Looper;
import android.util.Log;

import cn.com.heaton.blelibrary.ble.Ble;
import cn.com.heaton.blelibrary.ble.callback.BleNotifyCallback;
import cn.com.heaton.blelibrary.ble.model.BleDevice;
import cn.com.heaton.blelibrary.ble.utils.ByteUtils;

import com.android.shenyin.api.AiApiMananger;
import com.android.sy.ai.sdk.SySdk;
import com.android.sy.ai.sdk.callback.ISyBleMsgCallback;
import com.android.sy.ai.sdk.callback.ISyReceiverTool;
import com.doubaosdk.doubaoagentsdk.callback.OnBtInitStateListener;
import com.welmedex.ai.WelmeDexDeviceOperate;
import com.welmedex.ai.WelmeDexOperate;
import com.welmedex.ai.ReceivedSdkDataCallBack;
import com.pellanex.sdk.core.device.bt.BluetoothDeviceBean;
import com.pellanex.sdk.core.device.bt.BluetoothDeviceType;

import app.util2.ByteUtils2;
import app.util2.JsonUtils;

import java.util.List;
import java.util.UUID;

public class UUIDOperate {

    private static final String TAG = "UUIDOperate";
    /**
     * Position in the notify list of the characteristic being enabled; advanced in onNotifySuccess
     * and reset to 0 when a chain ends, fails or is cancelled.
     */
    private int enableUUIDIndex = 0;
    /**
     * Handed over by SySdk through setReceivedTool in initSdkListener; while it is null, SySdk
     * notification values are discarded.
     */
    private ISyReceiverTool syReceiverTool;


    private static UUIDOperate instance;

    /**
     * Created lazily on the first call.
     */
    public static UUIDOperate getInstance() {
        if (instance == null) {
            instance = new UUIDOperate();
        }
        return instance;
    }

    public void addNotifications(BleDevice bleDevice, List<UUID> notifyUUIDList, UUID serviceUUID, BleNotifyCallback<BleDevice> bleNotifyCallback) {
        // An empty list is reported to the caller as a failure with code 404, and nothing is
        // enabled.
        if (notifyUUIDList.isEmpty()) {
            if (bleNotifyCallback != null) {
                bleNotifyCallback.onNotifyFailed(bleDevice, 404);
            }
            return;
        }

        Log.i(TAG, "addNotifications--" + JsonUtils.toJson(notifyUUIDList.get(enableUUIDIndex)));
        Log.i(TAG, "getServiceUUID--" + JsonUtils.toJson(serviceUUID));
        //开启通知
        Ble.getInstance().enableNotifyByUuid(
                bleDevice,
                true,         //true:开启通知  false ：关闭通知
                serviceUUID,  //要操作通知的serviceUUID     （必须）
                notifyUUIDList.get(enableUUIDIndex),//要操作通知的characteristicUUID（必须）
                new BleNotifyCallback<BleDevice>() {
                    @Override
                    public void onChanged(BleDevice device, BluetoothGattCharacteristic characteristic) {
                        showLog("sendDataToSdk: " + characteristic.getUuid() + " : " + ByteUtils.bytes2HexStr(characteristic.getValue()));
                        // WelmeDex UUIDs are checked before the SySdk notify UUID. Anything
                        // unmatched goes to the caller's callback.
                        if (WelmeDexOperate.INSTANCE.getNotifyUUIDList().contains(characteristic.getUuid())) {
                            WelmeDexDeviceOperate.INSTANCE.sendDataToSdk(characteristic.getValue(), characteristic.getUuid());
                        }else if(SySdk.getInstance().getApi().getDeviceApi().getNotifyUUID().equals(characteristic.getUuid())){
                            if(syReceiverTool!=null){
                                syReceiverTool.onReceive(characteristic.getValue());
                            }

                        }
                        else {
                            if (bleNotifyCallback != null) {
                                bleNotifyCallback.onChanged(device, characteristic);
                            }
                        }
                    }

                    @Override
                    public void onNotifyCanceled(BleDevice device) {
                        super.onNotifyCanceled(device);
                        if (bleNotifyCallback != null) {
                            bleNotifyCallback.onNotifyCanceled(device);
                        }
                        // Resetting lets a later addNotifications start again from the first UUID.
                        enableUUIDIndex = 0;
                    }

                    @Override
                    public void onNotifyFailed(BleDevice device, int errorCode) {
                        super.onNotifyFailed(device, errorCode);
                        if (bleNotifyCallback != null) {
                            bleNotifyCallback.onNotifyFailed(device, errorCode);
                        }
                        enableUUIDIndex = 0;
                    }

                    @Override
                    public void onNotifySuccess(BleDevice bleDevice1) {
                        super.onNotifySuccess(bleDevice1);
                        // The check reads the index before it is advanced, so it tests the UUID
                        // whose enable just succeeded, and SDK setup runs before the next enable
                        // starts.
                        if (notifyUUIDList.get(enableUUIDIndex).toString().equals(WelmeDexOperate.INSTANCE.getHsNotifyUUID().toString())||notifyUUIDList.get(enableUUIDIndex).toString().equals(SySdk.getInstance().getApi().getDeviceApi().getNotifyUUID().toString())) {
                            // 回调成功后，做的sdk的接口并初始化
                            initSdkListener();
                        }
                        // With [A, B, C]: success on A moves to 1 and enables B, success on B
                        // enables C, and success on C makes the index 3, equal to the size, so it
                        // is reset and the caller gets one onNotifySuccess for the whole list.
                        enableUUIDIndex = enableUUIDIndex + 1;
                        //递归调用，索引小于 notifyUUIDList 的长度时继续发送通知
                        if (enableUUIDIndex < notifyUUIDList.size()) {
                            addNotifications(bleDevice1, notifyUUIDList, serviceUUID, bleNotifyCallback);
                        } else {
                            // 索引达到列表长度，重置索引并调用回调
                            enableUUIDIndex = 0;
                            if (bleNotifyCallback != null) {
                                bleNotifyCallback.onNotifySuccess(bleDevice1);
                            }
                        }
                    }
                });
    }



    /**
     * Chooses the SDK by device name. Names starting with "Deep", other than exactly "Deep Gen2
     * Go", use WelmeDex; all other names use SySdk. A current device must be set before this is
     * called.
     */
    public void initSdkListener() {
        showLog("initSdkListener：");
        if (!BleManager.getInstance().getCurrentBleDevice().getBleName().equals("Deep Gen2 Go") &&
                BleManager.getInstance().getCurrentBleDevice().getBleName().startsWith("Deep")) {
            //执行 WelmeDex SDK 的操作
            AiApiMananger.getInstance().setAPI_TYPE("api_jingjia");
            // SDK output is dropped when null or empty and queued only while a current device
            // exists.
            WelmeDexDeviceOperate.INSTANCE.setReceivedDataFromSdkCallBack(new ReceivedSdkDataCallBack() {
                @Override
                public void onReceivedData(byte[] data, UUID serviceUUID, UUID writeUUID) {
                    //数据由蓝牙发送的选择回调
                    if (data != null && data.length > 0) {
                        showLog("收到sdk数据：" + ByteUtils.bytes2HexStr(data));
                        showLog("writeUUID：" + writeUUID);
                        if (BleManager.getInstance().getCurrentBleDevice() != null) {
                            BleQueueWriter.getInstance().writeDataTask(BleManager.getInstance().getCurrentBleDevice(), data, serviceUUID, writeUUID);
                        }
                    } else {
                        showLog("收到蓝牙数据：" + "null");
                    }
                }
            });
            showLog("initSdkListener()...111...");
            // Looper.prepare throws if the thread already has a Looper, hence the check; either
            // way the calling thread has one when initBtHandler runs.
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }
            WelmeDexOperate.INSTANCE.initBtHandler(new OnBtInitStateListener() {
                @Override
                public void onFail() {
                    showLog("initBtHandler：onFail");
                }

                @Override
                public void onSuccess() {
                    showLog("initBtHandler：onSuccess");
                }
            });
        } else {
            //执行 SySdk 的操作
            SySdk.getInstance().getApi().getDeviceApi().setSyBleMsgCallback(new ISyBleMsgCallback() {
                @Override
                public void setReceivedTool(ISyReceiverTool tool) {
                        // This tool is what onChanged feeds with values from the SySdk notify
                        // UUID.
                        syReceiverTool = tool;
                }

                @Override
                public void toSendDevice(byte[] bytes, UUID serviceUUID, UUID writeUUID) {
                    Log.d(TAG, "toSendDevice--" + ByteUtils2.bytesToBinaryString(bytes));
                    BleQueueWriter.getInstance().writeDataTask(BleManager.getInstance().getCurrentBleDevice(), bytes, serviceUUID, writeUUID);
                }
            });
            AiApiMananger.getInstance().setAPI_TYPE("api_shenyin");
            showLog("initSdkListener()...222...");
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }
            // Like the name check above, this reads the current device, here for its address.
            SySdk.getInstance().getApi().initBtHandler(new BluetoothDeviceBean
                    (BleManager.getInstance().getCurrentBleDevice().getBleAddress(),
                            BluetoothDeviceType.MASTER));

        }

    }


    /**
     * Logs at error level under the class's simple name, the same text as TAG.
     */
    public void showLog(String msg) {
        Log.e(UUIDOperate.class.getSimpleName(), msg);
    }
}
