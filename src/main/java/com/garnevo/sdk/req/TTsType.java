/*
 * Two synthesis delivery modes, each tied to a fixed lowercase string returned by getValue.
 */
package com.garnevo.sdk.req;

/**
 * TTS 返回方式：流式分片或整段文件
 */
public enum TTsType {
    STREAM("stream"),
    FILE("file");

    private final String value;

    TTsType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
