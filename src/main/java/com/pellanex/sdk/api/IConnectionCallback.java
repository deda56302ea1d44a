/*
 * Receives a device's network connection lifecycle (connected, failed with a message and code,
 * disconnected, authenticated), each event tagged with the device.
 */
package com.pellanex.sdk.api;

import com.pellanex.sdk.core.device.bt.BluetoothDeviceBean;

/**
 * 设备联网鉴权结果
 */
public interface IConnectionCallback {
    void onIotConnected(BluetoothDeviceBean device);

    void onIotConnectFailure(BluetoothDeviceBean device, String msg, int code);

    void onIotDisconnected(BluetoothDeviceBean device);

    void onAuthentication(BluetoothDeviceBean device);
}
