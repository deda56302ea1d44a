/*
 * Routes the bridge methods "audio.play" and "audio.stop" to a host AudioPlayer and sends the
 * player's outcome back to the caller's ResponseCallback. handle picks the method. play reads
 * "audioPath" and "format" from map params. Both play and stop wrap the ResponseCallback in a
 * PlaybackListener, so the player's success, or its error code and message, reach the caller
 * unchanged.
 */
package app.bridge.handler;

import android.text.TextUtils;

import bridge.BridgeMethodHandler;
import bridge.ResponseCallback;
import host.AudioPlayer;
import app.bridge.model.MethodCall;

import java.util.Map;

public class AudioBridgeHandler implements BridgeMethodHandler {
    /**
     * May be null; play and stop then answer with an error instead of calling it.
     */
    public final AudioPlayer player;

    public AudioBridgeHandler(AudioPlayer player) {
        this.player = player;
    }

    @Override
    public boolean supports(String method) {
        return "audio.play".equals(method) || "audio.stop".equals(method);
    }

    @Override
    public void handle(MethodCall call, ResponseCallback callback) {
        String method = call.getMethod();
        if ("audio.play".equals(method)) {
            play(call, callback);
            return;
        }
        if ("audio.stop".equals(method)) {
            stop(callback);
            return;
        }
        // Reached only if handle is given a method that supports would have rejected.
        callback.onError(-1, "unknown method: " + method);
    }

    public final void play(MethodCall call, final ResponseCallback callback) {
        String path = null;
        String format = null;
        // Params that are not a map leave path null, which then fails the check below with "path
        // required".
        if (call.getParams() instanceof Map) {
            @SuppressWarnings("unchecked")
            Map<String, Object> params = (Map<String, Object>) call.getParams();
            path = optString(params, "audioPath", null);
            format = optString(params, "format", null);
        }
        // The path is checked before the player, so a missing path is reported even when no player
        // exists.
        if (TextUtils.isEmpty(path)) {
            callback.onError(-1, "path required");
            return;
        }
        if (player == null) {
            callback.onError(-1, "audio player unavailable");
            return;
        }
        // Success always carries null data, while the listener's error code and message pass
        // through as they are.
        player.play(path, format, new AudioPlayer.PlaybackListener() {
            @Override
            public void onSuccess() {
                callback.onSuccess(null);
            }

            @Override
            public void onError(int code, String message) {
                callback.onError(code, message);
            }
        });
    }

    public final void stop(final ResponseCallback callback) {
        if (player == null) {
            callback.onError(-1, "audio player unavailable");
            return;
        }
        player.stop(new AudioPlayer.PlaybackListener() {
            @Override
            public void onSuccess() {
                callback.onSuccess(null);
            }

            @Override
            public void onError(int code, String message) {
                callback.onError(code, message);
            }
        });
    }

    /**
     * A missing key and a key mapped to null both give def; any other value is turned into a
     * string, e.g. the number 3 gives "3".
     */
    public static String optString(Map<String, Object> params, String key, String def) {
        Object value = params.get(key);
        return value == null ? def : value.toString();
    }
}
