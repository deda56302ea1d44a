/*
 * Each result has a plain form and a stereo form that adds a channel number. Recognition, speaker
 * and translation results come as AsrRes, and TTS audio comes as raw bytes with an index.
 */
package com.garnevo.sdk.api;

import com.garnevo.sdk.resp.AsrRes;

/**
 * 录音识别回调：识别、翻译、TTS 结果，录音文件和状态
 */
public interface IAsrCallback {
    void onRecordError(int errorCode, String errorMsg);

    void onLastPackage();

    void onRecognizeText(AsrRes res);

    void onSpeakerResult(AsrRes res);

    void onTranslateText(AsrRes res);

    void onTtsResult(int translateIndex, byte[] data);

    void onClose();

    void onStop(String reason);

    void onFileSaved(String path);

    void onVoiceRecord(byte[] data);

    /**
     * Same shape as PcmDataListener.onIntensityData: one level array per channel.
     */
    void onIntensityData(int channel, float[][] data);

    /**
     * channel 1 左声道，2 右声道
     */
    void onStereoRecognizeText(int channel, AsrRes res);

    void onStereoSpeakerResult(int channel, AsrRes res);

    void onStereoTranslateText(int channel, AsrRes res);

    void onStereoTtsResult(int channel, int index, byte[] data);
}
