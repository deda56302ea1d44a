/*
 * Delivers the available voice chat speakers in one list.
 */
package com.pellanex.sdk.api;

import com.pellanex.sdk.req.VcSpeaker;

import java.util.List;

/**
 * 语音会话发音人列表回调
 */
public interface ISpeakerListCallback {
    void onResult(List<VcSpeaker> list);
}
