package app.voicechat.api;

/**
 * Reports a failure of the phone voice chat's audio to the app's callback.
 */
public final class ErrorListener {
    private final SdkCore core;

    public ErrorListener(SdkCore core) {
        this.core = core;
    }

    public void onError(int code, String message) {
        if (core.callback != null) {
            core.callback.onError(code, message);
        }
    }
}
