package com.pellanex.sdk.core.asr.callback;

/**
 * 识别 websocket 回调：onAsrResult 为服务端的原始 JSON
 */
public interface IWsAsrCallback {
    void onAsrResult(String json);

    void onClose();

    void onEnd();

    void onError(int code, String msg);
}
