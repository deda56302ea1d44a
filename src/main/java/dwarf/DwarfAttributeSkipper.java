/*
 * Advances a ByteReader past a debugging entry's attribute values without decoding them, using the
 * same per-form sizes as DwarfAttributeReader so that both leave the reader at the same place.
 * parseEntries walks the attribute list in order and returns null. Forms that are not listed
 * consume nothing.
 */
package dwarf;

import debuginfo.DwarfDie.DwarfAttribute;

import java.io.IOException;
import java.util.List;

import support.TextEncodings;

import binary.ByteReader;

public class DwarfAttributeSkipper implements DwarfEntryParser<Void> {
   public final ByteReader reader;
   public final DwarfUnit.DwarfUnitHeader header;

   public DwarfAttributeSkipper(ByteReader reader, DwarfUnit.DwarfUnitHeader header) {
      this.reader = reader;
      this.header = header;
   }

   public static byte[] skipBlock(ByteReader reader) throws IOException {
      // The skip helpers still read and return the bytes; skipAttribute discards them.
      return reader.readBytes(reader.readUleb128());
   }

   public static byte[] skipBlockOfSize(ByteReader reader, int lengthSize) throws IOException {
      return reader.readBytes(reader.readUnsignedInt(lengthSize));
   }

   public static void skipAttribute(ByteReader reader, DwarfAttribute attribute, DwarfUnit.DwarfUnitHeader header) throws IOException {
      switch(attribute.form) {
      case ADDR:
         reader.readUnsignedLong(header.addressSize);
         break;
      case FLAG:
      case DATA1:
      case REF1:
         // Flags, one-byte data and one-byte unit-relative references each occupy exactly one
         // byte.
         reader.readBytes(1);
         break;
      case REF2:
      case DATA2:
         reader.readBytes(2);
         break;
      case REF4:
      case DATA4:
         reader.readBytes(4);
         break;
      case REF8:
      case DATA8:
      case REF_SIG8:
         reader.readBytes(8);
         break;
      case UDATA:
      case REF_UDATA:
         // Both forms are ULEB128 values of variable length, so the value has to be decoded to
         // find where it ends.
         reader.readUleb128();
         break;
      case REF_ADDR:
         // Before version 3 a reference address has the size of an address
         reader.readBytes(header.version < 3 ? header.addressSize : header.offsetSize);
         break;
      case SEC_OFFSET:
      case STRP:
         // STRP stores only an offset into the string section, so skipping it needs no seek,
         // unlike reading it.
         reader.readBytes(header.offsetSize);
         break;
      case BLOCK1:
         skipBlockOfSize(reader, 1);
         break;
      case BLOCK2:
         skipBlockOfSize(reader, 2);
         break;
      case BLOCK4:
         skipBlockOfSize(reader, 4);
         break;
      case BLOCK:
      case EXPRLOC:
         skipBlock(reader);
         break;
      case SDATA:
         reader.readSleb128();
         break;
      case STRING:
         reader.readNullTerminatedString(TextEncodings.STRING_CHARSET);
         break;
      // FLAG_PRESENT, which stores no bytes, ends up here along with any unlisted form, and
      // nothing is consumed.
      default:
         break;
      }

   }

   @Override
   public Void parseEntries(List<DwarfAttribute> attributes) throws IOException {
      for(DwarfAttribute attribute : attributes) {
         skipAttribute(this.reader, attribute, this.header);
      }

      return null;
   }
}
