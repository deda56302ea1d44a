package com.android.sy.ai.sdk.callback;

/**
 * Cast msgObj according to the command that was sent.
 */
public interface IOnBleSendDataCallBack {

    /**
     * 设备 回调的消息
     * @param msgObj    不同 指令 有不同 回调
     */
    void onCallback(Object msgObj);
}
