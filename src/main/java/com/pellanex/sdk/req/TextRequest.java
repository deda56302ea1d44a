/*
 * Write-only text question: setters fill the fields and there are no getters, so nothing in this
 * class reads the values back. Primitive fields stay 0 and false when never set.
 */
package com.pellanex.sdk.req;

/**
 * 语音会话的文本提问（无 type 字段）
 */
public class TextRequest {
    private int dialogId;
    private String contextId;
    private String text;
    private boolean tts;
    private boolean enableOpenClaw;
    private String role;
    private String ttsSpeakerId;

    public void setDialogId(int dialogId) {
        this.dialogId = dialogId;
    }

    public void setContextId(String contextId) {
        this.contextId = contextId;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTts(boolean tts) {
        this.tts = tts;
    }

    public void setEnableOpenClaw(boolean enableOpenClaw) {
        this.enableOpenClaw = enableOpenClaw;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setTtsSpeakerId(String ttsSpeakerId) {
        this.ttsSpeakerId = ttsSpeakerId;
    }
}
