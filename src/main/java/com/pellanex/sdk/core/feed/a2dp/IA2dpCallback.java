/*
 * Listener for the start, end and failure of one playback request.
 */
package com.pellanex.sdk.core.feed.a2dp;

/**
 * A2DP 播放状态，参数为内容 id 与音频地址
 */
public interface IA2dpCallback {
    void onPlayStart(String id, String url);

    void onPlayEnd(String id, String url);

    void onPlayFail(String id, String url);
}
