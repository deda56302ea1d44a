/*
 * Stands in for the cn.com.heaton BLE library (not served anywhere here): the Bluetooth on/off callback.
 */
package cn.com.heaton.blelibrary.ble.callback;

public interface BleStatusCallback {
    void onBluetoothStatusChanged(boolean isOn);
}
