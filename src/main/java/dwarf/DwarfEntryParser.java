/*
 * Strategy for consuming one entry's attribute list from the stream, either decoding it into a
 * result or skipping over it.
 */
package dwarf;

import debuginfo.DwarfDie.DwarfAttribute;

import java.io.IOException;
import java.util.List;

public interface DwarfEntryParser<T> {
   T parseEntries(List<DwarfAttribute> attributes) throws IOException;
}
