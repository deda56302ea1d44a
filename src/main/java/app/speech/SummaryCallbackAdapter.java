/*
 * Adapts file-ASR events to an ITextSummaryCallback for summaryByText: summary and translation
 * strings pass straight through, error strings become code 1003, and ASR results are dropped; a
 * null target callback turns every event into a no-op.
 */
package app.speech;

import com.garnevo.sdk.api.IFileAsrCallback;
import com.garnevo.sdk.api.ITextSummaryCallback;

public final class SummaryCallbackAdapter implements IFileAsrCallback {
    private final ITextSummaryCallback callback;

    public SummaryCallbackAdapter(ITextSummaryCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onAsrResult(String asrResult) {

    }

    @Override
    public void onSummaryResult(String summaryResult) {
        if (callback != null) {
            callback.onSummaryResult(summaryResult);
        }
    }

    @Override
    public void onTranslate(String translate) {
        if (callback != null) {
            callback.onTranslateResult(translate);
        }
    }

    @Override
    public void onError(String error) {
        if (callback != null) {
            callback.onError(1003, error);
        }
    }
}
