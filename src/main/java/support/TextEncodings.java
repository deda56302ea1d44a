package support;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * The charset of strings in the debug sections.
 */
public final class TextEncodings {
    public static final Charset STRING_CHARSET = StandardCharsets.UTF_8;
}
