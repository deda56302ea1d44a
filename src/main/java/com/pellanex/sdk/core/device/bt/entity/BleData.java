package com.pellanex.sdk.core.device.bt.entity;

/**
 * 耳机发来的一条消息：消息头 + 负载
 */
public class BleData {
    private final Header header;
    private final BlePayload blePayload;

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

        public Header(int msgId) {
            this.msgId = msgId;
        }

        public int getMsgId() {
            return msgId;
        }
    }
}
