/*
 * Plain data holders whose fields Gson maps to and from the JSON keys named in each
 * @SerializedName. The outer type carries a status code and message, recognized text and language,
 * an optional list of per-speaker segments, one translation block, one tts audio block, and packet
 * bookkeeping: definite flag and index, last-package flag, sequence and request id. Every field is
 * boxed, so an absent or null JSON value stays null rather than defaulting to 0 or false. Only
 * SpeakerResultDTO overrides equals, hashCode and toString and adds a fingerprint; the other types
 * keep Object's identity equality.
 */
package com.garnevo.sdk.resp;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Objects;

public class AsrRes {

    /**
     * Null when the JSON had no code key or a null value, which differs from a real zero code.
     */
    @SerializedName(value = "code")
    private Integer code;

    @SerializedName(value = "msg")
    private String msg;

    @SerializedName(value = "language")
    private String language;

    @SerializedName(value = "textResult")
    private String textResult;

    /**
     * Holds the deserialized list as is; the getter and setter pass this same list object in and
     * out without copying.
     */
    @SerializedName(value = "speakerResult")
    private List<SpeakerResultDTO> speakerResult;

    @SerializedName(value = "translateResult")
    private TranslateResultDTO translateResult;

    @SerializedName(value = "ttsResult")
    private TtsResultDTO ttsResult;

    /**
     * This outer definite pair is mapped separately from the pair under the same key names inside
     * TranslateResultDTO.
     */
    @SerializedName(value = "definite")
    private Boolean definite;

    @SerializedName(value = "definiteIndex")
    private Integer definiteIndex;

    /**
     * The JSON key keeps the "is" prefix while the accessors are getLastPackage and
     * setLastPackage; the annotation, not the accessor names, fixes the key.
     */
    @SerializedName(value = "isLastPackage")
    private Boolean isLastPackage;

    @SerializedName(value = "sequence")
    private Integer sequence;

    @SerializedName(value = "requestId")
    private String requestId;

    public Integer getCode() {
        return code;
    }

    public Integer getDefiniteIndex() {
        return definiteIndex;
    }

    public String getLanguage() {
        return language;
    }

    public Boolean getLastPackage() {
        return isLastPackage;
    }

    public String getMsg() {
        return msg;
    }

    public String getRequestId() {
        return requestId;
    }

    public Integer getSequence() {
        return sequence;
    }

    public List<SpeakerResultDTO> getSpeakerResult() {
        return speakerResult;
    }

    public String getTextResult() {
        return textResult;
    }

    public TranslateResultDTO getTranslateResult() {
        return translateResult;
    }

    public TtsResultDTO getTtsResult() {
        return ttsResult;
    }

