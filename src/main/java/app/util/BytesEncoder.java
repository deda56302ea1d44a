package app.util;

import java.util.Base64;

/**
 * 字节数据转成 JSON data 字段用的 Base64 字符串
 */
public final class BytesEncoder {
    public static String encode(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }
}
