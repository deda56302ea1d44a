/*
 * Receives messages that page JavaScript posts through a WebView JavaScript interface, parses them
 * as MethodCall JSON, and passes requests to the shared controller. Other message types, blank
 * input and unparseable JSON are dropped, with at most a log line.
 */
package bridge;

import android.webkit.JavascriptInterface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util2.JsonUtils;
import util.Logger;
import app.bridge.model.MethodCall;

public class JsBridgeNative {

    public static final String TAG = "JsBridgeNative";

    public final JsBridgeController bridge;

    public JsBridgeNative(@NonNull JsBridgeController bridge) {
        this.bridge = bridge;
    }

    @JavascriptInterface
    public void postMessage(@Nullable String message) {
        // WebView calls @JavascriptInterface methods on a background thread rather than the UI
        // thread, so dispatchRequest and the handlers run off the main thread; every exception is
        // caught so none reaches the page.
        if (message == null || message.isEmpty()) return;
        try {
            MethodCall call = JsonUtils.jsonToObject(message, MethodCall.class);
            if (call == null) {
                Logger.logInfo(TAG, "postMessage parse null: " + message);
                return;
            }
            if ("request".equals(call.getType())) {
                Logger.logInfo(TAG, "[JS→Native] request method=" + call.getMethod() + " callbackId=" + call.getCallbackId());
                bridge.dispatchRequest(call);
            } else {
                Logger.logInfo(TAG, "[JS→Native] ignore type=" + call.getType());
            }
        } catch (Exception e) {
            Logger.logErrorTag(TAG, "postMessage error: " + e.getMessage());
        }
    }
}
