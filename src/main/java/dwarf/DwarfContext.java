/*
 * Pairs the debug section being read with the decoder for its byte order; units reach it through
 * their context field.
 */
package dwarf;

import elf.DebugSection;

public class DwarfContext {
   public final DebugSection source;
   public final DwarfValueDecoder decoder;

   public DwarfContext(DebugSection source, DwarfValueDecoder decoder) {
      this.source = source;
      this.decoder = decoder;
   }
}
