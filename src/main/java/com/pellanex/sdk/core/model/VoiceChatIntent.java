/*
 * Read-only intent model with getters only; toString prints a missing field as the text null.
 */
package com.pellanex.sdk.core.model;

/**
 * 语音会话识别出的用户意图（如打开降噪、退出会话），value 为意图参数
 */
public class VoiceChatIntent {
    private String intent;
    private String value;

    public String getIntent() {
        return intent;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return "VoiceChatIntent{intent='" + intent + "', value='" + value + "'}";
    }
}
