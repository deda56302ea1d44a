/*
 * Callback interface for profile connection, disconnection, state changes and incoming connection
 * requests on a BluetoothDevice. Each default body throws a RuntimeException, so any callback an
 * implementer leaves un-overridden throws when invoked.
 */
package bluetooth;

import android.bluetooth.BluetoothDevice;

import com.google.android.things.bluetooth.ConnectionParams;

public interface BluetoothConnectionListener {
    default void onProfileConnected(BluetoothDevice device, int profile) {
        throw new RuntimeException("Stub!");
    }

    default void onProfileDisconnected(BluetoothDevice device, int profile) {
        throw new RuntimeException("Stub!");
    }

    default void onConnectionRequested(BluetoothDevice device, ConnectionParams connectionParams) {
        throw new RuntimeException("Stub!");
    }

    default void onProfileStateChanged(BluetoothDevice device, int profile) {
        throw new RuntimeException("Stub!");
    }
}
