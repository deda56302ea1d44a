/*
 * Request body for the text-to-speech call. Gson maps three nested objects to the JSON keys
 * "user", "audio" and "request", which hold the caller id, the voice and output settings, and the
 * text to speak. Every field is set only through constructors and exposed only by getters, so a
 * bean is complete as soon as it is built.
 */
package com.garnevo.sdk.req;

import com.google.gson.annotations.SerializedName;

public class TextToSpeechRequestBean {

    @SerializedName("user")
    private User user;

    @SerializedName("audio")
    private Audio audio;

    @SerializedName("request")
    private Request request;

    public TextToSpeechRequestBean(User user, Audio audio, Request request) {
        this.user = user;
        this.audio = audio;
        this.request = request;
    }

    public Audio getAudio() {
        return audio;
    }

    public Request getRequest() {
        return request;
    }

    public User getUser() {
        return user;
    }

    /**
     * Serialized as {"uid": ...} under "user".
     */
    public static class User {
        @SerializedName("uid")
        private String uid;

        public User(String uid) {
            this.uid = uid;
        }

        public String getUid() {
            return uid;
        }
    }

    /**
     * Voice and output settings. The float and int fields default to 0 only if Gson builds the
     * object, since this constructor always assigns them.
     */
    public static class Audio {
        @SerializedName("voice_type")
        private String voiceType;

        @SerializedName("encoding")
        private String encoding;

        @SerializedName("speed_ratio")
        private float speedRatio;

        @SerializedName("rate")
        private int rate;

        public Audio(String voiceType, String encoding, float speedRatio, int rate) {
            this.voiceType = voiceType;
            this.encoding = encoding;
            this.speedRatio = speedRatio;
            this.rate = rate;
        }

        public String getEncoding() {
            return encoding;
        }

        public int getRate() {
            return rate;
        }

        public float getSpeedRatio() {
            return speedRatio;
        }

        public String getVoiceType() {
            return voiceType;
        }
    }

    /**
     * Per-call payload. reqid, text and operation are sent under the JSON keys "reqid", "text" and
     * "operation".
     */
    public static class Request {
        @SerializedName("reqid")
        private String reqid;

        @SerializedName("text")
        private String text;

        @SerializedName("operation")
        private String operation;

        public Request(String reqid, String text, String operation) {
            this.reqid = reqid;
            this.text = text;
            this.operation = operation;
        }

        public String getOperation() {
            return operation;
        }

        public String getReqid() {
            return reqid;
        }

        public String getText() {
            return text;
        }
    }
}
