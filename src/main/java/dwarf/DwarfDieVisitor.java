/*
 * Collects the name, declaration and address attributes of one debugging entry and, in build,
 * turns them into the address ranges that entry covers, each labeled with a resolved name. The
 * name comes from the linkage name, then the plain name, then lookups in the unit's shared names
 * and linkageNames maps, which are keyed by entry offset. Declarations and inlined entries store
 * their name in those maps for later entries to find, so a referenced entry must be visited before
 * the entries that point at it. Ranges come from a low and high PC pair or, failing that, from a
 * range list read through the DwarfRangeReader.
 */
package dwarf;

import debuginfo.DwarfAttributeName;
import debuginfo.DwarfForm;
import debuginfo.DwarfRange;

import java.util.Collections;
import java.util.List;

import support.OptionalValue;

public class DwarfDieVisitor implements DwarfAttributeVisitor<List<DwarfRange>> {
   public String name;
   public String linkageName;
   public boolean declaration;
   /**
    * A value of -1 marks an offset or address as absent; build tests each one with >= 0.
    */
   public long specificationOffset = -1L;
   public long abstractOriginOffset = -1L;
   public long highPc = -1L;
   public long lowPc = -1L;
   public long rangesOffset = -1L;
   /**
    * True when HIGH_PC arrived as a long address, and false when it came as a data block holding a
    * length.
    */
   public boolean highPcIsAddress;
   public boolean inlined;
   public final DwarfUnit unit;
   public final DwarfRangeReader rangeReader;
   public final long unitOffset;

   public DwarfDieVisitor(long unitOffset, DwarfUnit unit, DwarfRangeReader rangeReader) {
      this.unitOffset = unitOffset;
      this.unit = unit;
      this.rangeReader = rangeReader;
   }

   @Override
   public List<DwarfRange> build() {
      // The linkage name takes precedence over the plain name when both are present.
      String resolvedName = (String)OptionalValue.ofNullable(this.linkageName).or(OptionalValue.ofNullable(this.name)).orNull();
      if(resolvedName == null) {
         if(this.specificationOffset >= 0L) {
            // A specification takes the name stored under the referenced declaration's offset,
            // while an abstract origin looks in the map filled by inlined entries.
            resolvedName = this.unit.names.get(Long.valueOf(this.specificationOffset));
         } else if(this.abstractOriginOffset >= 0L) {
            resolvedName = this.unit.linkageNames.get(Long.valueOf(this.abstractOriginOffset));
         } else {
            resolvedName = null;
         }
      }

      if(resolvedName != null) {
         if(this.declaration) {
            // The name is stored under this entry's own offset so that later entries whose
            // SPECIFICATION points here can reuse it.
            this.unit.names.put(Long.valueOf(this.unitOffset), resolvedName);
         }

         if(this.inlined) {
            this.unit.linkageNames.put(Long.valueOf(this.unitOffset), resolvedName);
         }
      } else {
         // The placeholder is used only for the returned ranges and is never stored in either map.
         resolvedName = "<unknown>";
      }

      if(this.lowPc >= 0L && this.highPc >= 0L) {
         // A high PC stored as data is an offset from the low PC
         if(!this.highPcIsAddress) {
            // For example, a low PC of 0x1000 with a HIGH_PC data value of 0x40 gives the range
            // 0x1000 to 0x1040.
            this.highPc = this.highPc + this.lowPc;
         }

         return Collections.singletonList(new DwarfRange(resolvedName, this.lowPc, this.highPc));
      } else {
         // Without both PCs, a RANGES offset selects a list read relative to the unit's base
         // address, which is 0 when the unit has none; with neither, the entry covers no
         // addresses.
         return this.rangesOffset >= 0L?this.rangeReader.readRanges(this.rangesOffset, resolvedName, this.unit.getBaseAddress()):Collections.emptyList();
      }
   }

   @Override
   public void visitBlock(DwarfAttributeName attribute, DwarfForm form, byte[] data) {
      switch(attribute) {
      case HIGH_PC:
         this.highPc = this.unit.context.decoder.decodeLong(data);
         // Data forms arrive as raw bytes and are decoded with the unit's byte order.
         this.highPcIsAddress = false;
         break;
      case INLINE:
         // Any block-form INLINE value sets the flag; its content is never inspected.
         this.inlined = true;
         break;
      default:
         break;
      }

   }

   @Override
   public void visitLong(DwarfAttributeName attribute, long value) {
      boolean isDeclaration = true;
      switch(attribute) {
      case HIGH_PC:
         this.highPc = value;
         this.highPcIsAddress = true;
         break;
      case DECLARATION:
         // Only a value of exactly 1 marks a declaration, and FLAG_PRESENT is reported as 1.
         if(value != 1L) {
            isDeclaration = false;
         }

         this.declaration = isDeclaration;
         break;
      case SPECIFICATION:
         this.specificationOffset = value;
         break;
      case ABSTRACT_ORIGIN:
         this.abstractOriginOffset = value;
         break;
      case LOW_PC:
         this.lowPc = value;
         break;
      case RANGES:
         this.rangesOffset = value;
         break;
      default:
         break;
      }

   }

   @Override
   public void visitString(DwarfAttributeName attribute, String value) {
      switch(attribute) {
      case NAME:
         this.name = value;
         break;
      case LINKAGE_NAME:
         this.linkageName = value;
         break;
      default:
         break;
      }

   }
}
