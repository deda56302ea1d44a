/*
 * An immutable, serializable pair of a device address and its master or slave role. toString
 * prints the role followed by the address in parentheses.
 */
package com.pellanex.sdk.core.device.bt;

import java.io.Serializable;

/**
 * 一个已连接的耳机设备（BLE 地址 + 主从类型）
 */
public class BluetoothDeviceBean implements Serializable {
    private final String address;
    private final BluetoothDeviceType type;

    public BluetoothDeviceBean(String address, BluetoothDeviceType type) {
        this.address = address;
        this.type = type;
    }

    public String getAddress() {
        return address;
    }

    public BluetoothDeviceType getType() {
        return type;
    }

    @Override
    public String toString() {
        return type + "(" + address + ")";
    }
}
