/*
 * Stands in for the cn.com.heaton BLE library (not served anywhere here): the scan callback. Ble calls it on the main looper.
 */
package cn.com.heaton.blelibrary.ble.callback;

public abstract class BleScanCallback<T> {
    /** A device that passes the scan filter was seen, with its signal strength and advertising data. */
    public abstract void onLeScan(T device, int rssi, byte[] scanRecord);

    public void onStart() {
    }

    /** The scan ended (stopScan or the scan period ran out). */
    public void onStop() {
    }

    public void onScanFailed(int errorCode) {
    }
}
