/*
 * Handles "bridge.back.preventClose" by telling the host BackPressListener that closing should be
 * prevented, and answers the page straight away.
 */
package app.bridge.handler;

import android.os.Handler;
import android.os.Looper;

import bridge.BridgeMethodHandler;
import bridge.ResponseCallback;
import host.BackPressListener;
import app.bridge.model.MethodCall;

public class BackPressBridgeHandler implements BridgeMethodHandler {
    public final BackPressListener host;
    public final Handler handler = new Handler(Looper.getMainLooper());

    public BackPressBridgeHandler(BackPressListener host) {
        this.host = host;
    }

    @Override
    public boolean supports(String method) {
        return "bridge.back.preventClose".equals(method);
    }

    @Override
    public void handle(MethodCall call, ResponseCallback callback) {
        if (!"bridge.back.preventClose".equals(call.getMethod())) {
            callback.onError(-1, "unknown method");
            return;
        }
        if (host != null) {
            // The host is notified on the main thread
            handler.post(() -> host.onPreventClose());
        }
        // Success is sent without waiting for the posted call to run, and also when host is null
        // and nothing is posted.
        callback.onSuccess(null);
    }
}
