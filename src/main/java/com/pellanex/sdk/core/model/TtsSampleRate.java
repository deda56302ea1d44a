/*
 * Read-only model of the sample-rate message: getters only, with dialogId and requestId tying the
 * rate to one dialog request.
 */
package com.pellanex.sdk.core.model;

/**
 * 语音会话 600001 消息：该会话 TTS 音频的采样率
 */
public class TtsSampleRate {
    private int dialogId;
    private String requestId;
    private int playAudioSampleRate;

    public int getDialogId() {
        return dialogId;
    }

    public String getRequestId() {
        return requestId;
    }

    public int getPlayAudioSampleRate() {
        return playAudioSampleRate;
    }
}
