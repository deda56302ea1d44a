/*
 * Stateless checksum helpers.
 */
package com.pellanex.sdk.core.feed.utils;

/**
 * 耳机数据包校验：CRC-16/MODBUS（多项式 0x8005 反射即 0xA001，初值 0xFFFF），按小端 2 字节发送
 */
public class CRC16Util {

    public static int calculate(byte[] data) {
        int crc = 0xFFFF;
        for (byte b : data) {
            // Only the low 8 bits of each byte enter the register, so negative bytes do not carry
            // sign bits. Example: empty input returns 0xFFFF, and the ASCII text 123456789 gives
            // 0x4B37.
            crc ^= b & 0xFF;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xA001 : crc >>> 1;
            }
        }
        return crc;
    }

    public static byte[] toLittleEndianBytes(int crc) {
        // Example: 0x4B37 becomes {0x37, 0x4B}; any bits above 16 are dropped.
        return new byte[]{(byte) crc, (byte) (crc >> 8)};
    }
}
