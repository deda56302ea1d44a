/*
 * Holds one process-wide reference to the current master headset, which any thread reads and
 * replaces through the single shared instance.
 */
package com.pellanex.sdk.core.device.bt;

/**
 * 当前连接的主设备，SDK 发给耳机的命令都发往它
 */
public class ConnectedDeviceManager {
    private static final ConnectedDeviceManager INSTANCE = new ConnectedDeviceManager();

    /**
     * Volatile, so a device set on one thread is seen by readers on other threads; it is null
     * until setMasterDevice is called.
     */
    private volatile BluetoothDeviceBean masterDevice;

    public static ConnectedDeviceManager getInstance() {
        return INSTANCE;
    }

    public BluetoothDeviceBean getMasterDevice() {
        return masterDevice;
    }

    public void setMasterDevice(BluetoothDeviceBean masterDevice) {
        this.masterDevice = masterDevice;
    }
}
