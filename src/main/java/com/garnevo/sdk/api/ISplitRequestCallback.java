/*
 * Passed to the WithSplit methods; errors carry a numeric code and a message.
 */
package com.garnevo.sdk.api;

import com.garnevo.sdk.req.AsrSse;

/**
 * 分段文本请求（翻译、总结、信息提取）的流式结果
 */
public interface ISplitRequestCallback {
    void onResult(AsrSse result);

    void onError(int code, String message);

    void onClose();
}
