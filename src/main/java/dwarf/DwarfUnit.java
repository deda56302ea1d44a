/*
 * Holds the state of one compilation unit while its entries are parsed: the header's layout
 * values, the name maps that DwarfDieVisitor reads and writes by entry offset, an optional base
 * address and ranges offset, and the context that supplies the section and decoder. All
 * constructors chain into the six-argument one, which starts with an empty ranges list. The name
 * maps are stored as given rather than copied, so entries of the same unit see each other's names.
 */
package dwarf;

import debuginfo.DwarfRange;

import java.util.List;
import java.util.Map;

import support.OptionalValue;

import util.CollectionUtils;

public class DwarfUnit {
   public final List<DwarfRange> ranges;
   public final DwarfUnit.DwarfUnitHeader header;
   public final Map<Long, String> names;
   public final Map<Long, String> linkageNames;
   public final Long baseAddress;
   public final Long rangesOffset;
   public final DwarfContext context;

   public DwarfUnit(DwarfContext context, DwarfUnit.DwarfUnitHeader header, Map<Long, String> names, Map<Long, String> linkageNames) {
      // Leaves the base address and ranges offset null, so getBaseAddress yields 0 and
      // getRangesOffset is empty.
      this(context, header, names, linkageNames, (Long)null, (Long)null);
   }

   public DwarfUnit(DwarfContext context, DwarfUnit.DwarfUnitHeader header, Map<Long, String> names, Map<Long, String> linkageNames, DwarfUnit.DwarfUnitOffsets offsets) {
      // Unpacks the offsets built by DwarfUnitVisitor; passing null offsets throws a
      // NullPointerException on the field access.
      this(context, header, names, linkageNames, offsets.baseAddress, offsets.rangesOffset);
   }

   public DwarfUnit(DwarfContext context, DwarfUnit.DwarfUnitHeader header, Map<Long, String> names, Map<Long, String> linkageNames, Long baseAddress, Long rangesOffset) {
      this.ranges = CollectionUtils.newList();
      this.context = context;
      this.header = header;
      this.names = names;
      this.linkageNames = linkageNames;
      this.baseAddress = baseAddress;
      this.rangesOffset = rangesOffset;
   }

   public OptionalValue<Long> getRangesOffset() {
      return OptionalValue.fromNullable(this.rangesOffset);
   }

   public long getBaseAddress() {
      // A missing base address counts as 0, so range list entries are then taken as absolute
      // addresses.
      return ((Long)OptionalValue.fromNullable(this.baseAddress).orElse(Long.valueOf(0L))).longValue();
   }

   public static class DwarfUnitHeader {
      /**
       * startOffset is added to unit-relative REF forms to turn them into absolute offsets.
       */
      public final long startOffset;
      public final long endOffset;
      /**
       * Below version 3, REF_ADDR values are addressSize bytes wide; from version 3 on they are
       * offsetSize bytes wide.
       */
      public final int version;
      public final long abbrevOffset;
      /**
       * Byte widths of target addresses and of section offsets, used by the reader and skipper to
       * size the ADDR, SEC_OFFSET, STRP and REF_ADDR forms.
       */
      public final int addressSize;
      public final int offsetSize;

      public DwarfUnitHeader(long startOffset, long endOffset, int version, long abbrevOffset, int addressSize, int offsetSize) {
         this.startOffset = startOffset;
         this.endOffset = endOffset;
         this.version = version;
         this.abbrevOffset = abbrevOffset;
         this.addressSize = addressSize;
         this.offsetSize = offsetSize;
      }
   }

   public static class DwarfUnitOffsets {
      public final Long baseAddress;
      public final Long rangesOffset;

      public DwarfUnitOffsets(Long baseAddress, Long rangesOffset) {
         this.baseAddress = baseAddress;
         this.rangesOffset = rangesOffset;
      }
   }
}
