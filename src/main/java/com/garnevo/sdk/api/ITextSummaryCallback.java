/*
 * Delivers whole-string summary or translation results, with errors as a code and message.
 */
package com.garnevo.sdk.api;

public interface ITextSummaryCallback {
    void onSummaryResult(String summary);

    void onTranslateResult(String translate);

    void onError(int code, String message);
}
