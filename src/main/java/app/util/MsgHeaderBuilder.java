/*
 * Builds the hex header of an earbud message: one flag byte followed by msgId as two little-endian
 * bytes.
 */
package app.util;

import com.pellanex.sdk.common.utils.ByteTools;

/**
 * 耳机消息帧头（十六进制串）：1 字节标志（bit7 加密，bit6 分包）+ 2 字节小端 msgId。
 * 分包帧在帧头后再跟最后一包序号与本包序号（由调用方追加）。
 */
public final class MsgHeaderBuilder {
    public static final int FLAG_ENCRYPTED = 0x80;
    public static final int FLAG_SPLIT = 0x40;

    public static StringBuffer buildHeader(int msgId, boolean encrypted, boolean split) {
        // Example: msgId 0x0102, encrypted and not split, gives the flag 0x80, then the bytes 0x02
        // and 0x01.
        int flags = (encrypted ? FLAG_ENCRYPTED : 0) | (split ? FLAG_SPLIT : 0);
        return new StringBuffer()
                .append(ByteTools.byteArrToHex(new byte[]{(byte) flags}))
                .append(ByteTools.byteArrToHex(ByteTools.little_intToByte(msgId, 2)));
    }
}
