/*
 * Hands back the resulting VcSpeeker, or an error code and message.
 */
package com.garnevo.sdk.api;

import com.garnevo.sdk.req.VcSpeeker;

public interface IVoiceCloneCallback {
    void onSuccess(VcSpeeker speeker);

    void onError(int code, String message);
}
