/*
 * Bridges a voice chat SDK to a JavaScript bridge: `handle` dispatches ten `voicechat.*` method
 * names to handler methods that start, stop or interrupt a conversation, send text, set speech
 * speed, query or edit stored chat history, and list speakers. SDK events arrive through
 * `voiceChatCallback` and are forwarded as `voicechat.*` events through `eventSink`. Synthesized
 * speech is queued on `ttsPlayer`, with playback start and end routed either to a Bluetooth device
 * handler or to the manager, depending on `bleMode`. The fields `sessionId`, `currentDialogId`,
 * `playingDialogIds` and `bleMode` are shared between bridge calls and SDK callbacks. They are
 * reset by `startVoiceChat2`, so a session must be started before its events are tracked.
 */
package app.bridge.handler;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.pellanex.sdk.api.IVoiceChatCallback;
import com.pellanex.sdk.api.IVoiceChatManager;
import com.pellanex.sdk.core.model.VoiceChatIntent;
import com.pellanex.sdk.req.VcSpeaker;

import app.util.DataUtils;
import bridge.BridgeMethodHandler;
import bridge.JsBridgeController;
import bridge.ResponseCallback;
import logging.StarBurstSdk;
import platform.ChatHistory;
import host.PermissionChecker;
import host.TtsPlayer;
import app.bridge.model.MethodCall;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class VoiceChatBridgeHandler implements BridgeMethodHandler {
    public static final String logTag = "VoiceChatBridgeHandler";

    public final JsBridgeController eventSink;
    public final Context appContext;
    public final PermissionChecker permissionGate;
    public final TtsPlayer ttsPlayer;
    public final ChatHistory chatHistory;

    /**
     * Set to a new value by each start and used to tag stored ASR and response text; history is
     * skipped while it is empty.
     */
    public volatile String sessionId;
    /**
     * Dialog ids whose playback start has already been announced; `add` returning true marks the
     * first speech chunk of a dialog.
     */
    public final Set<Integer> playingDialogIds = Collections.synchronizedSet(new HashSet<>());
    /**
     * Dialog whose speech is playing now; 0 means none, and any id of 0 or below is treated as no
     * dialog.
     */
    public volatile int currentDialogId = 0;
    /**
     * Chosen at start from the record type; it decides whether playback start, stop and end go to
     * the Bluetooth device handler or to the manager.
     */
    public volatile boolean bleMode;

    /**
     * Registered with the manager just before each start, so every SDK event below reaches the
     * bridge as a `voicechat.*` event.
     */
    public final IVoiceChatCallback voiceChatCallback = new IVoiceChatCallback() {
        @Override
        public void onStateChange(int dialogId, String msg) {
            // A new "start" state always cuts off whatever is playing, while any other state only
            // cuts off speech that belongs to a different dialog.
            if ("start".equals(msg)) {
                forceStopCurrentTts("state:start");
            } else {
                stopPreviousTtsIfNeeded(dialogId, "state:" + msg);
            }
            Map<String, Object> map = new HashMap<>();
            map.put("dialogId", dialogId);
            map.put("state", msg);
            eventSink.sendEvent("voicechat.state", map);
        }

        // The state is forwarded without a dialog id and without touching playback.
        @Override
        public void onStateChange(String msg) {
            Map<String, Object> map = new HashMap<>();
            map.put("state", msg);
            eventSink.sendEvent("voicechat.state", map);
        }

        @Override
        public void onAsr(int dialogId, boolean isPartial, String text) {
            // A reply for a new dialog stops the previous dialog's speech before the text is
            // forwarded.
            stopPreviousTtsIfNeeded(dialogId, "asr");
            Map<String, Object> map = new HashMap<>();
            map.put("dialogId", dialogId);
            map.put("definite", isPartial);
            map.put("text", text);
            eventSink.sendEvent("voicechat.asr", map);
            // Text is stored only when the flag is true, the text is non-empty, a history store
            // exists and a session was started; ASR text is stored with 0 and response text with 1
            // to tell the two sources apart.
            if (isPartial && !TextUtils.isEmpty(text) && chatHistory != null && !TextUtils.isEmpty(sessionId)) {
                chatHistory.addMessage(sessionId, dialogId, 0, text, System.currentTimeMillis());
            }
        }

        // The rate reported here is not used; `onSpeech` passes the rate given with each chunk
        // instead.
        @Override
        public void onTtsSampleRate(int sampleRate, int bitRate) {
        }

        @Override
        public void onSpeech(int channelCount, int dialogId, int sampleRate, byte[] speechBytes) {
            // The manager is fetched before the stop check, so a failing SDK lookup throws out of
            // this callback before any chunk is queued.
            IVoiceChatManager manager = StarBurstSdk.getInstance().getStarBurstClientApi().getVoiceChatManager();
            stopPreviousTtsIfNeeded(dialogId, "tts");
            // Only the first chunk of a dialog records it as current, starts device or manager
            // playback and emits a "playing" event; later chunks skip this. For example, three
            // chunks for dialog 5 produce one "playing" event.
            if (playingDialogIds.add(dialogId)) {
                currentDialogId = dialogId;
                if (bleMode) {
                    manager.getBluetoothDeviceHandler().syncPlayTtsToDevice(dialogId);
                } else {
                    manager.audioPlayStart();
                }
                Map<String, Object> map = new HashMap<>();
                map.put("dialogId", dialogId);
                map.put("status", "playing");
                eventSink.sendEvent("voicechat.ttsState", map);
            }
            // Empty or null chunks are not queued, but they are still checked for the end marker
            // below.
            if (ttsPlayer != null && speechBytes != null && speechBytes.length > 0) {
                ttsPlayer.enqueue(speechBytes, sampleRate, "16");
            }
            // End of the speech stream: finish once the player has played everything queued.
            if (DataUtils.isFinishMessage(speechBytes)) {
                if (ttsPlayer != null) {
                    // Deferring the finish until queued audio has played keeps the "finished"
                    // event and the playback-end call from arriving while sound is still coming
                    // out.
                    ttsPlayer.runAfterPlayback(() -> finishTtsForDialog(dialogId));
                } else {
                    finishTtsForDialog(dialogId);
                }
            }
        }

        @Override
        public void onAudioFileSave(String s) {
        }

        @Override
        public void onIntent(VoiceChatIntent intent, int dialogId, String content) {
            // The intent is forwarded as its string form, or as "" when null, along with the raw
            // content.
            stopPreviousTtsIfNeeded(dialogId, "intent");
            Map<String, Object> map = new HashMap<>();
            map.put("dialogId", dialogId);
            map.put("intent", intent != null ? intent.toString() : "");
            map.put("rawMessage", content);
            eventSink.sendEvent("voicechat.intent", map);
        }

        @Override
        public void onResponse(int dialogId, boolean isPartial, String text) {
            stopPreviousTtsIfNeeded(dialogId, "response");
            Map<String, Object> map = new HashMap<>();
            map.put("dialogId", dialogId);
            map.put("definite", isPartial);
            map.put("text", text);
            eventSink.sendEvent("voicechat.response", map);
            if (isPartial && !TextUtils.isEmpty(text) && chatHistory != null && !TextUtils.isEmpty(sessionId)) {
                chatHistory.addMessage(sessionId, dialogId, 1, text, System.currentTimeMillis());
            }
        }

        @Override
        public void onOpen() {
            eventSink.sendEvent("voicechat.open", new HashMap<>());
        }

        // Errors are forwarded as they come; playback state is left as it is.
        @Override
        public void onError(int code, String msg) {
            Map<String, Object> map = new HashMap<>();
            map.put("code", code);
            map.put("message", msg);
            eventSink.sendEvent("voicechat.error", map);
        }

    };

    /**
     * Wrapper used by the deferred end-of-speech runnable and by the direct path when there is no
     * player.
     */
    private void finishTtsForDialog(int dialogId) {
        onTtsPlaybackFinished(dialogId);
    }

    /**
     * Keeps the application context of the given context rather than the context itself; a null
     * context leaves `appContext` null. The player and the history store may be null, and each use
     * checks for that.
     */
    public VoiceChatBridgeHandler(
            JsBridgeController eventSink,
            Context context,
            PermissionChecker permissionGate,
            TtsPlayer ttsPlayer,
            ChatHistory chatHistory) {
        this.eventSink = eventSink;
        this.appContext = context != null ? context.getApplicationContext() : null;
        this.permissionGate = permissionGate;
        this.ttsPlayer = ttsPlayer;
        this.chatHistory = chatHistory;
    }

    /**
     * Must list exactly the names `handle` dispatches; a name added to only one of the two either
     * never arrives or gets "unknown method".
     */
    @Override
    public boolean supports(String method) {
        return "voicechat.start".equals(method)
                || "voicechat.stop".equals(method)
                || "voicechat.interrupt".equals(method)
                || "voicechat.sendText".equals(method)
                || "voicechat.setTtsSpeed".equals(method)
                || "voicechat.getHistory".equals(method)
                || "voicechat.getSessionDetail".equals(method)
                || "voicechat.deleteSession".equals(method)
                || "voicechat.clearHistory".equals(method)
                || "voicechat.getSpeakerList".equals(method);
    }

    @Override
    public void handle(MethodCall call, ResponseCallback callback) {
        String method = call.getMethod();
        if ("voicechat.start".equals(method)) {
            startVoiceChat2(call, callback);
        } else if ("voicechat.stop".equals(method)) {
            stopVoiceChat2(call, callback);
        } else if ("voicechat.interrupt".equals(method)) {
            interrupt2(callback);
        } else if ("voicechat.sendText".equals(method)) {
            sendText(call, callback);
        } else if ("voicechat.setTtsSpeed".equals(method)) {
            setTtsSpeed2(call, callback);
        } else if ("voicechat.getHistory".equals(method)) {
            listSessions(call, callback);
        } else if ("voicechat.getSessionDetail".equals(method)) {
            getSessionDetail(call, callback);
        } else if ("voicechat.deleteSession".equals(method)) {
            deleteSession(call, callback);
        } else if ("voicechat.clearHistory".equals(method)) {
            clearHistory(callback);
        } else if ("voicechat.getSpeakerList".equals(method)) {
            getSpeakerList(callback);
        } else {
            callback.onError(-1, "unknown method: " + method);
        }
    }

    /**
     * Defaults to the "PHONE" record type when params are missing, not a map, or give an empty
     * type. Each start creates a new session id from the current time and clears dialog tracking.
     * BLE mode is chosen by a case-insensitive, trimmed match, so " ble " selects it.
     */
    public final void startVoiceChat2(MethodCall call, final ResponseCallback callback) {
        String recordType = "PHONE";
        String role = null;
        String ttsSpeakerId = null;
        if (call.getParams() instanceof Map) {
            Map<String, Object> params = (Map<String, Object>) call.getParams();
            recordType = getString(params, "recordType", "PHONE");
            role = getString(params, "role", null);
            ttsSpeakerId = getString(params, "ttsSpeakerId", null);
        }
        final String finalRecordType = TextUtils.isEmpty(recordType) ? "PHONE" : recordType;
        final String finalRole = role;
        final String finalTtsSpeakerId = ttsSpeakerId;
        sessionId = "vc_" + System.currentTimeMillis();
        playingDialogIds.clear();
        currentDialogId = 0;
        bleMode = "BLE".equalsIgnoreCase(finalRecordType.trim());

        // Wrapped in a runnable so it can run either right away or later, from the permission
        // result.
        Runnable start = () -> startVoiceChatSdk(finalTtsSpeakerId, finalRole, callback);
        // The record permission is only requested outside BLE mode.
        if (!bleMode && permissionGate != null && !permissionGate.hasPermission("record_audio")) {
            // Returns without answering; the callback is answered later by `onRecordPermission` or
            // by the SDK start.
            permissionGate.requestPermissions(new String[]{"record_audio"}, granted -> onRecordPermission(start, callback, granted));
            return;
        }
        start.run();
    }

    /**
     * A result map without the "record_audio" key counts as denied and answers error 1000.
     */
    public static void onRecordPermission(Runnable start, ResponseCallback callback, Map<String, Boolean> granted) {
        Boolean ok = granted.get("record_audio");
        if (Boolean.TRUE.equals(ok)) {
            start.run();
        } else {
            callback.onError(1000, "audioRecoder error： no record permission");
        }
    }

    /**
     * Stops local playback from any earlier session, sets a speaker only when an id or a role is
     * given (using "" for the missing one), registers the callback and then starts in BLE or phone
     * mode. On success it returns the session id; any exception becomes error -1 with its message
     * or a fallback text.
     */
    private void startVoiceChatSdk(String ttsSpeakerId, String role, ResponseCallback callback) {
        try {
            IVoiceChatManager manager = StarBurstSdk.getInstance().getStarBurstClientApi().getVoiceChatManager();
            if (ttsPlayer != null) {
                ttsPlayer.stop();
            }
            if (!TextUtils.isEmpty(ttsSpeakerId) || !TextUtils.isEmpty(role)) {
                VcSpeaker speaker = new VcSpeaker();
                speaker.setId(ttsSpeakerId != null ? ttsSpeakerId : "");
                speaker.setRole(role != null ? role : "");
                manager.setVcSpeaker(speaker);
            }
            manager.setVoiceChatCallback(voiceChatCallback);
            if (bleMode) {
                manager.getBluetoothDeviceHandler().startVoiceChat();
            } else {
                manager.startVoiceChat();
            }
            Map<String, Object> data = new HashMap<>();
            data.put("sessionId", sessionId);
            callback.onSuccess(data);
        } catch (Exception e) {
            callback.onError(-1, e.getMessage() != null ? e.getMessage() : "voicechat.start failed");
        }
    }

    /**
     * Stops local playback first. In BLE mode the "dialogId" param (default 0) is passed as the
     * argument to the device handler's stop. Session id and dialog tracking are left as they are.
     */
    public final void stopVoiceChat2(MethodCall call, ResponseCallback callback) {
        try {
            if (ttsPlayer != null) {
                ttsPlayer.stop();
            }
            IVoiceChatManager manager = StarBurstSdk.getInstance().getStarBurstClientApi().getVoiceChatManager();
            if (bleMode) {
                int deviceId = 0;
                if (call.getParams() instanceof Map) {
                    Map<String, Object> params = (Map<String, Object>) call.getParams();
                    deviceId = getInt(params, "dialogId", 0);
                }
                manager.getBluetoothDeviceHandler().stopVoiceChat(deviceId);
            } else {
                manager.stopVoiceChat();
            }
            callback.onSuccess(null);
        } catch (Exception e) {
            callback.onError(-1, e.getMessage() != null ? e.getMessage() : "voicechat.stop failed");
        }
    }

    /**
     * Local playback is stopped before the SDK interrupt, so queued audio does not keep playing
     * after the interrupt.
     */
    public final void interrupt2(ResponseCallback callback) {
        try {
            if (ttsPlayer != null) {
                ttsPlayer.stop();
            }
            StarBurstSdk.getInstance().getStarBurstClientApi().getVoiceChatManager().interrupt();
            callback.onSuccess(null);
        } catch (Exception e) {
            callback.onError(-1, e.getMessage() != null ? e.getMessage() : "voicechat.interrupt failed");
        }
    }

    /**
     * Requires a map with a non-empty "query"; "needTts" defaults to true and also accepts the
     * string "true".
     */
    public final void sendText(MethodCall call, ResponseCallback callback) {
        String query = "";
        boolean needTts = true;
        if (call.getParams() instanceof Map) {
            Map<String, Object> params = (Map<String, Object>) call.getParams();
            query = getString(params, "query", "");
            needTts = getBoolean(params, "needTts", true);
        } else {
            callback.onError(-1, "params must be object");
            return;
        }
        if (TextUtils.isEmpty(query)) {
            callback.onError(-1, "query is required");
            return;
        }
        try {
            StarBurstSdk.getInstance().getStarBurstClientApi().getVoiceChatManager().requestByText(query, needTts);
            callback.onSuccess(null);
        } catch (Exception e) {
            callback.onError(-1, e.getMessage() != null ? e.getMessage() : "voicechat.sendText failed");
        }
    }

    /**
     * Non-map params are rejected, and a missing or unparsable "ttsSpeed" falls back to 1.0.
     */
    public final void setTtsSpeed2(MethodCall call, ResponseCallback callback) {
        float speed = 1.0f;
        if (call.getParams() instanceof Map) {
            Map<String, Object> params = (Map<String, Object>) call.getParams();
            speed = getFloat(params, "ttsSpeed", 1.0f);
        } else {
            callback.onError(-1, "params must be object");
            return;
        }
        // Clamp the speed to the range 0.8 .. 2.0.
        if (speed < 0.8f) {
            speed = 0.8f;
        }
        if (speed > 2.0f) {
            speed = 2.0f;
        }
        try {
            StarBurstSdk.getInstance().getStarBurstClientApi().getVoiceChatManager().setTtsSpeed(speed);
            callback.onSuccess(null);
        } catch (Exception e) {
            callback.onError(-1, e.getMessage() != null ? e.getMessage() : "voicechat.setTtsSpeed failed");
        }
    }

    /**
     * Page size defaults to 50. A limit of 0 or below becomes 50, anything above 100 becomes 100,
     * and a negative offset becomes 0, so limit 500 with offset -3 reads 100 sessions from offset
     * 0.
     */
    public final void listSessions(MethodCall call, ResponseCallback callback) {
        int limit = 50;
        int offset = 0;
        if (call.getParams() instanceof Map) {
            Map<String, Object> params = (Map<String, Object>) call.getParams();
            limit = getInt(params, "limit", 50);
            offset = getInt(params, "offset", 0);
        }
        if (limit <= 0) {
            limit = 50;
        }
        if (limit > 100) {
            limit = 100;
        }
        if (offset < 0) {
            offset = 0;
        }
        // Without a history store the reply is an empty list; a null result from the store is
        // passed on as null.
        List<ChatHistory.ChatSession> list = chatHistory != null ? chatHistory.listSessions(limit, offset) : new ArrayList<>();
        // The list view leaves out the messages of each session.
        if (list != null) {
            // The `messages` field is cleared on the very session objects returned by the store.
            for (ChatHistory.ChatSession s : list) {
                if (s != null) {
                    s.messages = null;
                }
            }
        }
        Map<String, Object> data = new HashMap<>();
        data.put("list", list);
        callback.onSuccess(data);
    }

    public final void getSessionDetail(MethodCall call, ResponseCallback callback) {
        String sessionId = null;
        if (call.getParams() instanceof Map) {
            Map<String, Object> params = (Map<String, Object>) call.getParams();
            sessionId = getString(params, "sessionId", null);
        }
        if (TextUtils.isEmpty(sessionId)) {
            callback.onError(-1, "sessionId required");
            return;
        }
        // A missing history store is reported the same way as an unknown session, with code 404.
        ChatHistory.ChatSession session = chatHistory != null ? chatHistory.getSession(sessionId) : null;
        if (session == null) {
            callback.onError(404, "session not found");
            return;
        }
        Map<String, Object> data = new HashMap<>();
        data.put("session", session);
        callback.onSuccess(data);
    }

    /**
     * Replies success whenever a non-empty session id is given, whether or not a store exists or
     * the session was found.
     */
    public final void deleteSession(MethodCall call, ResponseCallback callback) {
        if (!(call.getParams() instanceof Map)) {
            callback.onError(-1, "params must be object");
            return;
        }
        Map<String, Object> params = (Map<String, Object>) call.getParams();
        String sessionId = getString(params, "sessionId", null);
        if (TextUtils.isEmpty(sessionId)) {
            callback.onError(-1, "sessionId required");
            return;
        }
        if (chatHistory != null) {
            chatHistory.deleteSession(sessionId);
        }
        callback.onSuccess(null);
    }

    public final void clearHistory(ResponseCallback callback) {
        if (chatHistory != null) {
            chatHistory.clearAll();
        }
        callback.onSuccess(null);
    }

    /**
     * The reply is sent from the SDK's speaker-list callback; only exceptions thrown while making
     * the request are turned into errors here.
     */
    public final void getSpeakerList(final ResponseCallback callback) {
        try {
            StarBurstSdk.getInstance().getStarBurstClientApi().getVoiceChatManager().getVcSpeakerList(vcSpeakers ->
                    replySpeakers(callback, vcSpeakers));
        } catch (Exception e) {
            callback.onError(-1, e.getMessage() != null ? e.getMessage() : "getSpeakerList failed");
        }
    }

    /**
     * Converts each speaker into a map with id, name, type and role; a null list gives an empty
     * list instead of an error.
     */
    public static void replySpeakers(ResponseCallback callback, List<VcSpeaker> vcSpeakers) {
        List<Map<String, Object>> list = new ArrayList<>();
        if (vcSpeakers != null) {
            for (VcSpeaker item : vcSpeakers) {
                Map<String, Object> info = new HashMap<>();
                info.put("id", item.getId());
                info.put("name", item.getName());
                info.put("type", item.getType());
                info.put("role", item.getRole());
                list.add(info);
            }
        }
        Map<String, Object> data = new HashMap<>();
        data.put("list", list);
        callback.onSuccess(data);
    }

    /**
     * Clears the dialog from tracking and resets `currentDialogId` only when it still points at
     * this dialog, so a late finish for an old dialog does not clear a newer one. SDK failures are
     * logged, and the "finished" event is emitted in any case.
     */
    public final void onTtsPlaybackFinished(int dialogId) {
        playingDialogIds.remove(dialogId);
        if (currentDialogId == dialogId) {
            currentDialogId = 0;
        }
        try {
            IVoiceChatManager manager = StarBurstSdk.getInstance().getStarBurstClientApi().getVoiceChatManager();
            if (bleMode) {
                manager.getBluetoothDeviceHandler().syncStopPlayTtsToDevice(dialogId);
            } else {
                manager.audioPlayEnd();
            }
        } catch (Exception e) {
            Log.w(logTag, "onTtsPlaybackFinished sync error", e);
        }
        Map<String, Object> map = new HashMap<>();
        map.put("dialogId", dialogId);
        map.put("status", "finished");
        eventSink.sendEvent("voicechat.ttsState", map);
    }

    /**
     * Cuts off the speech of the current dialog when events for a different, positive dialog id
     * arrive. For example, with current 3 and incoming 4, current becomes 0, 3 is removed from
     * tracking, the player stops, the device or manager is told playback ended, and a "stopped"
     * event names 3 and the source. An incoming id of 0 or below, no current dialog, or the same
     * dialog changes nothing.
     */
    public final void stopPreviousTtsIfNeeded(int incomingDialogId, String source) {
        if (incomingDialogId <= 0) {
            return;
        }
        int prev = currentDialogId;
        if (prev <= 0 || prev == incomingDialogId) {
            return;
        }
        // State is reset before the calls that may throw, so a failing stop never leaves the old
        // dialog marked as current.
        currentDialogId = 0;
        playingDialogIds.remove(prev);

        // Each step is wrapped on its own, so a failure in one still lets the later ones run.
        try {
            if (ttsPlayer != null) {
                ttsPlayer.stop();
            }
        } catch (Throwable ignored) {
        }
        try {
            IVoiceChatManager manager = StarBurstSdk.getInstance().getStarBurstClientApi().getVoiceChatManager();
            if (bleMode) {
                manager.getBluetoothDeviceHandler().syncStopPlayTtsToDevice(prev);
            } else {
                manager.audioPlayEnd();
            }
        } catch (Throwable e) {
            Log.w(logTag, "stopPreviousTtsIfNeeded sync error, source=" + source + ", prev=" + prev + ", cur=" + incomingDialogId, e);
        }
        try {
            Map<String, Object> map = new HashMap<>();
            map.put("dialogId", prev);
            map.put("status", "stopped");
            map.put("by", source);
            eventSink.sendEvent("voicechat.ttsState", map);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Same teardown as `stopPreviousTtsIfNeeded` but without comparing dialog ids; it does nothing
     * only when no dialog is current.
     */
    public final void forceStopCurrentTts(String source) {
        int prev = currentDialogId;
        if (prev <= 0) {
            return;
        }
        Log.i(logTag, "forceStopCurrentTts, prev=" + prev + ", source=" + source);
        currentDialogId = 0;
        playingDialogIds.remove(prev);

        try {
            if (ttsPlayer != null) {
                ttsPlayer.stop();
            }
        } catch (Throwable ignored) {
        }
        try {
            IVoiceChatManager manager = StarBurstSdk.getInstance().getStarBurstClientApi().getVoiceChatManager();
            if (bleMode) {
                manager.getBluetoothDeviceHandler().syncStopPlayTtsToDevice(prev);
            } else {
                manager.audioPlayEnd();
            }
        } catch (Throwable e) {
            Log.w(logTag, "forceStopCurrentTts sync error, source=" + source + ", prev=" + prev, e);
        }
        try {
            Map<String, Object> map = new HashMap<>();
            map.put("dialogId", prev);
            map.put("status", "stopped");
            map.put("by", source);
            eventSink.sendEvent("voicechat.ttsState", map);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Boolean values pass through as they are; anything else is true only when its text is "true"
     * in any case, so "yes" or 1 gives false.
     */
    public static boolean getBoolean(Map<String, Object> params, String key, boolean def) {
        Object v = params.get(key);
        if (v == null) return def;
        if (v instanceof Boolean) return (Boolean) v;
        return "true".equalsIgnoreCase(v.toString());
    }

    /**
     * Numbers are converted directly; other values are parsed from their text, and a parse failure
     * returns the default.
     */
    public static float getFloat(Map<String, Object> params, String key, float def) {
        Object v = params.get(key);
        if (v == null) return def;
        if (v instanceof Number) return ((Number) v).floatValue();
        try {
            return Float.parseFloat(v.toString());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /**
     * Numbers are truncated by `intValue`, so 2.9 gives 2, but the string "2.9" fails to parse and
     * returns the default.
     */
    public static int getInt(Map<String, Object> params, String key, int def) {
        Object v = params.get(key);
        if (v == null) return def;
        if (v instanceof Number) return ((Number) v).intValue();
        try {
            return Integer.parseInt(v.toString());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /**
     * Any non-null value is turned into its text, so 5 becomes "5"; only a missing key or a null
     * value returns the default.
     */
    public static String getString(Map<String, Object> params, String key, String def) {
        Object v = params.get(key);
        return v != null ? v.toString() : def;
    }
}
