/*
 * Callback interface that receives decoded attribute values by kind (block, long or string) and
 * produces a result through build once all have been seen.
 */
package dwarf;

import debuginfo.DwarfAttributeName;
import debuginfo.DwarfForm;

public interface DwarfAttributeVisitor<T> {
   void visitBlock(DwarfAttributeName attribute, DwarfForm form, byte[] data);

   T build();

   void visitLong(DwarfAttributeName attribute, long value);

   void visitString(DwarfAttributeName attribute, String value);
}
