/*
 * Errors arrive as a single string, with no numeric code.
 */
package com.garnevo.sdk.api;

/**
 * 文本总结/翻译请求的结果
 */
public interface IFileAsrCallback {
    void onAsrResult(String asrResult);

    void onSummaryResult(String summaryResult);

    void onTranslate(String translate);

    void onError(String error);
}
