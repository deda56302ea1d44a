/*
 * Callback interface for the pairing lifecycle of a BluetoothDevice: a request, an attempt
 * carrying PairingParams, a cancellation, and a final result reported as a PairingStatus. Each
 * default body throws a RuntimeException, so any callback an implementer leaves un-overridden
 * throws when invoked.
 */
package bluetooth;

import android.bluetooth.BluetoothDevice;

import com.google.android.things.bluetooth.PairingParams;

public interface BluetoothPairingListener {
   default void onPairingAttempt(BluetoothDevice device, PairingParams params) {
      throw new RuntimeException("Stub!");
   }

   default void onPairingCancelled(BluetoothDevice device) {
      throw new RuntimeException("Stub!");
   }

   default void onPairingRequested(BluetoothDevice device) {
      throw new RuntimeException("Stub!");
   }

   default void onPairingResult(BluetoothDevice device, BluetoothPairingListener.PairingStatus status) {
      throw new RuntimeException("Stub!");
   }

   public static class PairingStatus {
      /**
       * Status codes run from 1 to 9 with no zero value and are declared out of numeric order: 1
       * pending, 2 error, 3 none, 4 unknown, 5 cancelled, 6 accepted, 7 done, 8 timeout, 9 failed.
       */
      public static final int STATUS_NONE = 3;
      public static final int STATUS_PENDING = 1;
      public static final int STATUS_ERROR = 2;
      public static final int STATUS_ACCEPTED = 6;
      public static final int STATUS_CANCELLED = 5;
      public static final int STATUS_TIMEOUT = 8;
      public static final int STATUS_UNKNOWN = 4;
      public static final int STATUS_FAILED = 9;
      public static final int STATUS_DONE = 7;

      public PairingStatus() {
         throw new RuntimeException("Stub!");
      }

      public int getStatus() {
         throw new RuntimeException("Stub!");
      }
   }
}
