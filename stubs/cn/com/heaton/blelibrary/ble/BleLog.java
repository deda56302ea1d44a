/*
 * Stands in for the cn.com.heaton BLE library (not served anywhere here): its log, switched on and tagged through Ble.options().
 */
package cn.com.heaton.blelibrary.ble;

import android.util.Log;

public class BleLog {
    static boolean enabled = true;
    static String tag = "BLE";

    public static void i(String tag, String msg) {
        if (enabled) {
            Log.i(BleLog.tag, tag + ": " + msg);
        }
    }

    public static void e(String tag, String msg) {
        if (enabled) {
            Log.e(BleLog.tag, tag + ": " + msg);
        }
    }
}
