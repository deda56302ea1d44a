/*
 * Mutable message bean for the streaming speech-recognition exchange. Its type field marks each
 * message as start, data or stop, and the other fields carry audio parameters, recognition,
 * translation and speech-synthesis options, or a data chunk. A fresh instance describes raw mono
 * 16000 Hz audio. Boolean options are off, numeric options are zero, and object fields are null
 * until a setter fills them in.
 */
package com.garnevo.sdk.req;

import com.pellanex.sdk.req.OpusExtraInfo;

public class WsAsrReq {

    /**
     * The three message kinds for type. The type field has no default, so it stays null until
     * setType is called with one of them.
     */
    public static final String TYPE_START = "start";

    public static final String TYPE_STOP = "stop";

    public static final String TYPE_DATA = "data";


    /**
     * Defaults to "raw", the same as format, until setCodec changes it.
     */
    private String codec = "raw";

    private String type;

    // 音频格式
    private String format = "raw";

    // 采样率
    private int sampleRate = 16000;

    /**
     * One channel by default, matching the 16000 sample rate above for mono input.
     */
    private int channel = 1;

    private String text;

    /**
     * Holds a data chunk. It is null until setData is called.
     */
    private String data;

    private String language;

    private String fileId;

    /**
     * Stays 0 unless setEndWindowSize is called.
     */
    private int endWindowSize;

    private boolean translate;

    private String targetLanguage;

    private boolean llmTranslate;

    /**
     * Explicitly false, the same value every other boolean field here gets by default.
     */
    private boolean speakerSeparate = false;

    private boolean enableTranslateImprove;

    /**
     * Null unless setExtraInfo is called.
     */
    private OpusExtraInfo extraInfo;

    private boolean tts;

    private String ttsType;

    private String ttsAudioFormat;

    private String ttsSpeaker;

    /**
     * 0.0f until setTtsSpeed is called. The other tts fields stay null or false until set.
     */
    private float ttsSpeed;

    private boolean summary;

    public int getChannel() {
        return channel;
    }

    public String getCodec() {
        return codec;
    }

    public String getData() {
        return data;
    }

    public int getEndWindowSize() {
        return endWindowSize;
    }

    public OpusExtraInfo getExtraInfo() {
        return extraInfo;
    }

    public String getFileId() {
        return fileId;
    }

    public String getFormat() {
        return format;
    }

    public String getLanguage() {
        return language;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public String getTargetLanguage() {
        return targetLanguage;
    }

    public String getText() {
        return text;
    }

    public String getTtsAudioFormat() {
        return ttsAudioFormat;
    }

    public String getTtsSpeaker() {
        return ttsSpeaker;
    }

    public float getTtsSpeed() {
        return ttsSpeed;
    }

    public String getTtsType() {
        return ttsType;
    }

    public String getType() {
        return type;
    }

    public boolean isEnableTranslateImprove() {
        return enableTranslateImprove;
    }

    public boolean isLlmTranslate() {
        return llmTranslate;
    }

    public boolean isSpeakerSeparate() {
        return speakerSeparate;
    }

    public boolean isSummary() {
        return summary;
    }

    public boolean isTranslate() {
        return translate;
    }

    public boolean isTts() {
        return tts;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setCodec(String codec) {
        this.codec = codec;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setEnableTranslateImprove(boolean enableTranslateImprove) {
        this.enableTranslateImprove = enableTranslateImprove;
    }

    public void setEndWindowSize(int endWindowSize) {
        this.endWindowSize = endWindowSize;
    }

    public void setExtraInfo(OpusExtraInfo extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setLlmTranslate(boolean llmTranslate) {
        this.llmTranslate = llmTranslate;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public void setSpeakerSeparate(boolean speakerSeparate) {
        this.speakerSeparate = speakerSeparate;
    }

    public void setSummary(boolean summary) {
        this.summary = summary;
    }

    public void setTargetLanguage(String targetLanguage) {
        this.targetLanguage = targetLanguage;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTranslate(boolean translate) {
        this.translate = translate;
    }

    public void setTts(boolean tts) {
        this.tts = tts;
    }

    public void setTtsAudioFormat(String ttsAudioFormat) {
        this.ttsAudioFormat = ttsAudioFormat;
    }

    public void setTtsSpeaker(String ttsSpeaker) {
        this.ttsSpeaker = ttsSpeaker;
    }

    public void setTtsSpeed(float ttsSpeed) {
        this.ttsSpeed = ttsSpeed;
    }

    public void setTtsType(String ttsType) {
        this.ttsType = ttsType;
    }

    public void setType(String type) {
        this.type = type;
    }
}
