package app.io;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * The one charset LineReader reads.
 */
public final class Charsets {
    public static final Charset SUPPORTED = StandardCharsets.US_ASCII;
}
