package com.android.sy.ai.sdk.callback;

/**
 * Raw bytes received from the device go into onReceive unchanged.
 */
public interface ISyReceiverTool {
    /**
     *  设备 发送 消息给 SDK
     * @param code 设备 消息值
     */
    void onReceive(byte[] code);
}
