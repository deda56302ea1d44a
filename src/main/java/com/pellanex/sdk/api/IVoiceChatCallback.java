/*
 * Listener for a voice chat session; most events carry a dialogId, so results from one dialog turn
 * can be matched up.
 */
package com.pellanex.sdk.api;

import com.pellanex.sdk.core.model.VoiceChatIntent;

/**
 * 语音会话回调
 */
public interface IVoiceChatCallback {
    void onError(int code, String msg);

    void onAudioFileSave(String path);

    /**
     * @param definite 是否为确定的识别结果
     */
    void onAsr(int dialogId, boolean definite, String text);

    void onIntent(VoiceChatIntent intent, int dialogId, String raw);

    void onTtsSampleRate(int dialogId, int sampleRate);

    /**
     * @param text 截至目前的完整回复
     */
    void onResponse(int dialogId, boolean finish, String text);

    void onOpen();

    void onSpeech(int index, int dialogId, int sampleRate, byte[] audio);

    void onStateChange(String state);

    /**
     * 带会话 id 的状态变化，默认按无 id 的形式处理
     */
    default void onStateChange(int dialogId, String state) {
        // Implementers that ignore dialog ids override only the one-argument form; overriding this
        // one instead stops that forwarding.
        onStateChange(state);
    }
}
