/*
 * Range reader for units without a range list: every lookup returns an empty immutable list.
 */
package dwarf;

import debuginfo.DwarfRange;

import java.util.Collections;
import java.util.List;

public class EmptyRangeListReader implements DwarfRangeReader {
   @Override
   public List<DwarfRange> readRanges(long offset, String name, long baseAddress) {
      return Collections.emptyList();
   }
}
