/*
 * Reads fixed-size unsigned integers, LEB128 values and zero-terminated strings from a ByteBuffer,
 * each read advancing its position. Every read goes through readBytes, so running past the end
 * surfaces as EOFException.
 */
package binary;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;

/**
 * Reads integers, LEB128 values and strings from a seekable buffer in the buffer's byte order.
 */
public class ByteReader {
    public final ByteBuffer buffer;

    public ByteReader(ByteBuffer buffer) {
        this.buffer = buffer;
    }

    public byte[] readBytes(int count) throws IOException {
        byte[] out = new byte[count];
        try {
            // ByteBuffer.get moves nothing when too few bytes remain, so the position is unchanged
            // when EOFException is thrown.
            buffer.get(out);
        } catch (BufferUnderflowException e) {
            throw new EOFException();
        }
        return out;
    }

    public long readUnsignedLong(int size) throws IOException {
        byte[] bytes = readBytes(size);
        long value = 0;
        for (int i = 0; i < size; i++) {
            // Bytes are folded in most significant first; for little-endian the array is walked
            // backwards, so 01 02 gives 0x0201 = 513.
            int index = buffer.order() == java.nio.ByteOrder.LITTLE_ENDIAN ? size - 1 - i : i;
            value = (value << 8) | (bytes[index] & 0xFF);
        }
        return value;
    }

    public int readUnsignedInt(int size) throws IOException {
        return (int) readUnsignedLong(size);
    }

    public int readUleb128() throws IOException {
        int value = 0;
        int shift = 0;
        int b;
        do {
            b = readBytes(1)[0];
            // Takes seven bits per byte, lowest group first, until a byte without its top bit: E5
            // 8E 26 gives 101 + 14·128 + 38·16384 = 624485.
            value |= (b & 0x7F) << shift;
            shift += 7;
        } while ((b & 0x80) != 0);
        return value;
    }

    public long readSleb128() throws IOException {
        long value = 0;
        int shift = 0;
        int b;
        do {
            b = readBytes(1)[0];
            value |= (long) (b & 0x7F) << shift;
            shift += 7;
        } while ((b & 0x80) != 0);
        // Bit 6 of the last byte is the sign, which is filled upward: the single byte 7F gives -1.
        if (shift < 64 && (b & 0x40) != 0) {
            value |= -1L << shift;
        }
        return value;
    }

    public String readNullTerminatedString(Charset charset) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte b;
        while ((b = readBytes(1)[0]) != 0) {
            out.write(b);
        }
        return new String(out.toByteArray(), charset);
    }

    public long position() {
        return buffer.position();
    }

    public void seek(long position) {
        buffer.position((int) position);
    }
}
