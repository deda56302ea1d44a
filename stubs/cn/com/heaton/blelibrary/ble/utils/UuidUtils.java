/*
 * Stands in for the cn.com.heaton BLE library (not served anywhere here): UUID helpers.
 */
package cn.com.heaton.blelibrary.ble.utils;

public class UuidUtils {
    /** A 16-bit UUID ("AE30") in the Bluetooth base UUID: "0000ae30-0000-1000-8000-00805f9b34fb". */
    public static String uuid16To128(String uuid16) {
        return ("0000" + uuid16 + "-0000-1000-8000-00805f9b34fb").toLowerCase();
    }
}
