package com.garnevo.sdk.core.model;

/**
 * 语音对话中识别出的意图（服务端 tagType 为 intent 时的 tagContent）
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
}
