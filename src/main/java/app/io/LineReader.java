/*
 * Reads LF-terminated lines from a byte stream through one reusable buffer, decoding each line
 * with the given charset and dropping a single CR directly before the LF. readLine serves a line
 * straight from the buffer when its LF is already buffered; otherwise it copies chunks into a
 * growing byte array, calling fill after each, until an LF appears. readLine and close both lock
 * on the stream, so those calls on one reader do not interleave, while fill and isEof take no
 * lock. After close the buffer is null and readLine throws IOException.
 */
package app.io;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

public class LineReader implements Closeable {
    public static final byte LF = (byte)10;
    public static final byte CR = (byte)13;
    public final InputStream stream;
    public final Charset charset;
    /**
     * Null once closed; readLine and close test it to detect the closed state.
     */
    public byte[] buffer;
    /**
     * position is the next unread byte and limit the end of valid data; both start at 0, so the
     * first readLine fills before scanning.
     */
    public int position;
    public int limit;

    public LineReader(InputStream stream, Charset charset) {
        this(stream, 8192, charset);
    }

    /**
     * A null stream or charset gives NullPointerException; a negative capacity or any charset
     * other than Charsets.SUPPORTED gives IllegalArgumentException.
     */
    public LineReader(InputStream stream, int capacity, Charset charset) {
        if (stream != null && charset != null) {
            if (capacity < 0) {
                throw new IllegalArgumentException("capacity <= 0");
            } else if (!charset.equals(Charsets.SUPPORTED)) {
                throw new IllegalArgumentException("Unsupported encoding");
            } else {
                this.stream = stream;
                this.charset = charset;
                this.buffer = new byte[capacity];
            }
        } else {
            throw new NullPointerException();
        }
    }

    public static Charset charsetOf(LineReader reader) {
        return reader.charset;
    }

    @Override
    public void close() throws IOException {
        synchronized(this.stream) {
            // The null check makes a second close do nothing instead of closing the stream again.
            if (this.buffer != null) {
                this.buffer = null;
                this.stream.close();
            }

        }
    }

    /**
     * Throws EOFException when the stream is exhausted, leaving position and limit as they were.
     */
    public final void fill() throws IOException {
        int result = this.stream.read(this.buffer, 0, this.buffer.length);
        if (result == -1) {
            throw new EOFException();
        } else {
            this.position = 0;
            this.limit = result;
        }
    }

    /**
     * True only after the multi-chunk path of readLine set limit to -1 and the following fill hit
     * end of stream.
     */
    public boolean isEof() {
        return this.limit == -1;
    }

    public String readLine() throws IOException {
        synchronized(this.stream) {
            if (this.buffer == null) {
                throw new IOException("LineReader is closed");
            } else {
                if (this.position >= this.limit) {
                    this.fill();
                }

                for(int i = this.position; i != this.limit; ++i) {
                    if (this.buffer[i] == 10) {
                        int end;
                        // The i != position check keeps the CR test inside this line, so it never
                        // looks at the last byte of the previous line.
                        if (i != this.position && this.buffer[i - 1] == 13) {
                            end = i - 1;
                        } else {
                            end = i;
                        }

                        String res = new String(this.buffer, this.position, end - this.position, this.charset.name());
                        this.position = i + 1;
                        return res;
                    }
                }

                // The line continues past the buffered data; collect chunks until a LF arrives.
                ByteArrayOutputStream out = new ByteArrayOutputStream(this.limit - this.position + 80) {
                    // Strips one trailing CR because a CR that ended one chunk only turns out to
                    // precede the LF after the next fill.
                    @Override
                    public String toString() {
                        int length = this.count;
                        if (length > 0 && this.buf[length - 1] == 13) {
                            --length;
                        }

                        try {
                            return new String(this.buf, 0, length, LineReader.charsetOf(LineReader.this).name());
                        } catch (UnsupportedEncodingException exception) {
                            throw new AssertionError(exception);
                        }
                    }
                };

                while(true) {
                    // With capacity 8 and input "abcdefghij\r\n", the first chunk "abcdefgh" holds
                    // no LF and is copied whole; the next fill brings "ij\r\n", the LF sits at
                    // index 3, "ij\r" is copied, position becomes 4, and toString returns
                    // "abcdefghij".
                    out.write(this.buffer, this.position, this.limit - this.position);
                    // Marks the buffer empty before fill, so if fill throws EOFException then
                    // isEof reports true; bytes already collected for this unterminated line are
                    // not returned.
                    this.limit = -1;
                    this.fill();
                    int idx = this.position;

                    while(true) {
                        while(idx != this.limit) {
                            if (this.buffer[idx] == 10) {
                                // When the LF is the first byte of the new chunk, nothing of this
                                // chunk belongs to the line.
                                if (idx != this.position) {
                                    out.write(this.buffer, this.position, idx - this.position);
                                }

                                this.position = idx + 1;
                                return out.toString();
                            }

                            ++idx;
                        }

                        break;
                    }
                }
            }
        }
    }
}
