/*
 * Stands in for the cn.com.heaton BLE library (not served anywhere here): the connection callback. Ble calls it on the main looper.
 */
package cn.com.heaton.blelibrary.ble.callback;

import android.bluetooth.BluetoothGatt;

public abstract class BleConnectCallback<T> {
    /** The device's connection state changed (connecting, connected or disconnected). */
    public abstract void onConnectionChanged(T device);

    /** The connection could not be made (after the configured retries). */
    public void onConnectFailed(T device, int errorCode) {
    }

    public void onConnectCancel(T device) {
    }

    public void onServicesDiscovered(T device, BluetoothGatt gatt) {
    }

    /** The link is usable: connected and its services are known. */
    public void onReady(T device) {
    }
}
