/*
 * Stands in for the speech host (ainf.tis.cn-beijing.volces.com and the api.starburst.example
 * placeholder) that the speech SDK reaches through NetworkConstants.CUSTOM_DOMAIN: device register
 * and token, the recognition, chat and voice-clone sockets (AsrSocket, ChatSocket, CloneSocket),
 * the LLM stream (server-sent events), one-shot TTS, the interest feed (InterestFeed), upload
 * signing with its object storage (ObjectStorage), and the transcription and summary tasks (an
 * uploaded audio file is "processing" at its first query). Every business call must carry a token
 * and sign that DeviceAuth accepts, else it gets 401. Translation, summary and speech are plain
 * stand-ins derived from the input.
 */
package standin.speech;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Base64;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import standin.StandIns;

public final class SpeechServer implements StandIns.Route {
    /** taskId -> the finished task's result. */
    private final Map<String, JsonObject> tasks = new ConcurrentHashMap<>();
    /** taskIds of audio tasks not yet queried (still transcribing) */
    private final Set<String> transcribing = ConcurrentHashMap.newKeySet();

    @Override
    public MockResponse serve(RecordedRequest request) throws Exception {
        String path = request.getRequestUrl().encodedPath();
        switch (path) {
            case "/tis/device/register":
                return register(json(request));
            case "/tis/device/token/get":
                return token(json(request));
            case "/tis/ai/ws/audio/device/asr":
                return DeviceAuth.check(request) == null
                        ? reply(401, error(401, "token or sign refused"))
                        : new MockResponse().withWebSocketUpgrade(new AsrSocket());
            case "/tis/ai/ws/audio/device/chat":
                DeviceAuth.Token chatDevice = DeviceAuth.check(request);
                return chatDevice == null
                        ? reply(401, error(401, "token or sign refused"))
                        : new MockResponse().withWebSocketUpgrade(new ChatSocket(chatDevice));
            case "/tis/ai/ws/audio/device/voiceclone":
                DeviceAuth.Token device = DeviceAuth.check(request);
                return device == null
                        ? reply(401, error(401, "token or sign refused"))
                        : new MockResponse().withWebSocketUpgrade(new CloneSocket(device));
            case "/tis/ai/interest/tag/get":
            case "/tis/ai/interest/content/get":
            case "/starburst/ai/tos/sign":
                DeviceAuth.Token caller = DeviceAuth.check(request);
                if (caller == null) {
                    return reply(401, error(401, "token or sign refused"));
                }
                if (path.endsWith("/sign")) {
                    return reply(200, ObjectStorage.sign(request, caller));
                }
                return reply(200, path.endsWith("/tag/get") ? InterestFeed.tags() : InterestFeed.content(request, json(request)));
            case ObjectStorage.BUCKET_PATH:
                return ObjectStorage.upload(request);
            case "/tis/ai/device/llm/stream":
            case "/starburst/ai/tts":
            case "/tis/ai/audio/device/asr/byfile/create":
            case "/tis/ai/audio/device/asr/byfile/create/simple":
            case "/tis/ai/audio/device/asr/byfile/query":
            case "/tis/ai/audio/device/asr/byfile/query/simple":
                if (DeviceAuth.check(request) == null) {
                    return reply(401, error(401, "token or sign refused"));
                }
                JsonObject body = json(request);
                if (path.equals("/tis/ai/device/llm/stream")) {
                    return llmStream(body);
                } else if (path.equals("/starburst/ai/tts")) {
                    return tts(JsonParser.parseString(body.get("RequestJson").getAsString()).getAsJsonObject());
                } else if (path.contains("/create")) {
                    return createTask(body);
                }
                return queryTask(body);
            default:
                return InterestFeed.file(request);
        }
    }

    private MockResponse register(JsonObject body) {
        String secret = DeviceAuth.register(str(body, "productKey"), str(body, "deviceName"), str(body, "random"), str(body, "sign"));
        if (secret == null) {
            return reply(401, error(1002, "register sign refused"));
        }
        JsonObject r = ok();
        r.addProperty("deviceSecret", secret);
        return reply(200, r);
    }

    private MockResponse token(JsonObject body) {
        DeviceAuth.Token token = DeviceAuth.issueToken(str(body, "appid"), str(body, "productKey"), str(body, "deviceName"),
                body.has("timestamp") ? body.get("timestamp").getAsLong() : 0, str(body, "sign"));
        if (token == null) {
            return reply(401, error(1002, "token sign refused"));
        }
        JsonObject r = ok();
        r.addProperty("token", DeviceAuth.store(token));
        r.addProperty("appId", token.appId);
        r.addProperty("expireTime", token.expireTime);
        return reply(200, r);
    }

