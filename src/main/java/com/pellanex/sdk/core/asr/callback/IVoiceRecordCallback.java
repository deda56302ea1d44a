/*
 * Callbacks a recorder uses to report raw audio, the saved file, errors and stopping.
 */
package com.pellanex.sdk.core.asr.callback;

/**
 * 录音回调
 */
public interface IVoiceRecordCallback {
    void onFileSaved(String path);

    void onRecordError(int code, String msg);

    void onStop();

    void onVoiceRecord(byte[] data);
}
