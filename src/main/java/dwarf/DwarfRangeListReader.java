/*
 * Reads a range list at a given offset from the ranges base, turning each start and end pair into
 * a DwarfRange shifted by the current base address, and restores the reader's position when it
 * reaches the terminating pair. A read error is logged and yields an empty list.
 */
package dwarf;

import debuginfo.DwarfRange;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import logging.DebugLog;

import binary.ByteReader;

public class DwarfRangeListReader implements DwarfRangeReader {
   public final ByteReader reader;
   public final int addressSize;
   public final long rangesBase;

   public DwarfRangeListReader(ByteReader reader, int addressSize, long rangesBase) {
      this.reader = reader;
      this.addressSize = addressSize;
      this.rangesBase = rangesBase;
   }

   @Override
   public List<DwarfRange> readRanges(long offset, String name, long baseAddress) {
      List<DwarfRange> ranges = new LinkedList<>();
      try {
         // The position is saved so the caller's read position is back in place once the list
         // ends.
         long position = this.reader.position();
         this.reader.seek(this.rangesBase + offset);
         while(true) {
            long start = this.reader.readUnsignedLong(this.addressSize);
            long end = this.reader.readUnsignedLong(this.addressSize);
            // A pair of zeros ends the list
            if(start == 0L && end == 0L) {
               this.reader.seek(position);
               return ranges;
            }
            // A start of -1 selects a new base address for the following entries
            if(start == (this.addressSize >= 8 ? -1L : (1L << (this.addressSize * 8)) - 1L)) {
               baseAddress = end;
               continue;
            }
            // Empty or reversed pairs are dropped without ending the list.
            if(start >= end) {
               continue;
            }
            // For example, a pair 0x10 to 0x20 with base 0x4000 becomes 0x4010 to 0x4020.
            ranges.add(new DwarfRange(name, start + baseAddress, end + baseAddress));
         }
      } catch (IOException e) {
         DebugLog.log("Could not properly resolve range entries", e);
         return Collections.emptyList();
      }
   }
}
