/*
 * Stands in for the speech host's recognition socket (/tis/ai/ws/audio/device/asr): it takes the
 * start, data and stop frames and answers with text derived from the audio it received: a partial
 * line for each chunk, a definite sentence for every two seconds of audio naming its length, the
 * translation (tagged with the languages) and TTS (a tone as long as the sentence) when the start
 * asked for them, and the last package after stop, then closes the socket.
 */
package standin.speech;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Base64;
import java.util.UUID;

import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

final class AsrSocket extends WebSocketListener {
    private static final int SENTENCE_MS = 2000;

    private final String requestId = UUID.randomUUID().toString();
    private JsonObject start;
    /** Audio received so far and the part of it already given as definite sentences, in ms. */
    private long receivedMs;
    private long definiteMs;
    private int definiteIndex;
    private int sequence;

    @Override
    public void onMessage(WebSocket ws, String text) {
        JsonObject frame = JsonParser.parseString(text).getAsJsonObject();
        String type = frame.has("type") ? frame.get("type").getAsString() : "";
        if ("start".equals(type)) {
            start = frame;
        } else if ("data".equals(type) && start != null) {
            receivedMs += durationMs(Base64.getDecoder().decode(frame.get("data").getAsString()).length);
            while (receivedMs - definiteMs >= SENTENCE_MS) {
                sentence(ws, SENTENCE_MS);
            }
            if (receivedMs > definiteMs) {
                ws.send(result(String.format("speech %.2f s", (receivedMs - definiteMs) / 1000.0), false, false).toString());
            }
        } else if ("stop".equals(type) && start != null) {
            if (receivedMs > definiteMs) {
                sentence(ws, receivedMs - definiteMs);
            }
            JsonObject last = result("", true, true);
            ws.send(last.toString());
            // the session is over: the server closes the socket
            ws.close(1000, "finish");
        }
    }

    /** One definite sentence for the next lengthMs of audio, with its translation and TTS if asked. */
    private void sentence(WebSocket ws, long lengthMs) {
        String text = String.format("sentence %d: %.1f s of audio", definiteIndex + 1, lengthMs / 1000.0);
        JsonObject r = result(text, true, false);
        if (start.has("speakerSeparate") && start.get("speakerSeparate").getAsBoolean()) {
            JsonObject speaker = new JsonObject();
            speaker.addProperty("speakerId", "1");
            speaker.addProperty("startTime", definiteMs);
            speaker.addProperty("endTime", definiteMs + lengthMs);
            speaker.addProperty("text", text);
            speaker.addProperty("definiteIndex", definiteIndex);
            JsonArray speakers = new JsonArray();
            speakers.add(speaker);
            r.add("speakerResult", speakers);
        }
        boolean translate = start.has("translate") && start.get("translate").getAsBoolean();
        if (translate) {
            JsonObject t = new JsonObject();
            t.addProperty("text", "[" + str("language") + "->" + str("targetLanguage") + "] " + text);
            t.addProperty("definite", true);
            t.addProperty("definiteIndex", definiteIndex);
            r.add("translateResult", t);
        }
        if (start.has("tts") && start.get("tts").getAsBoolean()) {
            int rate = start.has("ttsSampleRate") ? start.get("ttsSampleRate").getAsInt() : 16000;
            JsonObject play = new JsonObject();
            play.addProperty("code", 600001);
            play.addProperty("requestId", requestId);
            play.addProperty("playAudioSampleRate", rate);
            play.addProperty("playAudioBit", "16bit");
            ws.send(play.toString());
            JsonObject tts = new JsonObject();
            tts.addProperty("streamPiece", Base64.getEncoder().encodeToString(tone(lengthMs, rate)));
            tts.addProperty("index", definiteIndex);
            tts.addProperty("translateIndex", definiteIndex);
            r.add("ttsResult", tts);
        }
        ws.send(r.toString());
        definiteMs += lengthMs;
        definiteIndex++;
    }

    private JsonObject result(String text, boolean definite, boolean lastPackage) {
        JsonObject r = new JsonObject();
        r.addProperty("code", 200);
        r.addProperty("msg", "success");
        r.addProperty("requestId", requestId);
        r.addProperty("textResult", text);
        r.addProperty("definite", definite);
        r.addProperty("definiteIndex", definiteIndex);
        r.addProperty("sequence", sequence++);
        r.addProperty("language", str("language"));
        r.addProperty("isLastPackage", lastPackage);
        return r;
    }

    /** Raw 16-bit mono at the start's sample rate, or Opus packets of the start's sizes (input bytes per output samples). */
    private long durationMs(int bytes) {
        JsonObject extra = start.has("extraInfo") ? start.getAsJsonObject("extraInfo") : null;
        int rate = start.has("sampleRate") ? start.get("sampleRate").getAsInt() : 16000;
        long pcmBytes = bytes;
        if ("opus".equals(str("codec")) && extra != null && extra.get("opusInputPackageSize").getAsInt() > 0) {
            pcmBytes = (long) bytes * extra.get("opusOutputPackageSize").getAsInt() * 2 / extra.get("opusInputPackageSize").getAsInt();
        }
        return pcmBytes * 1000 / (rate * 2L);
    }

    private String str(String key) {
        return start != null && start.has(key) && !start.get(key).isJsonNull() ? start.get(key).getAsString() : null;
    }

    /** A 440 Hz tone of the given length, 16-bit little-endian mono. */
    static byte[] tone(long lengthMs, int rate) {
        int samples = (int) (lengthMs * rate / 1000);
        byte[] pcm = new byte[samples * 2];
        for (int i = 0; i < samples; i++) {
            short s = (short) (Math.sin(2 * Math.PI * 440 * i / rate) * 8000);
            pcm[2 * i] = (byte) s;
            pcm[2 * i + 1] = (byte) (s >> 8);
        }
        return pcm;
    }

    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
        webSocket.close(code, reason);
    }
}
