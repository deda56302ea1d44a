/*
 * Static helpers that join byte arrays, convert ints to and from fixed-length byte arrays in big-
 * or little-endian order, and turn bytes into hex text and back. The little_ methods and
 * byteArrayToUnsignedInt put the least significant byte first, while int2Bytes puts it last.
 */
package com.pellanex.sdk.common.utils;

import java.io.UnsupportedEncodingException;

/**
 * 字节数组工具：拼接、整数与字节互转（little_ 前缀为小端）、十六进制与二进制字符串。
 */
public class ByteTools {

    public static byte[] concatAll(byte[] first, byte[]... rest) {
        // With no further arrays, the first array itself is returned, not a copy.
        byte[] result = first;
        for (byte[] array : rest) {
            result = addBytes(result, array);
        }
        return result;
    }

    public static byte[] addBytes(byte[] data1, byte[] data2) {
        byte[] result = new byte[data1.length + data2.length];
        System.arraycopy(data1, 0, result, 0, data1.length);
        System.arraycopy(data2, 0, result, data1.length, data2.length);
        return result;
    }

    /**
     * 大端：高位在前
     */
    public static byte[] int2Bytes(int value, int len) {
        byte[] b = new byte[len];
        for (int i = 0; i < len; i++) {
            // Example: value 0x1234 with len 2 gives {0x12, 0x34}. Java masks int shift distances
            // to 5 bits, so for len above 4 the extra leading bytes repeat low bytes instead of
            // being zero.
            b[len - 1 - i] = (byte) (value >> (8 * i));
        }
        return b;
    }

    public static byte[] little_intToByte(int value, int len) {
        byte[] b = new byte[len];
        for (int i = 0; i < len; i++) {
            // Example: value 0x1234 with len 2 gives {0x34, 0x12}, and any bytes above len are
            // dropped.
            b[i] = (byte) (value >> (8 * i));
        }
        return b;
    }

    public static int little_bytesToInt(byte[] bytes) {
        // Four bytes FF FF FF FF give 4294967295 as a long and -1 after the cast.
        return (int) byteArrayToUnsignedInt(bytes);
    }

    /**
     * 小端字节数组转无符号整数
     */
    public static long byteArrayToUnsignedInt(byte[] bytes) {
        long value = 0;
        // Walks from the last, most significant byte down, so {0x34, 0x12} yields 0x1234. More
        // than 8 bytes overflow the long.
        for (int i = bytes.length - 1; i >= 0; i--) {
            value = (value << 8) | (bytes[i] & 0xFF);
        }
        return value;
    }

    public static int byte2Int(byte b) {
        return b & 0xFF;
    }

    public static String byteArrToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Uppercase, two digits per byte: {0x0A, 0xFF} gives "0AFF".
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }

    public static byte[] hexToByteArr(String hex) {
        // An odd trailing character is ignored, and a non-hex pair throws NumberFormatException.
        byte[] result = new byte[hex.length() / 2];
        for (int i = 0; i < result.length; i++) {
            result[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return result;
    }

    /**
     * "10100000" 这样的 8 位二进制字符串转成一个字节
     */
    public static byte bitToByte(String bits) {
        // Parsed most significant bit first: "10100000" is 160, stored as byte -96.
        return (byte) Integer.parseInt(bits, 2);
    }

    public static String getString(byte[] bytes, String charsetName) {
        try {
            return new String(bytes, charsetName);
        } catch (UnsupportedEncodingException e) {
            // An unknown charset name falls back to the platform default charset.
            return new String(bytes);
        }
    }
}
