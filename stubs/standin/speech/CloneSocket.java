/*
 * Stands in for the speech host's voice-clone socket (/tis/ai/ws/audio/device/voiceclone): start
 * (with the text to read) is acknowledged, the recording arrives as binary frames, finish starts
 * the "training" (statusCode 1) and the next query returns the new voice (statusCode 2 and its
 * speakerId), or failure (3) when no audio came, or 5 once the device holds MAX_CLONES voices.
 * The new voice then shows in the chat socket's voice list.
 */
package standin.speech;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

final class CloneSocket extends WebSocketListener {
    static final int MAX_CLONES = 3;
    /** device (productKey/deviceName) -> the ids of its cloned voices. */
    static final Map<String, List<String>> CLONES = new ConcurrentHashMap<>();

    private final String device;
    private long audioBytes;
    private boolean finished;

    CloneSocket(DeviceAuth.Token token) {
        device = token.productKey + "/" + token.deviceName;
    }

    @Override
    public void onMessage(WebSocket ws, String message) {
        JsonObject frame = JsonParser.parseString(message).getAsJsonObject();
        String type = frame.has("type") ? frame.get("type").getAsString() : "";
        JsonObject r = new JsonObject();
        r.addProperty("code", 200);
        if ("finish".equals(type)) {
            finished = true;
            r.addProperty("statusCode", 1);
        } else if ("query".equals(type) && finished) {
            List<String> voices = CLONES.computeIfAbsent(device, k -> new CopyOnWriteArrayList<>());
            if (voices.size() >= MAX_CLONES) {
                r.addProperty("statusCode", 5);
            } else if (audioBytes == 0) {
                r.addProperty("statusCode", 3);
                r.addProperty("msg", "no audio received");
            } else {
                String id = "clone_" + device.replace('/', '_') + "_" + (voices.size() + 1);
                voices.add(id);
                r.addProperty("statusCode", 2);
                r.addProperty("speakerId", id);
            }
        } else if (!"start".equals(type)) {
            return;
        }
        ws.send(r.toString());
    }

    @Override
    public void onMessage(WebSocket ws, ByteString bytes) {
        audioBytes += bytes.size();
    }

    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
        webSocket.close(code, reason);
    }
}
