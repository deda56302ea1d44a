/*
 * Declares a final, singleton-style holder of allowed Bluetooth profile ids kept as Integer lists,
 * with add, remove, containment and subset checks. Every constructor and method body throws a
 * RuntimeException, so no call returns.
 */
package bluetooth;

import java.util.List;

public final class BluetoothProfileFilter {
   public BluetoothProfileFilter() {
      throw new RuntimeException("Stub!");
   }

   public static synchronized BluetoothProfileFilter getInstance() {
      throw new RuntimeException("Stub!");
   }

   public boolean addProfiles(List<Integer> profiles) {
      throw new RuntimeException("Stub!");
   }

   public boolean containsAll(List<Integer> profiles) {
      throw new RuntimeException("Stub!");
   }

   public List<Integer> getAllowedProfiles() {
      throw new RuntimeException("Stub!");
   }

   /**
    * Unlike the other members, isSubset takes both lists as arguments instead of working against
    * the allowed set.
    */
   public boolean isSubset(List<Integer> one, List<Integer> two) {
      throw new RuntimeException("Stub!");
   }

   public boolean removeProfiles(List<Integer> profiles) {
      throw new RuntimeException("Stub!");
   }
}
