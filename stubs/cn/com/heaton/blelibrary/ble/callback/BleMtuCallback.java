/*
 * Stands in for the cn.com.heaton BLE library (not served anywhere here): the MTU callback. Ble calls it on the main looper.
 */
package cn.com.heaton.blelibrary.ble.callback;

import cn.com.heaton.blelibrary.ble.model.BleDevice;

public abstract class BleMtuCallback<T extends BleDevice> {
    /** mtu is the value both sides agreed on; status is BluetoothGatt.GATT_SUCCESS or a failure. */
    public void onMtuChanged(T device, int mtu, int status) {
    }
}
