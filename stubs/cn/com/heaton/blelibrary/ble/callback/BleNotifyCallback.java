/*
 * Stands in for the cn.com.heaton BLE library (not served anywhere here): the notification callback. Ble calls it on the main looper.
 */
package cn.com.heaton.blelibrary.ble.callback;

import android.bluetooth.BluetoothGattCharacteristic;

public abstract class BleNotifyCallback<T> {
    /** A notification arrived; the characteristic carries its value. */
    public abstract void onChanged(T device, BluetoothGattCharacteristic characteristic);

    public void onNotifySuccess(T device) {
    }

    public void onNotifyFailed(T device, int errorCode) {
    }

    public void onNotifyCanceled(T device) {
    }
}
