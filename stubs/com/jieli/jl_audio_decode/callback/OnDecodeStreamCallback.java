/*
 * Stands in for the JieLi audio decode library's callback (com.jieli.jl_audio_decode, not
 * served): the progress of one Opus file decode.
 */
package com.jieli.jl_audio_decode.callback;

public interface OnDecodeStreamCallback {
    void onStart();

    void onDecodeStream(byte[] pcm);

    void onComplete(String outputFilePath);

    void onError(int code, String errorMsg);
}
