/*
 * Mutable holder for one request message: type takes TYPE_START, TYPE_DATA or TYPE_STOP, and the
 * other fields carry audio format, language and translation options, a text or data payload, TTS
 * settings and a feature id. Values are read and written through plain accessors that check
 * nothing. Fields start at raw format and codec, 16000 Hz, one channel and enableItn true; the
 * rest start null, false or 0 until set.
 */
package com.pellanex.sdk.core.asr;

import com.pellanex.sdk.req.OpusExtraInfo;

public class WsAsrReq {

    /**
     * Values meant for type; nothing in this class enforces that type is one of them.
     */
    public static final String TYPE_START = "start";
    public static final String TYPE_DATA = "data";
    public static final String TYPE_STOP = "stop";

    /**
     * Null until setType is called.
     */
    private String type;

    /**
     * Audio defaults of raw format and codec, 16000 Hz and one channel apply unless a caller
     * overrides them.
     */
    private String format = "raw";
    private int sampleRate = 16000;
    private int channel = 1;
    private String codec = "raw";
    /**
     * enableItn is on by default, while every other boolean here starts false.
     */
    private boolean enableItn = true;
    private String language;
    private boolean translate;
    private String targetLanguage;
    private boolean enableTranslateImprove;
    private boolean speakerSeparate = false;
    /**
     * Null unless setExtraInfo is called.
     */
    private OpusExtraInfo extraInfo;
    private String fileId;
    private boolean summary;
    private String text;
    private String data;
    private boolean tts;
    private String ttsSpeakerId;
    private float ttsSpeed;
    private String ttsType;
    private String ttsAudioFormat;
    /**
     * ttsSampleRate has its own 16000 default apart from sampleRate, so changing one leaves the
     * other as it was.
     */
    private int ttsSampleRate = 16000;
    private boolean llmTranslate;
    /**
     * 0 until setEndWindowSize is called.
     */
    private int endWindowSize;
    private String featureId;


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

    public String getFeatureId() {
        return featureId;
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

    public int getTtsSampleRate() {
        return ttsSampleRate;
    }

    /**
     * Reads ttsSpeakerId; this accessor pair is named getTtsSpeaker and setTtsSpeaker rather than
     * after the field.
     */
    public String getTtsSpeaker() {
        return ttsSpeakerId;
    }

    public String getTtsType() {
        return ttsType;
    }

    public String getType() {
        return type;
    }

    public boolean isEnableItn() {
        return enableItn;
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

    public void setEnableItn(boolean enableItn) {
        this.enableItn = enableItn;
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

    public void setFeatureId(String featureId) {
        this.featureId = featureId;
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

    /**
     * Stored as given; for example setSampleRate(8000) leaves ttsSampleRate at 16000.
     */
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

    public void setTtsSampleRate(int ttsSampleRate) {
        this.ttsSampleRate = ttsSampleRate;
    }

    public void setTtsSpeaker(String ttsSpeakerId) {
        this.ttsSpeakerId = ttsSpeakerId;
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
