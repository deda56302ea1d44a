/*
 * Turns raw attribute bytes, at most eight of them, into a long using a fixed byte order.
 */
package dwarf;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class DwarfValueDecoder {
   public final ByteOrder byteOrder;

   public DwarfValueDecoder(ByteOrder byteOrder) {
      this.byteOrder = byteOrder;
   }

   public static long bytesToLong(byte[] bytes, ByteOrder order) {
      int length = bytes.length;
      byte[] padded = new byte[8];
      // Big-endian values are right-aligned in the 8-byte buffer, little-endian ones left-aligned
      System.arraycopy(bytes, 0, padded, order == ByteOrder.BIG_ENDIAN ? 8 - length : 0, length);
      // For example, big-endian bytes 01 02 go into the last two slots and read as 0x0102, while
      // little-endian 01 02 fill the first two and read as 0x0201; the unused bytes stay zero.
      return ByteBuffer.wrap(padded).order(order).getLong();
   }

   public long decodeLong(byte[] bytes) {
      return bytesToLong(bytes, this.byteOrder);
   }
}