    /**
     * Returns a boxed Boolean that may be null; using it directly in a boolean condition unboxes
     * it and throws NullPointerException on null.
     */
    public Boolean isDefinite() {
        return definite;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public void setDefinite(Boolean definite) {
        this.definite = definite;
    }

    public void setDefiniteIndex(Integer definiteIndex) {
        this.definiteIndex = definiteIndex;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setLastPackage(Boolean lastPackage) {
        isLastPackage = lastPackage;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setSequence(Integer sequence) {
        this.sequence = sequence;
    }

    public void setSpeakerResult(List<SpeakerResultDTO> speakerResult) {
        this.speakerResult = speakerResult;
    }

    public void setTextResult(String textResult) {
        this.textResult = textResult;
    }

    public void setTranslateResult(TranslateResultDTO translateResult) {
        this.translateResult = translateResult;
    }

    public void setTtsResult(TtsResultDTO ttsResult) {
        this.ttsResult = ttsResult;
    }


    /**
     * Translation block with its own text and definite pair; two instances are equal only if they
     * are the same object.
     */
    public static class TranslateResultDTO {
        @SerializedName(value = "text")
        private String text;

        @SerializedName(value = "definiteIndex")
        private Integer definiteIndex;

        @SerializedName(value = "definite")
        private Boolean definite;

        public Integer getDefiniteIndex() {
            return definiteIndex;
        }

        public String getText() {
            return text;
        }

        public Boolean isDefinite() {
            return definite;
        }

        public void setDefinite(Boolean definite) {
            this.definite = definite;
        }

        public void setDefiniteIndex(Integer definiteIndex) {
            this.definiteIndex = definiteIndex;
        }

        public void setText(String text) {
            this.text = text;
        }
    }

    /**
     * One piece of synthesized audio as received; streamPiece is kept as the raw JSON string and
     * nothing in this type decodes it.
     */
    public static class TtsResultDTO {

        /**
         * 音频流
         */
        @SerializedName(value = "streamPiece")
        private String streamPiece;

        /**
         * 序列号
         */
        @SerializedName(value = "index")
        private Integer index;

        /**
         * 对应的tts文本的索引
         */
        @SerializedName(value = "translateIndex")
        private Integer translateIndex;

        public Integer getIndex() {
            return index;
        }

        /**
         * Returns the string exactly as deserialized, leaving any decoding to the caller.
         */
        public String getStreamPiece() {
            return streamPiece;
        }

        public Integer getTranslateIndex() {
            return translateIndex;
        }

        public void setIndex(Integer index) {
            this.index = index;
        }

        public void setStreamPiece(String streamPiece) {
            this.streamPiece = streamPiece;
        }

        public void setTranslateIndex(Integer translateIndex) {
            this.translateIndex = translateIndex;
        }
    }

    /**
     * Speaker segment whose equals, hashCode and toString all use the same five fields, so two
     * segments parsed from identical JSON compare equal and hash alike, which lets them collapse
     * into one entry in a set or map.
     */
    public static class SpeakerResultDTO {

        /**
         * 说话人id
         */
        @SerializedName(value = "speakerId")
        private String speakerId;

        /**
         * 开始时间
         */
        @SerializedName(value = "startTime")
        private Integer startTime;

        /**
         * 结束时间
         */
        @SerializedName(value = "endTime")
        private Integer endTime;

        /**
         * Recognized text of the segment; equals compares it exactly, while the fingerprint trims
         * and lowercases it.
         */
        @SerializedName(value = "text")
        private String text;

        /**
         * 该文本在整段识别结果里的索引
         */
        @SerializedName(value = "definiteIndex")
        private Integer definiteIndex;

        /**
         * The getClass comparison keeps a subclass instance from ever equalling this class, and
         * Objects.equals counts two null fields as equal.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            SpeakerResultDTO that = (SpeakerResultDTO) o;
            return Objects.equals(speakerId, that.speakerId) &&
                    Objects.equals(startTime, that.startTime) &&
                    Objects.equals(endTime, that.endTime) &&
                    Objects.equals(text, that.text) &&
                    Objects.equals(definiteIndex, that.definiteIndex);
        }

        public Integer getDefiniteIndex() {
            return definiteIndex;
        }

        public Integer getEndTime() {
            return endTime;
        }

        /**
         * 生成一个特征指纹
         */
        public String getFeatureFingerprint() {
            // Nulls become fixed markers and the text is trimmed and lowercased in the default
            // locale, so speakerId "s1", times 100 and 250, index 2 and text " Hello " give
            // "s1|100|250|2|hello"; texts "Hello" and "hello " thus share a fingerprint though
            // equals tells them apart, and a missing time prints the same -1 as a real -1.
            return String.format("%s|%d|%d|%d|%s",
                    speakerId != null ? speakerId : "null_speaker",
                    startTime != null ? startTime.longValue() : -1L,
                    endTime != null ? endTime.longValue() : -1L,
                    definiteIndex != null ? definiteIndex.intValue() : -1,
                    text != null ? text.trim().toLowerCase() : "null_text"
            );
        }

        public String getSpeakerId() {
            return speakerId;
        }

        public Integer getStartTime() {
            return startTime;
        }

        public String getText() {
            return text;
        }

        /**
         * Hashes the same five fields equals compares, keeping the hashes of equal objects equal;
         * since all fields have setters, changing one after insertion into a hash-based collection
         * leaves the entry under its old hash.
         */
        @Override
        public int hashCode() {
            return Objects.hash(speakerId, startTime, endTime, text, definiteIndex);
        }

        public void setDefiniteIndex(Integer definiteIndex) {
            this.definiteIndex = definiteIndex;
        }

        public void setEndTime(Integer endTime) {
            this.endTime = endTime;
        }

        public void setSpeakerId(String speakerId) {
            this.speakerId = speakerId;
        }

        public void setStartTime(Integer startTime) {
            this.startTime = startTime;
        }

        public void setText(String text) {
            this.text = text;
        }

        /**
         * Lists all five fields with speakerId and text in single quotes; unlike the fingerprint,
         * the text appears untrimmed and in its original case.
         */
        @Override
        public String toString() {
            return "SpeakerResultDTO{" +
                    "speakerId='" + (speakerId != null ? speakerId : "null") + '\'' +
                    ", startTime=" + (startTime != null ? startTime : "null") +
                    ", endTime=" + (endTime != null ? endTime : "null") +
                    ", text='" + (text != null ? text : "null") + '\'' +
                    ", definiteIndex=" + (definiteIndex != null ? definiteIndex : "null") +
                    '}';
        }
    }
}
