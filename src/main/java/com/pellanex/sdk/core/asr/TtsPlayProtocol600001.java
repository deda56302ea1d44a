package com.pellanex.sdk.core.asr;

/**
 * 识别 websocket 的 600001 消息：该请求 TTS 音频的播放参数
 */
public class TtsPlayProtocol600001 {
    public String requestId;
    public Integer playAudioSampleRate;
    public String playAudioBit;
}
