/*
 * Handles "tts.stop" by calling stop on the host TtsPlayer and turning the outcome into a
 * response.
 */
package app.bridge.handler;

import bridge.BridgeMethodHandler;
import bridge.ResponseCallback;
import host.TtsPlayer;
import app.bridge.model.MethodCall;

public class TtsStopBridgeHandler implements BridgeMethodHandler {
    public final TtsPlayer player;

    public TtsStopBridgeHandler(TtsPlayer player) {
        this.player = player;
    }

    @Override
    public boolean supports(String method) {
        return "tts.stop".equals(method);
    }

    @Override
    public void handle(MethodCall call, ResponseCallback callback) {
        String method = call.getMethod();
        if (!"tts.stop".equals(method)) {
            callback.onError(-1, "unknown method: " + method);
            return;
        }

        // Without a player the call fails with code -1 instead of being ignored.
        if (player == null) {
            callback.onError(-1, "tts player unavailable");
            return;
        }

        // Any exception from stop becomes an error response with code -1, using the exception's
        // message or a fixed text when it has none, so the exception does not reach the bridge.
        try {
            player.stop();
            callback.onSuccess(null);
        } catch (Exception e) {
            callback.onError(-1, e.getMessage() != null ? e.getMessage() : "tts stop failed");
        }
    }
}
