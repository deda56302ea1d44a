/*
 * Pairs a type code with its text; both are set only in the constructor and have no setters.
 */
package com.garnevo.sdk.req;

/**
 * 语音会话的一条消息：type 0/1 区分两方的文本，负数为列表占位项
 */
public class VcData {
    private int type;
    private String text;

    public VcData(int type, String text) {
        this.type = type;
        this.text = text;
    }

    public int getType() {
        return type;
    }

    public String getText() {
        return text;
    }
}
