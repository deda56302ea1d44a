/*
 * Reports a voice clone's result: the new speaker, or an error code and message.
 */
package com.pellanex.sdk.api;

import com.pellanex.sdk.req.VcSpeaker;

/**
 * 音色复刻结果：成功时返回新音色（type 为 clone）
 */
public interface IVoiceCloneCallback {
    void onSuccess(VcSpeaker speaker);

    void onError(int code, String msg);
}
