/*
 * Stands in for the speech host's voice-chat socket (/tis/ai/ws/audio/device/chat). A dialog is
 * what arrives between start (or multi_start) and stop: audio frames, a "TEXT" frame, an "IMAGE"
 * frame; a text query (JSON with text) is a dialog of its own. It answers with the recognized
 * text (partial while audio arrives, definite at the end), a reply that quotes it, sent as growing
 * pieces, and, when TTS is on, the reply's audio (a tone as long as the reply) in binary frames
 * sent at the pace of speech and closed by a "finish" frame; once the app interrupts that dialog
 * (the one the interrupt names, else the one answered last) the rest of its audio is not sent.
 * speakerList answers with the voices it offers and the device's cloned voices. A device has a
 * quota of answered dialogs; past it a dialog gets code 400.
 */
package standin.speech;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

public final class ChatSocket extends WebSocketListener {
    /** The voices offered: id, role, type, name. */
    private static final String[][] VOICES = {
            {"zh_female_tianmeitaozi_mars_bigtts", "test_xiaoyin", "default", "小音"},
            {"zh_female_yingyujiaoxue_uranus_bigtts", "kypl", "default", "口语陪练"},
    };
    private static final int TTS_RATE = 16000;
    /** The dialogs a device may have answered (its plan); tests may lower it. */
    public static volatile int quota = 1000;
    /** device (productKey/deviceName) -> dialogs answered. */
    private static final Map<String, Integer> ANSWERED = new ConcurrentHashMap<>();

    private final String device;
    private JsonObject start;
    private int dialogId;
    private long audioBytes;
    private String text;
    private int imageBytes;
    /** The dialog whose reply was sent last, and the dialogs the app interrupted. */
    private volatile int answering;
    private final Set<Integer> interrupted = ConcurrentHashMap.newKeySet();

    ChatSocket(DeviceAuth.Token token) {
        device = token.productKey + "/" + token.deviceName;
    }

    @Override
    public void onMessage(WebSocket ws, String message) {
        JsonObject frame = JsonParser.parseString(message).getAsJsonObject();
        String type = frame.has("type") ? frame.get("type").getAsString() : "";
        switch (type) {
            case "start":
            case "multi_start":
                start = frame;
                dialogId = frame.get("dialogId").getAsInt();
                audioBytes = 0;
                text = null;
                imageBytes = 0;
                break;
            case "stop":
                if (start != null) {
                    String heard = heard();
                    ws.send(asr(heard, true).toString());
                    answer(ws, dialogId, heard, true);
                    start = null;
                }
                break;
            case "speakerList":
                JsonArray list = new JsonArray();
                for (String[] v : VOICES) {
                    JsonObject voice = new JsonObject();
                    voice.addProperty("id", v[0]);
                    voice.addProperty("role", v[1]);
                    voice.addProperty("type", v[2]);
                    voice.addProperty("name", v[3]);
                    list.add(voice);
                }
                for (String id : CloneSocket.CLONES.getOrDefault(device, Collections.emptyList())) {
                    JsonObject voice = new JsonObject();
                    voice.addProperty("id", id);
                    voice.addProperty("role", "clone");
                    voice.addProperty("type", "clone");
                    voice.addProperty("name", id);
                    list.add(voice);
                }
                JsonObject r = new JsonObject();
                r.addProperty("code", 200);
                r.add("speakerList", list);
                ws.send(r.toString());
                break;
            case "":
                if (frame.has("text")) {
                    int id = frame.get("dialogId").getAsInt();
                    answer(ws, id, frame.get("text").getAsString(), !frame.has("tts") || frame.get("tts").getAsBoolean());
                }
                break;
            case "interrupt":
                interrupted.add(frame.has("dialogId") ? frame.get("dialogId").getAsInt() : answering);
                break;
            default:
                // heartbeat, prefetch: nothing to answer
                break;
        }
    }

    @Override
    public void onMessage(WebSocket ws, ByteString bytes) {
        if (start == null) {
            return;
        }
        String head = bytes.size() >= 5 ? bytes.substring(0, 5).utf8() : "";
        if (head.startsWith("TEXT")) {
            text = bytes.substring(8).utf8();
        } else if (head.equals("IMAGE")) {
            imageBytes = bytes.size() - 8 - 8;
        } else {
            audioBytes += bytes.size();
            ws.send(asr(heard(), false).toString());
        }
    }

