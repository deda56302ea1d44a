/*
 * Callback the app implements to write an already built frame to the given device.
 */
package com.pellanex.sdk.core.device.bt.api;

import com.pellanex.sdk.core.device.bt.BluetoothDeviceBean;

/**
 * BleMsgManager 组好的帧由 App 写到耳机
 */
public interface IBtMsgCallback {
    void toSend(BluetoothDeviceBean device, byte[] data);
}
