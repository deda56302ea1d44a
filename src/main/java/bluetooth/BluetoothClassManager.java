/*
 * Declares a singleton-style API for reading and setting the local BluetoothClass, either whole or
 * by its major and minor parts, along with integer policy constants. Every constructor and method
 * body throws a RuntimeException, so no call here returns a value.
 */
package bluetooth;

import android.bluetooth.BluetoothClass;

public class BluetoothClassManager {
   public static final int POLICY_NONE = 0;
   public static final int POLICY_ALLOW_LIMITED = 1;
   public static final int POLICY_ALLOW_ALL = 2;
   public static final int POLICY_ALLOW_REQUIRED = 3;
   public static final int POLICY_DENY = 4;
   /**
    * POLICY_ALL_MASK is 255, with all eight low bits set, so each policy value from 0 to 4 above
    * fits inside it.
    */
   public static final int POLICY_ALL_MASK = 255;

   public BluetoothClassManager() {
      throw new RuntimeException("Stub!");
   }

   public static synchronized BluetoothClassManager getInstance() {
      throw new RuntimeException("Stub!");
   }

   public BluetoothClass getBluetoothClass() {
      throw new RuntimeException("Stub!");
   }

   public int getMajorClass() {
      throw new RuntimeException("Stub!");
   }

   public int getMinorClass() {
      throw new RuntimeException("Stub!");
   }

   public boolean setBluetoothClass(BluetoothClass bluetoothClass) {
      throw new RuntimeException("Stub!");
   }

   public boolean setMajorClass(int majorClass) {
      throw new RuntimeException("Stub!");
   }

   public boolean setMinorClass(int minorClass) {
      throw new RuntimeException("Stub!");
   }
}
