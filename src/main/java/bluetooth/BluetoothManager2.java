/*
 * Declares a singleton-style manager for Bluetooth devices. It covers queries of bond, pairing,
 * connection and per-profile state, a connect call, unpairing, and registration of
 * BluetoothConnectionListener and BluetoothPairingListener objects. Every constructor and method
 * body throws a RuntimeException, so none of these calls completes.
 */
package bluetooth;

import android.bluetooth.BluetoothDevice;

import com.google.android.things.bluetooth.ConnectionParams;

import java.util.List;

public class BluetoothManager2 {
    /**
     * Connection states are plain ints declared out of numeric order; they run 0 none, 1
     * connecting, 2 connected and 3 disconnecting.
     */
    public static final int STATE_CONNECTED = 2;
    public static final int STATE_CONNECTING = 1;
    public static final int STATE_NONE = 0;
    public static final int STATE_DISCONNECTING = 3;

    public BluetoothManager2() {
        throw new RuntimeException("Stub!");
    }

    public static synchronized BluetoothManager2 getInstance() {
        throw new RuntimeException("Stub!");
    }

    public boolean isConnected(BluetoothDevice btDevice) {
        throw new RuntimeException("Stub!");
    }

    /**
     * The connection parameters use the same ConnectionParams type that
     * BluetoothConnectionListener.onConnectionRequested receives.
     */
    public void connect(BluetoothDevice device, ConnectionParams connParams, boolean isIncoming) {
        throw new RuntimeException("Stub!");
    }

    public boolean isPairing(BluetoothDevice btDevice) {
        throw new RuntimeException("Stub!");
    }

    public boolean isProfileConnected(BluetoothDevice device, int profile) {
        throw new RuntimeException("Stub!");
    }

    public boolean isBonded(BluetoothDevice btDevice) {
        throw new RuntimeException("Stub!");
    }

    public boolean canConnectProfile(BluetoothDevice device, int profile) {
        throw new RuntimeException("Stub!");
    }

    public boolean isDeviceInUse(BluetoothDevice btDevice) {
        throw new RuntimeException("Stub!");
    }

    public boolean hasServiceRecord(BluetoothDevice device, String uuid) {
        throw new RuntimeException("Stub!");
    }

    public List<Integer> getProfiles(BluetoothDevice device) {
        throw new RuntimeException("Stub!");
    }

    /**
     * Returns a bare int rather than a typed state; the STATE_ constants above are the
     * connection-state values this class declares.
     */
    public int getProfileState(BluetoothDevice device, int profile) {
        throw new RuntimeException("Stub!");
    }

    public boolean isAutoPair(BluetoothDevice btDevice) {
        throw new RuntimeException("Stub!");
    }

    /**
     * Add and remove methods come in pairs, one pair for connection listeners and one for pairing
     * listeners, and each method of a pair takes the same listener type.
     */
    public void addConnectionListener(BluetoothConnectionListener listener) {
        throw new RuntimeException("Stub!");
    }

    public void addPairingListener(BluetoothPairingListener listener) {
        throw new RuntimeException("Stub!");
    }

    public boolean unpair(BluetoothDevice btDevice) {
        throw new RuntimeException("Stub!");
    }

    public void removeConnectionListener(BluetoothConnectionListener listener) {
        throw new RuntimeException("Stub!");
    }

    public void removePairingListener(BluetoothPairingListener listener) {
        throw new RuntimeException("Stub!");
    }
}
