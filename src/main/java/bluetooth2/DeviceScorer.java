/*
 * Rates a Bluetooth device as a single int through one method.
 */
package bluetooth2;

import android.bluetooth.BluetoothDevice;

public interface DeviceScorer {
    int score(BluetoothDevice bluetoothDevice);
}
