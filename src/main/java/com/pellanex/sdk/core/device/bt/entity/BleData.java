/*
 * Models one received headset message as a parsed frame header plus a payload of subcommand and
 * data. Header.parse reads the flags, message id and split indices from the first bytes of a
 * frame. getLength then tells the caller where the command byte starts.
 */
package com.pellanex.sdk.core.device.bt.entity;

/**
 * 耳机发来的一条消息：消息头 + 负载
 */
public class BleData {
    private final Header header;
    private final BlePayload blePayload;

    /**
     * Builds a header that holds only the message id; the encrypted and split flags stay false and
     * both indices stay 0.
     */
    public BleData(int msgId, BlePayload blePayload) {
        this.header = new Header(msgId);
        this.blePayload = blePayload;
    }

    public Header getHeader() {
        return header;
    }

    public BlePayload getBlePayload() {
        return blePayload;
    }

    public static class Header {
        private final int msgId;
        private boolean encrypted;
        private boolean split;
        private int lastIndex;
        private int index;

        public Header(int msgId) {
            this.msgId = msgId;
        }

        /**
         * 解析 app.util.MsgHeaderBuilder 定义的帧头：[标志 1（bit7 加密，bit6 分包）][msgId 2 小端]，
         * 分包帧再跟 [最后一包序号 1][本包序号 1]。帧头之后是命令字与负载（分包消息只有第 0 包带命令字）。
         * 帧不足一个帧头时返回 null。
         */
        public static Header parse(byte[] frame) {
            if (frame == null || frame.length < 3) {
                return null;
            }
            // The message id is little-endian: bytes 0x34, 0x12 give 0x1234.
            Header header = new Header((frame[1] & 0xFF) | (frame[2] & 0xFF) << 8);
            header.encrypted = (frame[0] & 0x80) != 0;
            header.split = (frame[0] & 0x40) != 0;
            // Example: frame C0 34 12 03 01 is encrypted and split, with msgId 0x1234, last index
            // 3, index 1 and header length 5. A split frame of only 3 or 4 bytes returns null
            // rather than reading past its end.
            if (header.split) {
                if (frame.length < 5) {
                    return null;
                }
                header.lastIndex = frame[3] & 0xFF;
                header.index = frame[4] & 0xFF;
            }
            return header;
        }

        public int getMsgId() {
            return msgId;
        }

        public boolean isEncrypted() {
            return encrypted;
        }

        public boolean isSplit() {
            return split;
        }

        public int getLastIndex() {
            return lastIndex;
        }

        public int getIndex() {
            return index;
        }

        /**
         * 帧头字节数
         */
        public int getLength() {
            return split ? 5 : 3;
        }
    }
}
