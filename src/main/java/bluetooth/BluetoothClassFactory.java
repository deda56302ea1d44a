/*
 * Declares factories that build an Android BluetoothClass from major and minor values or from raw
 * bytes; every body throws a RuntimeException.
 */
package bluetooth;

import android.bluetooth.BluetoothClass;

public class BluetoothClassFactory {
    public BluetoothClassFactory() {
        throw new RuntimeException("Stub!");
    }

    public static BluetoothClass createBluetoothClass(int major, int minor) {
        throw new RuntimeException("Stub!");
    }

    public static BluetoothClass createBluetoothClassFromBytes(byte[] devClass) {
        throw new RuntimeException("Stub!");
    }
}