    /** What this dialog received, as the recognized text. */
    private String heard() {
        StringBuilder sb = new StringBuilder();
        if (text != null) {
            sb.append(text);
        } else {
            sb.append(String.format("%.1f s of speech", audioMs() / 1000.0));
        }
        if (imageBytes > 0) {
            sb.append(" (with an image of ").append(imageBytes).append(" bytes)");
        }
        return sb.toString();
    }

    /** Raw 16-bit mono, or Opus packets of the start's sizes (input bytes per output samples). */
    private long audioMs() {
        long pcmBytes = audioBytes;
        JsonObject extra = start.has("extraInfo") ? start.getAsJsonObject("extraInfo") : null;
        if (start.has("codec") && "opus".equals(start.get("codec").getAsString()) && extra != null
                && extra.get("opusInputPackageSize").getAsInt() > 0) {
            pcmBytes = audioBytes * extra.get("opusOutputPackageSize").getAsInt() * 2 / extra.get("opusInputPackageSize").getAsInt();
        }
        return pcmBytes * 1000 / (16000 * 2);
    }

    private JsonObject asr(String heard, boolean definite) {
        JsonObject r = new JsonObject();
        r.addProperty("code", 200);
        r.addProperty("dialogId", dialogId);
        r.addProperty("textResult", heard);
        r.addProperty("definite", definite);
        r.addProperty("definiteIndex", 0);
        return r;
    }

    /** The reply, while the device's quota lasts. */
    private void answer(WebSocket ws, int dialogId, String heard, boolean tts) {
        if (ANSWERED.merge(device, 1, Integer::sum) > quota) {
            JsonObject r = new JsonObject();
            r.addProperty("code", 400);
            r.addProperty("dialogId", dialogId);
            r.addProperty("msg", "chat quota used up");
            ws.send(r.toString());
            return;
        }
        reply(ws, dialogId, heard, tts);
    }

    /** The reply quoting what was heard: growing text pieces, then its audio if asked for. */
    private void reply(WebSocket ws, int dialogId, String heard, boolean tts) {
        answering = dialogId;
        interrupted.remove(dialogId);
        String answer = "You said: " + heard;
        int pieces = 3;
        for (int i = 1; i <= pieces; i++) {
            JsonObject r = new JsonObject();
            r.addProperty("code", 200);
            r.addProperty("dialogId", dialogId);
            r.addProperty("responseText", answer.substring(0, answer.length() * i / pieces));
            r.addProperty("conversationFinish", i == pieces);
            ws.send(r.toString());
        }
        if (!tts) {
            return;
        }
        JsonObject rate = new JsonObject();
        rate.addProperty("code", 600001);
        rate.addProperty("dialogId", dialogId);
        rate.addProperty("requestId", UUID.randomUUID().toString());
        rate.addProperty("playAudioSampleRate", TTS_RATE);
        ws.send(rate.toString());
        byte[] pcm = AsrSocket.tone(answer.length() * 120L, TTS_RATE);
        new Thread(() -> {
            int index = 0;
            // each piece (200 ms) goes out as the one before it has been spoken
            for (int off = 0; off < pcm.length; off += 6400) {
                if (interrupted.contains(dialogId)) {
                    return;
                }
                byte[] piece = new byte[Math.min(6400, pcm.length - off)];
                System.arraycopy(pcm, off, piece, 0, piece.length);
                ws.send(audioFrame(dialogId, index++, piece));
                try {
                    Thread.sleep(piece.length * 1000L / (TTS_RATE * 2));
                } catch (InterruptedException e) {
                    return;
                }
            }
            if (!interrupted.contains(dialogId)) {
                ws.send(audioFrame(dialogId, index, "finish  ".getBytes(StandardCharsets.UTF_8)));
            }
        }, "chat-tts-" + dialogId).start();
    }

    /** dialogId and index (4 bytes little-endian each), 8 reserved bytes, then the audio. */
    private static ByteString audioFrame(int dialogId, int index, byte[] audio) {
        ByteBuffer b = ByteBuffer.allocate(16 + audio.length).order(ByteOrder.LITTLE_ENDIAN);
        b.putInt(dialogId).putInt(index).put(new byte[8]).put(audio);
        return ByteString.of(b.array());
    }

    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
        webSocket.close(code, reason);
    }
}
