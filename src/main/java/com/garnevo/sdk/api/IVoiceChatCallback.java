/*
 * Events of a voice-chat session, most tagged with a dialogId. OnSpeech brings audio with an index
 * and sample rate, OnAsr brings text with definite and interrupt flags, and OnRespond brings text
 * with a finish flag.
 */
package com.garnevo.sdk.api;

import com.pellanex.sdk.core.model.VoiceChatIntent;

/**
 * AI 语音对话回调
 */
public interface IVoiceChatCallback {
    void onError(int errorCode, String errorMsg);

    void onOpen();

    void OnSpeech(int index, int dialogId, int sampleRate, byte[] audio);

    void OnAsr(int dialogId, boolean definite, boolean interrupt, String text);

    void OnRespond(int dialogId, boolean finish, String text);

    void onTtsSampleRate(int dialogId, int sampleRate);

    void OnStateChange(String state, int dialogId);

    void onIntensityData(int channel, float[][] data);

    void onAudioFileSave(String filePath);

    void onIntent(VoiceChatIntent intent, int dialogId, String message);
}
