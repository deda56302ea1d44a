package com.garnevo.sdk.api;

/**
 * 设备录音状态：type 1-录音，2-电话录音，3-转译录音；state 1 开始，2 结束
 */
public interface OnDeviceRecordStateListener {
    void onStateChange(int type, int state);

    default void onError(int type, int errorCode) {
    }

    /**
     * 耳机请求 App 打开某项功能
     */
    default void onRemoteFunctionRequest(int functionType) {
    }
}