    /** The answer streamed in pieces of a few characters, then an empty event with complete=true. */
    private MockResponse llmStream(JsonObject body) {
        String text = str(body, "text");
        String scene = str(body, "scene");
        String answer;
        if ("translate".equals(scene)) {
            JsonObject param = body.getAsJsonObject("translateParam");
            answer = "[" + str(param, "language") + "->" + str(param, "targetLanguage") + "] " + text;
        } else if ("summary".equals(scene)) {
            answer = "[summary, " + text.length() + " chars] " + firstSentence(text);
        } else {
            // Any scene other than translate or summary gets its input text echoed back behind the
            // scene name, not a generated answer as the real language model would give.
            answer = "[" + scene + "] " + text;
        }
        String requestId = UUID.randomUUID().toString();
        StringBuilder events = new StringBuilder();
        for (int i = 0; i < answer.length(); i += 6) {
            events.append(event(requestId, answer.substring(i, Math.min(answer.length(), i + 6)), false));
        }
        events.append(event(requestId, "", true));
        return new MockResponse().setHeader("Content-Type", "text/event-stream").setBody(events.toString());
    }

    private static String event(String requestId, String delta, boolean complete) {
        JsonObject e = ok();
        e.addProperty("requestId", requestId);
        e.addProperty("llmResponse", delta);
        e.addProperty("complete", complete);
        return "data: " + e + "\n\n";
    }

    /** A 440 Hz tone, 120 ms per character of the text (at speed 1). */
    private MockResponse tts(JsonObject requestJson) {
        String text = str(requestJson.getAsJsonObject("request"), "text");
        JsonObject audio = requestJson.getAsJsonObject("audio");
        float speed = audio.has("speed_ratio") ? audio.get("speed_ratio").getAsFloat() : 1f;
        int rate = audio.has("rate") ? audio.get("rate").getAsInt() : 16000;
        byte[] pcm = AsrSocket.tone((long) (text.length() * 120 / Math.max(speed, 0.1f)), rate);
        JsonObject resp = new JsonObject();
        resp.addProperty("reqid", str(requestJson.getAsJsonObject("request"), "reqid"));
        resp.addProperty("data", Base64.getEncoder().encodeToString(pcm));
        JsonObject r = ok();
        r.add("resp", resp);
        return reply(200, r);
    }

    private MockResponse createTask(JsonObject body) {
        String text = str(body, "text");
        String taskId = UUID.randomUUID().toString();
        if (text == null) {
            byte[] audio = str(body, "fileId") == null ? null : ObjectStorage.get(str(body, "fileId"));
            if (audio == null) {
                return reply(400, error(400, "no such file"));
            }
            int rate = body.has("sampleRate") && body.get("sampleRate").getAsInt() > 0 ? body.get("sampleRate").getAsInt() : 16000;
            text = "录音" + (audio.length * 1000L / (rate * 2)) + "毫秒（" + str(body, "format") + "/" + str(body, "codec") + "）。已转写。";
            transcribing.add(taskId);
        }
        JsonObject result = ok();
        result.addProperty("taskId", taskId);
        result.addProperty("requestId", UUID.randomUUID().toString());
        result.addProperty("text", text);
        if (body.has("summary") && body.get("summary").getAsBoolean()) {
            result.addProperty("summary", "[summary " + str(body, "language") + "] " + firstSentence(text));
        }
        tasks.put(taskId, result);
        JsonObject r = ok();
        r.addProperty("taskId", taskId);
        return reply(200, r);
    }

    private MockResponse queryTask(JsonObject body) {
        JsonObject result = tasks.get(str(body, "taskId"));
        if (result != null && transcribing.remove(str(body, "taskId"))) {
            return reply(200, error(2001, "transcribing"));
        }
        return result == null ? reply(200, error(404, "no such task")) : reply(200, result);
    }

    private static String firstSentence(String text) {
        for (int i = 0; i < text.length(); i++) {
            if ("。.!?！？\n".indexOf(text.charAt(i)) >= 0) {
                return text.substring(0, i + 1);
            }
        }
        return text;
    }

    private static JsonObject json(RecordedRequest request) {
        String body = request.getBody().clone().readUtf8();
        return body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
    }

    private static String str(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static JsonObject ok() {
        JsonObject r = new JsonObject();
        r.addProperty("code", 200);
        r.addProperty("msg", "success");
        return r;
    }

    private static JsonObject error(int code, String msg) {
        JsonObject r = new JsonObject();
        r.addProperty("code", code);
        r.addProperty("msg", msg);
        return r;
    }

    private static MockResponse reply(int status, JsonObject body) {
        return new MockResponse().setResponseCode(status).setHeader("Content-Type", "application/json").setBody(body.toString());
    }
}
