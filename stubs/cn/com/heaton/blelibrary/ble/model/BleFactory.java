/*
 * Stands in for the cn.com.heaton BLE library (not served anywhere here): makes the app's own BleDevice subclass for every device a scan finds.
 */
package cn.com.heaton.blelibrary.ble.model;

public abstract class BleFactory<T extends BleDevice> {
    public abstract T create(String address, String name);
}
