/*
 * Static conversions between bytes and hex or binary strings, each treating a byte as unsigned
 * 0–255.
 */
package app.util2;

import java.util.Locale;

/**
 * 字节与十六进制、二进制字符串互转
 */
public final class ByteUtils2 {

    public static byte hexToByte(String hex) {
        // "FF" parses to 255 and is cast to -1. Input above "FF" keeps only its low 8 bits, and
        // non-hex input throws NumberFormatException.
        return (byte) Integer.parseInt(hex, 16);
    }

    public static int unsignedValue(byte b) {
        // Masking turns -1 into 255.
        return b & 0xFF;
    }

    /**
     * 两位大写十六进制，如 0x0A 为 "0A"
     */
    public static String byteToHex(byte b) {
        return String.format(Locale.US, "%02X", b & 0xFF);
    }

    /**
     * 每个字节 8 位，字节间以空格分开
     */
    public static String bytesToBinaryString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            String bits = Integer.toBinaryString(b & 0xFF);
            // Pads to 8 digits: 5 gives "101", which becomes "00000101". An empty array returns
            // "".
            sb.append("00000000".substring(bits.length())).append(bits);
        }
        return sb.toString();
    }
}
