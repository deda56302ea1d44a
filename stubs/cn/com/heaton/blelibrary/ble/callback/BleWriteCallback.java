/*
 * Stands in for the cn.com.heaton BLE library (not served anywhere here): the write callback. Ble calls it on the main looper.
 */
package cn.com.heaton.blelibrary.ble.callback;

import android.bluetooth.BluetoothGattCharacteristic;

public abstract class BleWriteCallback<T> {
    /** The write was taken; the characteristic carries the value written. */
    public abstract void onWriteSuccess(T device, BluetoothGattCharacteristic characteristic);

    public void onWriteFailed(T device, int errorCode) {
    }
}
