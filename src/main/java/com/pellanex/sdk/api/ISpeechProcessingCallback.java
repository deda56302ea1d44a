/*
 * Listener for a speech session. Its required methods cover mono recognition, speaker results,
 * translation, lifecycle, the saved file, raw audio and errors. The TTS, stop, stereo and
 * intensity methods default to doing nothing, so implementers override only the ones they need.
 */
package com.pellanex.sdk.api;

import com.garnevo.sdk.resp.AsrRes;

/**
 * 语音识别/翻译结果回调。双声道（通话录音）结果走 onStereo*，channel 为声道号。
 */
public interface ISpeechProcessingCallback {

    void onRecognizeText(AsrRes asrRes);

    void onSpeakerResult(AsrRes asrRes);

    void onTranslateText(AsrRes asrRes);

    void onLastPackage();

    void onClose();

    void onFileSaved(String path);

    void onVoiceRecord(byte[] data);

    void onError(int code, String msg);

    /**
     * @param index      对应翻译句的序号
     * @param sampleRate 采样率
     * @param bit        位深，如 "16bit"
     */
    default void onTtsResult(int index, byte[] audio, int sampleRate, String bit) {
    }

    default void onStop(String msg) {
    }

    default void onStereoRecognizeText(int channel, AsrRes asrRes) {
    }

    default void onStereoSpeakerResult(int channel, AsrRes asrRes) {
    }

    default void onStereoTranslateText(int channel, AsrRes asrRes) {
    }

    /**
     * Unlike onTtsResult, no sample rate or bit depth is passed for stereo audio.
     */
    default void onStereoTtsResult(int channel, int index, byte[] audio) {
    }

    default void onIntensityData(int channel, float[][] data) {
    }
}
