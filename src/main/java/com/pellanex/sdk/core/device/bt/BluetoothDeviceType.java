/*
 * The role of a connected device: master or slave.
 */
package com.pellanex.sdk.core.device.bt;

/**
 * 耳机中的主设备与从设备
 */
public enum BluetoothDeviceType {
    MASTER,
    SLAVE
}
