package com.garnevo.sdk.core.model;

/**
 * 语音对话 600001 消息：该轮 TTS 音频的采样率
 */
public class TtsSampleRate {
    private int dialogId;
    private int playAudioSampleRate;
    private String requestId;

    public int getDialogId() {
        return dialogId;
    }

    public int getPlayAudioSampleRate() {
        return playAudioSampleRate;
    }

    public String getRequestId() {
        return requestId;
    }
}
