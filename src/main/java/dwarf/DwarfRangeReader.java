/*
 * Source of address ranges for an offset, labeled with a name and taken relative to a base
 * address; it is implemented by a list reader and by a reader that always returns nothing.
 */
package dwarf;

import debuginfo.DwarfRange;

import java.util.List;

public interface DwarfRangeReader {
   List<DwarfRange> readRanges(long offset, String name, long baseAddress);
}
