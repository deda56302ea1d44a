package com.pellanex.sdk.api;

/**
 * 耳机端录音状态：state 1 开始，2 停止
 */
public interface OnDeviceRecordStateListener {
    void onStateChange(int recordType, int state);

    void onError(int recordType, int errorCode);

    /**
     * 耳机请求 App 打开某项功能
     */
    default void onRemoteFunctionRequest(int functionType) {
    }
}
