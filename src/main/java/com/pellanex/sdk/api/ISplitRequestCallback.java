/*
 * Streams results to a listener; by default the coded onError drops its code and calls
 * onError(msg).
 */
package com.pellanex.sdk.api;

import com.garnevo.sdk.req.AsrSse;

/**
 * 流式文本请求（翻译/总结/出行信息提取）的回调：每条事件一次 onResult，正常结束 onClose
 */
public interface ISplitRequestCallback {
    void onResult(AsrSse result);

    default void onError(int code, String msg) {
        onError(msg);
    }

    void onError(String msg);

    void onClose();
}
