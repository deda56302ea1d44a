package com.garnevo.sdk.req;

/**
 * 语音对话 websocket 的文本请求（start / stop / interrupt / heartbeat / speakerList），未设置的字段不发送
 */
public class VcRequest {
    private String type;
    private String contextId;
    private Integer dialogId;
    private Boolean tts;
    private Boolean debugEnable;
    private String format;
    private String codec;
    private Boolean emotion;
    private String language;
    private OpusExtraInfo extraInfo;
    private String role;
    private String ttsSpeakerId;
    private String customPrompt;

    public void setType(String type) {
        this.type = type;
    }

    public void setContextId(String contextId) {
        this.contextId = contextId;
    }

    public void setDialogId(int dialogId) {
        this.dialogId = dialogId;
    }

    public void setTts(boolean tts) {
        this.tts = tts;
    }

    public void setDebugEnable(boolean debugEnable) {
        this.debugEnable = debugEnable;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setCodec(String codec) {
        this.codec = codec;
    }

    public void setEmotion(boolean emotion) {
        this.emotion = emotion;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setExtraInfo(OpusExtraInfo extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setTtsSpeakerId(String ttsSpeakerId) {
        this.ttsSpeakerId = ttsSpeakerId;
    }

    public void setCustomPrompt(String customPrompt) {
        this.customPrompt = customPrompt;
    }
}
