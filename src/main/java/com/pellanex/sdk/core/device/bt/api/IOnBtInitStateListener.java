/*
 * Receives the handshake outcome for a device, as success or failure, and each call carries the
 * device concerned.
 */
package com.pellanex.sdk.core.device.bt.api;

import com.pellanex.sdk.core.device.bt.BluetoothDeviceBean;

/**
 * 耳机握手（init）结果
 */
public interface IOnBtInitStateListener {
    void onSuccess(BluetoothDeviceBean device);

    void onFail(BluetoothDeviceBean device);
}
