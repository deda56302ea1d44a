/*
 * Three synthesis audio formats, each tied to a fixed lowercase string returned by getType.
 */
package com.garnevo.sdk.req;

/**
 * TTS 音频格式，getType() 为发给服务端的值
 */
public enum TTsFormat {
    MP3("mp3"),
    PCM("pcm"),
    OGG("ogg");

    private final String type;

    TTsFormat(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
