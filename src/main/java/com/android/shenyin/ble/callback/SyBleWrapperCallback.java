/*
 * Logs what the BLE library reports for each device: every connection change with its address and
 * connection state, and readiness with its address. It only logs and changes no device or
 * connection state.
 */
package com.android.shenyin.ble.callback;

import cn.com.heaton.blelibrary.ble.BleLog;
import cn.com.heaton.blelibrary.ble.callback.BleWrapperCallback;

import com.android.shenyin.ble.BleRssiDevice;

/**
 * 底层蓝牙回调：每个设备的连接变化和就绪，先于各次调用自己的回调记入蓝牙日志
 */
public class SyBleWrapperCallback extends BleWrapperCallback<BleRssiDevice> {
    private static final String TAG = "SyBleWrapperCallback";

    @Override
    public void onConnectionChanged(BleRssiDevice device) {
        BleLog.i(TAG, "onConnectionChanged: " + device.getBleAddress() + " state=" + device.getConnectionState());
    }

    @Override
    public void onReady(BleRssiDevice device) {
        BleLog.i(TAG, "onReady: " + device.getBleAddress());
    }
}
