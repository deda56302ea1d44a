/*
 * Reads a debugging entry's attribute values from a ByteReader in the order the attribute list
 * gives them, decoding each by its DWARF form and passing the result to a DwarfAttributeVisitor as
 * a long, a string or a raw byte block. parseEntries calls readAttribute once per attribute and
 * then returns whatever the visitor builds. The reader must start at the first attribute's data.
 * Each listed case advances the reader past its value, so a wrong size for one attribute shifts
 * every later one.
 */
package dwarf;

import debuginfo.DwarfDie.DwarfAttribute;

import java.io.IOException;
import java.util.List;

import support.TextEncodings;

import binary.ByteReader;

public class DwarfAttributeReader<T> implements DwarfEntryParser<T> {
   public final ByteReader reader;
   public final DwarfUnit.DwarfUnitHeader header;
   public final DwarfValueDecoder decoder;
   public final DwarfAttributeVisitor<T> visitor;
   /**
    * Base position that is added to each STRP offset before seeking to the string it names.
    */
   public final long sectionOffset;

   public DwarfAttributeReader(ByteReader reader, DwarfUnit.DwarfUnitHeader header, DwarfValueDecoder decoder, DwarfAttributeVisitor<T> visitor, long sectionOffset) {
      this.reader = reader;
      this.header = header;
      this.decoder = decoder;
      this.visitor = visitor;
      this.sectionOffset = sectionOffset;
   }

   public static byte[] readBlock(ByteReader reader) throws IOException {
      // The block length is a ULEB128 prefix; for example, a prefix byte 0x03 causes the next 3
      // bytes to be read.
      return reader.readBytes(reader.readUleb128());
   }

   public static byte[] readBlockOfSize(ByteReader reader, int lengthSize) throws IOException {
      // The length prefix is a fixed-width unsigned value of lengthSize bytes; for example, BLOCK2
      // reads a two-byte length and then that many bytes.
      return reader.readBytes(reader.readUnsignedInt(lengthSize));
   }

   public static void readAttribute(ByteReader reader, DwarfUnit.DwarfUnitHeader header, DwarfValueDecoder decoder, DwarfAttribute attribute, DwarfAttributeVisitor visitor, long sectionOffset) throws IOException {
      switch(attribute.form) {
      case ADDR:
         visitor.visitLong(attribute.name, reader.readUnsignedLong(header.addressSize));
         break;
      case REF1:
         // REF forms store an offset relative to the unit, and adding header.startOffset makes it
         // absolute; for example, a REF4 value of 0x20 in a unit starting at 0x1000 gives 0x1020.
         visitor.visitLong(attribute.name, decoder.decodeLong(reader.readBytes(1)) + header.startOffset);
         break;
      case REF2:
         visitor.visitLong(attribute.name, decoder.decodeLong(reader.readBytes(2)) + header.startOffset);
         break;
      case REF4:
         visitor.visitLong(attribute.name, decoder.decodeLong(reader.readBytes(4)) + header.startOffset);
         break;
      case REF8:
         visitor.visitLong(attribute.name, decoder.decodeLong(reader.readBytes(8)) + header.startOffset);
         break;
      case REF_UDATA:
         // REF_UDATA is unit-relative like the fixed-size REF forms, but its offset is stored as a
         // ULEB128.
         visitor.visitLong(attribute.name, reader.readUleb128() + header.startOffset);
         break;
      case REF_ADDR:
         // Before version 3 a reference address has the size of an address
         visitor.visitLong(attribute.name, reader.readUnsignedLong(header.version < 3 ? header.addressSize : header.offsetSize));
         break;
      case SEC_OFFSET:
         // The width is offsetSize bytes, the same width STRP offsets use.
         visitor.visitLong(attribute.name, reader.readUnsignedLong(header.offsetSize));
         break;
      case BLOCK1:
         visitor.visitBlock(attribute.name, attribute.form, readBlockOfSize(reader, 1));
         break;
      case BLOCK2:
         visitor.visitBlock(attribute.name, attribute.form, readBlockOfSize(reader, 2));
         break;
      case BLOCK4:
         visitor.visitBlock(attribute.name, attribute.form, readBlockOfSize(reader, 4));
         break;
      case BLOCK:
      case EXPRLOC:
         visitor.visitBlock(attribute.name, attribute.form, readBlock(reader));
         break;
      case DATA1:
         // DATA forms are passed on as raw bytes, so the visitor decides how to decode them, for
         // example through DwarfValueDecoder.
         visitor.visitBlock(attribute.name, attribute.form, reader.readBytes(1));
         break;
      case DATA2:
         visitor.visitBlock(attribute.name, attribute.form, reader.readBytes(2));
         break;
      case DATA4:
         visitor.visitBlock(attribute.name, attribute.form, reader.readBytes(4));
         break;
      case DATA8:
      // REF_SIG8 is treated like DATA8: eight raw bytes, with no unit start offset added.
      case REF_SIG8:
         visitor.visitBlock(attribute.name, attribute.form, reader.readBytes(8));
         break;
      case SDATA:
         visitor.visitLong(attribute.name, reader.readSleb128());
         break;
      case UDATA:
         visitor.visitLong(attribute.name, reader.readUleb128());
         break;
      case FLAG:
         visitor.visitLong(attribute.name, reader.readUnsignedLong(1));
         break;
      case FLAG_PRESENT:
         // FLAG_PRESENT stores no bytes; its presence alone means true, so 1 is reported without
         // reading.
         visitor.visitLong(attribute.name, 1L);
         break;
      case STRING:
         visitor.visitString(attribute.name, reader.readNullTerminatedString(TextEncodings.STRING_CHARSET));
         break;
      case STRP:
         // The stream holds only an offset into the string section, and the string is fetched from
         // there.
         visitor.visitString(attribute.name, readIndirectString(reader, header.offsetSize, sectionOffset));
         break;
      default:
         // Any other form reports 0 without reading from the stream.
         visitor.visitLong(attribute.name, 0L);
         break;
      }

   }

   public static String readIndirectString(ByteReader reader, int offsetSize, long sectionOffset) throws IOException {
      long offset = reader.readUnsignedLong(offsetSize);
      long position = reader.position();
      // The current position is saved first and restored afterwards, so the caller continues with
      // the next attribute instead of from the end of the string.
      reader.seek(sectionOffset + offset);
      String value = reader.readNullTerminatedString(TextEncodings.STRING_CHARSET);
      reader.seek(position);
      return value;
   }

   @Override
   public T parseEntries(List<DwarfAttribute> attributes) throws IOException {
      for(DwarfAttribute attribute : attributes) {
         readAttribute(this.reader, this.header, this.decoder, attribute, this.visitor, this.sectionOffset);
      }

      // build runs only after every attribute has been visited, so the visitor has seen all values
      // before it produces a result.
      return this.visitor.build();
   }
}
