/*
 * Collects a unit's low PC and STMT_LIST value from its top-level attributes and packs them into
 * DwarfUnitOffsets, ignoring strings. Attributes that are absent stay 0, so build always produces
 * non-null values.
 */
package dwarf;

import debuginfo.DwarfAttributeName;
import debuginfo.DwarfForm;

public class DwarfUnitVisitor implements DwarfAttributeVisitor<DwarfUnit.DwarfUnitOffsets> {
   public long lowPc;
   public long stmtList;
   public final DwarfValueDecoder decoder;

   public DwarfUnitVisitor(DwarfValueDecoder decoder) {
      this.decoder = decoder;
   }

   @Override
   public DwarfUnit.DwarfUnitOffsets build() {
      // LOW_PC becomes the base address, and the STMT_LIST value fills the rangesOffset slot.
      return new DwarfUnit.DwarfUnitOffsets(Long.valueOf(this.lowPc), Long.valueOf(this.stmtList));
   }

   @Override
   public void visitBlock(DwarfAttributeName attribute, DwarfForm form, byte[] data) {
      switch(attribute) {
      case STMT_LIST:
         // Data forms arrive as raw bytes and are decoded with the configured byte order.
         this.stmtList = this.decoder.decodeLong(data);
         break;
      default:
         break;
      }

   }

   @Override
   public void visitLong(DwarfAttributeName attribute, long value) {
      switch(attribute) {
      case STMT_LIST:
         this.stmtList = value;
         break;
      case LOW_PC:
         this.lowPc = value;
         break;
      default:
         break;
      }

   }

   @Override
   public void visitString(DwarfAttributeName attribute, String value) {
   }
}
