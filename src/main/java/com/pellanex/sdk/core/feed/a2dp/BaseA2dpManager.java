/*
 * Abstract player contract: start plays one item identified by id and url and reports through the
 * callback, and stop halts playback.
 */
package com.pellanex.sdk.core.feed.a2dp;

/**
 * 经 A2DP（手机媒体音频）播放内容音频，App 可通过 StarBurstSdk.setA2dpManager 替换
 */
public abstract class BaseA2dpManager {
    public abstract void a2dpPlayStart(String id, String url, IA2dpCallback callback);

    public abstract void a2dpPlayStop();
}
