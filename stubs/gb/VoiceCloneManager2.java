/*
 * Stands in for the Bluetooth event callback of the vendor's BLE firmware-update SDK (see
 * OTAManager): the link to the earbuds came up (status 1) or went down (status 0).
 */
package gb;

import android.bluetooth.BluetoothDevice;

public class VoiceCloneManager2 {
    public static final int DISCONNECTED = 0;
    public static final int CONNECTED = 1;

    public void onConnection(BluetoothDevice device, int status) {
    }
}
