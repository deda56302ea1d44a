/*
 * Bridges JavaScript channel calls to the speech SDK for live recording with recognition and
 * translation, to streamed text translation, and to a history repository. handle dispatches each
 * channel name, from the same set that supports accepts, to a method that reads a params map with
 * the lenient getters and answers through the ResponseCallback. startByAudio validates languages
 * against the feature manager, asks for the record permission when not using BLE, then runs
 * startRecording, which resets the session fields and hands a RecognitionCallback to the SDK.
 * stopRecording ends whichever recorder the session started, and a telephony listener stops call
 * sessions when the call ends.
 */
package app.bridge.handler;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.telecom.TelecomManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyCallback;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.pellanex.sdk.api.ISpeechProcessingCallback;
import com.pellanex.sdk.api.ISplitRequestCallback;
import com.pellanex.sdk.core.asr.AsrBtDataManager;
import com.pellanex.sdk.core.feature.TcFeatureDecision;
import com.pellanex.sdk.core.feature.TcFeatureManager;
import com.pellanex.sdk.core.recorder.BaseAudioRecorder;
import com.pellanex.sdk.core.recorder.StarburstAudioRecorder;
import com.garnevo.sdk.req.AsrSse;
import com.pellanex.sdk.req.LanguageType;
import com.garnevo.sdk.req.TTsFormat;
import com.garnevo.sdk.req.TTsType;

import bridge.BridgeMethodHandler;
import bridge.JsBridgeController;
import bridge.ResponseCallback;
import logging.StarBurstSdk;
import app.bridge.model.MethodCall;
import host.HistoryRepository;
import host.PermissionChecker;
import app.bridge.support.SessionAware;
import host.TtsPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 实时语音识别（实时录音）能力的 bridge handler。
 *
 * 对应 JS channel：
 * - translate.startByAudio
 * - translate.stop
 * - translate.byTextWithSplit
 * - translate.cancelSplitRequest
 * - translate.saveResult
 * - translate.updateSessionMeta
 * - translate.getRecordingState
 */
public class TranslateBridgeHandler implements BridgeMethodHandler {

    public static final String TAG = "TranslateBridgeHandler";

    /**
     * Sink for pushed events, shared with every RecognitionCallback and split-request callback
     * this handler creates.
     */
    public final JsBridgeController bridge;
    public final Context context;
    public final PermissionChecker permissionChecker;
    // TTS 音频播放，停止时调用 stop()
    public final TtsPlayer audioSource;
    /**
     * May be null; history writes are then skipped, lists come back empty and detail lookups
     * answer 404.
     */
    public final HistoryRepository historyStore;

    /**
     * True only while a session started over BLE is running; stopRecording reads it to choose the
     * device stop call.
     */
    public volatile boolean bluetoothRecord;

    /**
     * Device record type (1 or 2 from recordTypeOf) used to start the BLE session and passed again
     * when stopping it.
     */
    public volatile int recordType;

    // 最近一次录音会话（用于保存识别结果时落库）
    public volatile String requestId;
    /**
     * Set in startRecording and used as the record time of every segment that RecognitionCallback
     * saves.
     */
    public volatile long startTime;
    /**
     * Both flags are cleared at each start, so meta and language are written to history at most
     * once per session.
     */
    public volatile boolean metaSaved;
    public volatile boolean languageSaved;
    /**
     * sessionType and title come from the latest startByAudio params; sessionType also chooses the
     * feature key, the device record type and whether call monitoring runs.
     */
    public volatile String sessionType;
    public volatile String title;

    // 通话识别时，记录是否处于通话状态（用于监听挂断自动 stop）
    public volatile boolean inCall;
    /**
     * Read and changed together with the listener fields inside the synchronized start and release
     * methods.
     */
    public volatile boolean telephonyListening;
    /**
     * Fetched lazily by isPhoneInCall or startTelephonyListener and then reused.
     */
    public TelephonyManager telephonyManager;
    public PhoneStateListener phoneStateListener;
    public TelephonyStateCallback telephonyCallback;

    /**
     * Channel names; each one must appear in both supports and handle to be reachable.
     */
    private static final String C_START_BY_AUDIO = "translate.startByAudio";
    private static final String C_STOP = "translate.stop";
    private static final String C_TRANSLATE_BY_TEXT_WITH_SPLIT = "translate.byTextWithSplit";
    private static final String C_TRANSLATE_CANCEL_SPLIT = "translate.cancelSplitRequest";
    private static final String C_SAVE_RESULT = "translate.saveResult";
    private static final String C_UPDATE_SESSION_META = "translate.updateSessionMeta";
    private static final String C_UPDATE_SESSION_TASK = "translate.updateSessionTaskId";
    private static final String C_UPDATE_SESSION_AUDIO = "translate.updateSessionAudioPath";

    private static final String C_UPDATE_SESSION_LANG = "translate.updateSessionLanguage";

    private static final String C_UPDATE_SESSION_SUMMARY = "translate.updateSessionSummary";

    private static final String C_GET_HISTORY = "translate.getHistory";
    private static final String C_GET_SESSION_DETAIL = "translate.getSessionDetail";
    private static final String C_DELETE_SESSION = "translate.deleteSession";
    private static final String C_CLEAR_HISTORY = "translate.clearHistory";
    private static final String C_GET_RECORDING_STATE = "translate.getRecordingState";
    private static final String C_IS_IN_CALL = "translate.isInCall";


    private static final String C_GET_DEVICE_SESSION_STATE = "record.getDeviceSessionState";
    private static final String C_GET_PHONE_SESSION_STATE = "record.getPhoneSessionState";


    public TranslateBridgeHandler(
            JsBridgeController bridge,
            Context context,
            PermissionChecker permissionChecker,
            TtsPlayer audioSource,
            HistoryRepository historyStore
    ) {
        this.bridge = bridge;
        // The application context is kept instead of the caller's. With a null context,
        // isPhoneInCall returns false and startTelephonyListener does nothing.
        this.context = context == null ? null : context.getApplicationContext();
        this.permissionChecker = permissionChecker;
        this.audioSource = audioSource;
        this.historyStore = historyStore;
    }

    /**
     * Distinguishes a missing key from a null value: {} gives null and {"type": null} gives "", so
     * callers can use null to mean "not provided".
     */
    public static String getString(Map<String, Object> map, String key) {
        if (map == null || !map.containsKey(key)) return null;
        Object v = map.get(key);
        return v == null ? "" : v.toString();
    }

    /**
     * Unlike getString, a null value and a missing key both yield def; for example
     * {"fromLanguage": null} gives "zh-CN" in startByAudio.
     */
    public static String getStringOrDefault(Map<String, Object> map, String key, String def) {
        Object v = map.get(key);
        return v == null ? def : v.toString();
    }

    /**
     * Matches after trimming, case-insensitively for the three latin names (" Call_Record " counts
     * as a call), and by substring of the raw text for the listed keyword.
     */
    public static boolean isCallScenario(String sessionType) {
        if (sessionType == null) return false;
        String raw = sessionType.trim();
        String norm = raw.toLowerCase();
        return "call_record".equals(norm)
                || "call".equals(norm)
                || "callrecord".equals(norm)
                || raw.contains("通话");
    }

    /**
     * Same matching as isCallScenario: 2 for a call session, 1 for everything else, including
     * null.
     */
    public static int recordTypeOf(String sessionType) {
        if (sessionType == null) return 1;
        String raw = sessionType.trim();
        String norm = raw.toLowerCase();
        if ("call_record".equals(norm)
                || "call".equals(norm)
                || "callrecord".equals(norm)
                || raw.contains("通话")) {
            return 2;
        }
        return 1;
    }

    /**
     * Names the numeric record type reported by the device; any value other than 1 or 2 gives
     * "unknown".
     */
    public static String scenarioNameOf(int recordType) {
        return switch (recordType) {
            case 2 -> "call_record";
            case 1 -> "live_record";
            default -> "unknown";
        };
    }


    /**
     * Accepts real booleans or a case-insensitive "true" string; any other non-null value, such as
     * "yes" or 1, yields false rather than def.
     */
    public static boolean getBoolean(Map<String, Object> map, String key, boolean def) {
        Object v = map.get(key);
        if (v == null) return def;
        if (v instanceof Boolean) return (Boolean) v;
        return "true".equalsIgnoreCase(v.toString());
    }

    /**
     * Numbers are truncated by intValue (3.9 gives 3). Strings are parsed, and unparsable ones
     * such as "abc" or "3.5" fall back to def.
     */
    public static int getInt(Map<String, Object> map, String key, int def) {
        Object v = map.get(key);
        if (v == null) return def;
        if (v instanceof Number) return ((Number) v).intValue();
        try {
            return Integer.parseInt(v.toString());
        } catch (NumberFormatException ignored) {
            return def;
        }
    }

    /**
     * Same rules as getInt but for long, used for millisecond timestamps such as recordTime.
     */
    public static long getLong(Map<String, Object> map, String key, long def) {
        Object v = map.get(key);
        if (v == null) return def;
        if (v instanceof Number) return ((Number) v).longValue();
        try {
            return Long.parseLong(v.toString());
        } catch (NumberFormatException ignored) {
            return def;
        }
    }

    /**
     * Case-insensitive: "OGG_OPUS" gives OGG and "PCM" gives PCM, while null, "" or an unknown
     * value such as "wav" gives MP3.
     */
    public static TTsFormat toTtsFormat(String ttsFormat) {
        if (TextUtils.isEmpty(ttsFormat)) return TTsFormat.MP3;
        String lower = ttsFormat.toLowerCase();
        switch (lower) {
            case "ogg":
            case "ogg_opus":
                return TTsFormat.OGG;
            case "pcm":
                return TTsFormat.PCM;
            default:
                return TTsFormat.MP3;
        }
    }

    // 根据会话类型与是否翻译，选择功能语言校验使用的 feature key
    public static String featureForScenario(String sessionType, boolean translate) {
        // The key decides which language list TcFeatureManager checks. With no type, translating
        // gives talk translate and otherwise meeting record.
        if (sessionType == null) {
            return translate ? "feature_talk_translate" : "feature_meeting_record";
        }
        String raw = sessionType.trim();
        String normalized = raw.toLowerCase();
        // The checks run in order and the first match wins, so a call type is never classed as
        // simultaneous or meeting. ("face_to_face", false) gives talk translate, ("other", true)
        // also gives talk translate through the translate flag, and ("other", false) falls through
        // to meeting record.
        if (isCallScenario(sessionType)) {
            return "feature_call_record";
        }
        if ("simultaneous".equals(normalized)
                || raw.contains("同传")
                || raw.contains("同声")) {
            return "feature_simultaneous_interpretation";
        }
        if ("live_record".equals(normalized) || raw.contains("会议")) {
            return "feature_meeting_record";
        }
        if ("face_to_face".equals(normalized)
                || raw.contains("对话")
                || raw.contains("面对面")
                || translate) {
            return "feature_talk_translate";
        }
        return "feature_meeting_record";
    }

    /**
     * "PHONE" (trimmed, any case) records from the phone. Null and every other value, "BLE"
     * included, record from the earphone with SCO forced on.
     */
    public static void configureRecordSource(BaseAudioRecorder recoder, String recordType) {
        if (recoder == null) {
            return;
        }
        String mode = recordType == null ? "BLE" : recordType.trim().toUpperCase();
        switch (mode) {
            case "PHONE" -> recoder.setRecoderFromEarphone(false);
            default -> {
                recoder.setRecoderFromEarphone(true);
                recoder.setForceUseSco(true);
            }
        }

    }

    @Override
    public boolean supports(String channel) {
        return C_START_BY_AUDIO.equals(channel)
                || C_STOP.equals(channel)
                || C_TRANSLATE_BY_TEXT_WITH_SPLIT.equals(channel)
                || C_TRANSLATE_CANCEL_SPLIT.equals(channel)
                || C_SAVE_RESULT.equals(channel)
                || C_UPDATE_SESSION_META.equals(channel)
                || C_GET_HISTORY.equals(channel)
                || C_GET_SESSION_DETAIL.equals(channel)
                || C_DELETE_SESSION.equals(channel)
                || C_CLEAR_HISTORY.equals(channel)
                || C_GET_RECORDING_STATE.equals(channel)
                || C_IS_IN_CALL.equals(channel)


                || C_GET_DEVICE_SESSION_STATE.equals(channel)

                || C_GET_PHONE_SESSION_STATE.equals(channel)

                || C_UPDATE_SESSION_AUDIO.equals(channel)
                || C_UPDATE_SESSION_TASK.equals(channel)
                || C_UPDATE_SESSION_LANG.equals(channel)
                || C_UPDATE_SESSION_SUMMARY.equals(channel)
                ;
    }

    @Override
    public void handle(MethodCall call, ResponseCallback callback) {
        // Dispatch is by exact channel string, and each branch sends its own success or error
        // reply.
        String channel = call.getMethod();
        if (C_START_BY_AUDIO.equals(channel)) {
            startByAudio(call, callback);
        } else if (C_STOP.equals(channel)) {
            stop(callback);
        } else if (C_TRANSLATE_BY_TEXT_WITH_SPLIT.equals(channel)) {
            translateByTextWithSplit(call, callback);
        } else if (C_TRANSLATE_CANCEL_SPLIT.equals(channel)) {
            cancelSplitRequest(callback);
        } else if (C_SAVE_RESULT.equals(channel)) {
            saveResult(call, callback);
        } else if (C_UPDATE_SESSION_META.equals(channel)) {
            updateSessionMeta(call, callback);
        } else if (C_GET_HISTORY.equals(channel)) {
            getHistory(call, callback);
        } else if (C_GET_SESSION_DETAIL.equals(channel)) {
            getSessionDetail(call, callback);
        } else if (C_DELETE_SESSION.equals(channel)) {
            deleteSession(call, callback);
        } else if (C_CLEAR_HISTORY.equals(channel)) {
            clearHistory(call, callback);
        } else if (C_GET_RECORDING_STATE.equals(channel)) {
            getRecordingState(callback);
        } else if (C_IS_IN_CALL.equals(channel)) {
            isInCall(callback);

        }
        // 设备端录音状态查询
        else if (C_GET_DEVICE_SESSION_STATE.equals(channel)) {
            getDeviceSessionState(callback);
        }
        // 手机端录音状态查询
        else if (C_GET_PHONE_SESSION_STATE.equals(channel)) {
            getPhoneSessionState(callback);
        } else if (C_UPDATE_SESSION_AUDIO.equals(channel)) {
            updateSessionAudioPath(call, callback);
        } else if (C_UPDATE_SESSION_TASK.equals(channel)) {
            updateSessionTaskId(call, callback);
        } else if (C_UPDATE_SESSION_LANG.equals(channel)) {
            updateSessionLanguage(call, callback);
        } else if (C_UPDATE_SESSION_SUMMARY.equals(channel)) {
            updateSessionSummary(call, callback);
        } else {
            // Reached only for channels that supports would have rejected.
            callback.onError(-1, "unknown method: " + channel);
        }
    }

    /**
     * Reads the SDK's current recorder; with no recorder it reports isRecording false and leaves
     * out scenario and type.
     */
    public void getRecordingState(ResponseCallback callback) {
        try {
            BaseAudioRecorder reboter = StarBurstSdk.getInstance().getAudioRecorder();
            boolean isRecording = reboter != null && reboter.isRecording();
            String scenario = reboter == null ? null : reboter.getRecordingScenario();
            String type = reboter == null ? null : reboter.getRecordingType();

            HashMap<String, Object> payload = new HashMap<>();
            payload.put("isRecording", isRecording);
            if (scenario != null) payload.put("scenario", scenario);
            if (type != null) payload.put("type", type);
            callback.onSuccess(payload);
        } catch (Exception e) {
            callback.onError(-1, e.getMessage() != null ? e.getMessage() : "getRecordingState failed");
        }
    }

    /**
     * Answers from isPhoneInCall alone, without registering any listener.
     */
    public void isInCall(ResponseCallback callback) {
        try {
            HashMap<String, Object> res = new HashMap<>();
            res.put("inCall", isPhoneInCall());
            callback.onSuccess(res);
        } catch (Exception e) {
            callback.onError(-1, e.getMessage() != null ? e.getMessage() : "translate.isInCall failed");
        }
    }


    /**
     * Reports the device-side session from AsrBtDataManager: "started" with its record type and
     * name, or "stopped" when there is no manager or it has not started.
     */
    public void getDeviceSessionState(ResponseCallback callback) {
        try {
            AsrBtDataManager asr = AsrBtDataManager.getInstance();
            boolean started = asr != null && asr.isStart();
            HashMap<String, Object> payload = new HashMap<>();
            if (started) {
                payload.put("status", "started");
                // For example, record type 2 is reported with scenario "call_record".
                int recordType = asr.recordTypeGet();
                payload.put("recordType", recordType);
                payload.put("scenario", scenarioNameOf(recordType));
            } else {
                payload.put("status", "stopped");
            }
            callback.onSuccess(payload);
        } catch (Exception e) {
            callback.onError(-1, e.getMessage() != null ? e.getMessage() : "record.getDeviceSessionState failed");
        }
    }


    /**
     * Phone-side counterpart of the device query, with the same recorder checks as
     * getRecordingState, but status is a string and scenario and type are added only while
     * recording.
     */
    public void getPhoneSessionState(ResponseCallback callback) {
        try {
            BaseAudioRecorder reboter = StarBurstSdk.getInstance().getAudioRecorder();
            boolean started = reboter != null && reboter.isRecording();
            HashMap<String, Object> payload = new HashMap<>();
            payload.put("status", started ? "started" : "stopped");
            if (started && reboter != null) {
                String scenario = reboter.getRecordingScenario();
                String type = reboter.getRecordingType();
                if (scenario != null) payload.put("scenario", scenario);
                if (type != null) payload.put("type", type);
            }
            callback.onSuccess(payload);
        } catch (Exception e) {
            callback.onError(-1, e.getMessage() != null ? e.getMessage() : "record.getPhoneSessionState failed");
        }
    }

    /**
     * 查询是否通话中（不在此处启动监听）。
     */
    @SuppressLint("MissingPermission")
    public boolean isPhoneInCall() {
        // Three independent checks, each in its own try block, so a missing permission or service
        // skips only that check.
        if (context == null) return false;
        boolean active = false;
        // TelecomManager 查询
        try {
            TelecomManager tm = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
            // The first check, from the telecom service.
            if (tm != null && tm.isInCall()) active = true;
        } catch (Throwable ignored) {
        }
        // 兼容：电话状态查询
        try {
            if (telephonyManager == null) {
                telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            }
            TelephonyManager tm = telephonyManager;
            if (tm != null) {
                int state = tm.getCallState();
                // Ringing counts as in call here as well as off-hook.
                if (state == TelephonyManager.CALL_STATE_OFFHOOK || state == TelephonyManager.CALL_STATE_RINGING) {
                    active = true;
                }
            }
        } catch (Throwable ignored) {
        }
        // 额外兜底：音频模式
        try {
            AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (am != null) {
                int mode = am.getMode();
                // An in-call or communication audio mode returns true at once; otherwise the
                // result of the first two checks stands.
                if (mode == AudioManager.MODE_IN_CALL || mode == AudioManager.MODE_IN_COMMUNICATION) {
                    return true;
                }
            }
        } catch (Throwable ignored) {
        }
        return active;
    }


    /**
     * 开始监听通话状态
     */
    public synchronized void startTelephonyListener() {
        // A second call while already listening returns early. If registration throws,
        // telephonyListening stays false so a later call can try again.
        if (context == null) return;
        if (telephonyListening) return;
        if (telephonyManager == null) {
            telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        }
        TelephonyManager tm = telephonyManager;
        if (tm == null) return;

        // Seeds inCall with the current state, so a hang-up after listening begins is seen as a
        // change from in call to idle.
        inCall = isPhoneInCall();
        try {
            // Android 12 (S) and later register a TelephonyCallback on the main executor; older
            // versions use PhoneStateListener. Both lead to handleCallState.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                telephonyCallback = new TelephonyStateCallback();
                tm.registerTelephonyCallback(context.getMainExecutor(), telephonyCallback);
            } else {
                phoneStateListener = new PhoneStateListener() {
                    @Override
                    public void onCallStateChanged(int state, String phoneNumber) {
                        handleCallState(state);
                    }
                };
                tm.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
            }
            telephonyListening = true;
        } catch (Throwable ignored) {
            telephonyListening = false;
        }
    }

    /**
     * 释放通话状态监听器
     */
    public synchronized void releaseTelephonyListener() {
        // Unregisters through the same API branch that registered.
        if (!telephonyListening) return;
        try {
            TelephonyManager tm = telephonyManager;
            if (tm != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    if (telephonyCallback != null) {
                        tm.unregisterTelephonyCallback(telephonyCallback);
                    }
                } else {
                    if (phoneStateListener != null) {
                        tm.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
                    }
                }
            }
        } catch (Throwable ignored) {
        }
        // The fields are cleared even if unregistering threw, so a later start registers again.
        telephonyCallback = null;
        phoneStateListener = null;
        telephonyListening = false;
    }

    /**
     * 处理通话状态变化
     */
    public void handleCallState(int state) {
        // Only the idle state counts as out of call; ringing and off-hook both count as in call.
        boolean nowInCall = (state == TelephonyManager.CALL_STATE_OFFHOOK
                || state == TelephonyManager.CALL_STATE_RINGING);
        boolean wasInCall = inCall;
        inCall = nowInCall;

        boolean isCall = isCallScenario(sessionType);
        // Auto stop needs a change from in call to not in call during a call-type session. OFFHOOK
        // then IDLE during "call_record" stops recording, while IDLE then IDLE, or any change
        // during a face_to_face session, does nothing.
        if (!wasInCall || nowInCall || !isCall) return;

        // 通话结束自动停止
        try {
            // stopRecording also releases this listener; the event then reports the session as
            // ended with reason call_ended.
            stopRecording();

            HashMap<String, Object> payload = new HashMap<>();
            payload.put("isRecording", false);
            payload.put("scenario", "translate");
            payload.put("type", sessionType);
            payload.put("reason", "call_ended");
            bridge.sendEvent("recoder.status", payload);
        } catch (Throwable t) {
            Log.e(TAG, "auto stop call translate failed", t);
        }
    }

    /**
     * Holds the normalized start arguments, so startRecording can run either at once or later from
     * the permission result.
     */
    private final class SpeakTask implements Runnable {
        boolean needTts;
        String ttsRoute;
        String fromLanguage;
        String toLanguage;

        boolean isTranslate;
        boolean isBle;
        LanguageType fromType;
        LanguageType toType;
        TTsFormat ttsFormat;
        String ttsSpeaker;
        String recordType;

        String format;
        String codec;
        int opusInputPackageSize;
        int opusOutputPackageSize;
        ResponseCallback callback;

        SpeakTask(
                boolean needTts,
                String ttsRoute,
                String fromLanguage,
                String toLanguage,
                boolean isTranslate,
                boolean isBle,
                LanguageType fromType,
                LanguageType toType,
                TTsFormat ttsFormat,
                String ttsSpeaker,
                String recordType,
                String format,
                String codec,
                int opusInputPackageSize,
                int opusOutputPackageSize,
                ResponseCallback callback
        ) {
            this.needTts = needTts;
            this.ttsRoute = ttsRoute;
            this.fromLanguage = fromLanguage;
            this.toLanguage = toLanguage;

            this.isTranslate = isTranslate;
            this.isBle = isBle;
            this.fromType = fromType;
            this.toType = toType;
            this.ttsFormat = ttsFormat;
            this.ttsSpeaker = ttsSpeaker;
            this.recordType = recordType;

            this.format = format;
            this.codec = codec;
            this.opusInputPackageSize = opusInputPackageSize;
            this.opusOutputPackageSize = opusOutputPackageSize;
            this.callback = callback;
        }

        @Override
        public void run() {
            startRecording(
                    needTts,
                    ttsRoute,
                    fromLanguage,
                    toLanguage,
                    isTranslate,
                    isBle,
                    fromType,
                    toType,
                    ttsFormat,
                    ttsSpeaker,
                    recordType,
                    format,
                    codec,
                    opusInputPackageSize,
                    opusOutputPackageSize,
                    callback
            );
        }
    }

    /**
     * Registered only on Android 12 and later, by startTelephonyListener.
     */
    public final class TelephonyStateCallback extends TelephonyCallback implements TelephonyCallback.CallStateListener {
        @Override
        public void onCallStateChanged(int state) {
            handleCallState(state);
        }
    }

    public void startByAudio(MethodCall call, ResponseCallback callback) {

        // Any params shape other than a map is rejected before session state changes.
        if (!(call.getParams() instanceof Map)) {
            callback.onError(-1, "params must be object");
            return;
        }

        Map<String, Object> map = (Map<String, Object>) call.getParams();

        try {
            Log.i(TAG, "translate.startByAudio params=" + map);
        } catch (Throwable ignored) {
        }

        // Defaults: translation on, zh-CN to en-US, BLE recording, earphone TTS route, no TTS, raw
        // format and codec, and package sizes of 0.
        boolean isTranslate = getBoolean(map, "isTranslate", true);
        String fromLanguage = getStringOrDefault(map, "fromLanguage", "zh-CN");
        String toLanguage = getStringOrDefault(map, "toLanguage", "en-US");
        // Written to the field at once, so result handling, meta saving and call monitoring in
        // this session use this type.
        sessionType = getString(map, "type");

        try {
            Log.i(TAG, "translate.startByAudio bridgeSessionType=" + sessionType);
        } catch (Throwable ignored) {
        }
        title = getString(map, "title");
        String recordType = getStringOrDefault(map, "recordType", "BLE");
        // A blank value such as "  " is treated as BLE too, so recordType is never blank below.
        if (TextUtils.isEmpty(recordType) || TextUtils.isEmpty(recordType.trim())) {
            recordType = "BLE";
        }
        String recordTypeEcho = recordType;
        String ttsRouteValue = getString(map, "ttsRoute");
        // getString returns "" for an explicit null, so a missing key and a null value both end up
        // as EARPHONE.
        String ttsRoute = TextUtils.isEmpty(ttsRouteValue) ? "EARPHONE" : ttsRouteValue;
        // Unknown language strings fall back to ZH_CN and EN_US; the raw strings are still what
        // gets saved with segments and sent to the callback.
        LanguageType fromType = LanguageType.fromString(fromLanguage);
        LanguageType toType = LanguageType.fromString(toLanguage);
        if (fromType == null) {
            fromType = LanguageType.ZH_CN;
        }
        if (toType == null) {
            toType = LanguageType.EN_US;
        }
        boolean isNeedTts = getBoolean(map, "isNeedTts", false);
        // A missing or null tTsFormat defaults to "pcm" and so to PCM, while an empty string goes
        // through toTtsFormat and becomes MP3.
        TTsFormat ttsFormat = toTtsFormat(getStringOrDefault(map, "tTsFormat", "pcm"));

        // A null speaker is passed on to the SDK as is.
        String ttsSpeaker = getStringOrDefault(map, "ttsSpeaker", null);

        String format = getStringOrDefault(map, "format", "raw");
        String codec = getStringOrDefault(map, "codec", "raw");
        int opusInputPackageSize = getInt(map, "opusInputPackageSize", 0);
        int opusOutputPackageSize = getInt(map, "opusOutputPackageSize", 0);

        try {
            Log.i(TAG, "translate.startByAudio normalized isTranslate=" + isTranslate
                    + " type=" + sessionType
                    + " recordType=" + recordTypeEcho
                    + " from=" + fromLanguage
                    + " to=" + toLanguage
                    + " isNeedTts=" + isNeedTts
                    + " ttsRoute=" + ttsRoute
            );
        } catch (Throwable ignored) {
        }

        // The source language is always checked and the target only when translating, both under
        // the same scenario key. A rejection is answered with the decision's own code and message.
        String scenarioFeature = featureForScenario(sessionType, isTranslate);
        TcFeatureDecision fromDecision = TcFeatureManager.getInstance()
                .checkFeatureLanguage(scenarioFeature, fromType.getLanguage());
        if (!fromDecision.isAllowed()) {
            callback.onError(fromDecision.getCode(), fromDecision.getMessage());
            return;
        }
        if (isTranslate) {
            TcFeatureDecision toDecision = TcFeatureManager.getInstance()
                    .checkFeatureLanguage(scenarioFeature, toType.getLanguage());
            if (!toDecision.isAllowed()) {
                callback.onError(toDecision.getCode(), toDecision.getMessage());
                return;
            }
        }

        // Case-insensitive, so "ble" or " Ble " selects the device path; any other value uses the
        // phone recorder.
        boolean isBle = "BLE".equals(recordType.trim().toUpperCase());

        Runnable speak = new SpeakTask(
                isNeedTts,
                ttsRoute,
                fromLanguage,
                toLanguage,
                isTranslate,
                isBle,
                fromType,
                toType,
                ttsFormat,
                ttsSpeaker,
                recordType,
                format,
                codec,
                opusInputPackageSize,
                opusOutputPackageSize,
                callback
        );

        // 非 BLE 需要录音权限
        if (!isBle && permissionChecker != null && !permissionChecker.hasPermission("record_audio")) {
            // When the permission is missing, the start waits for the request result; with no
            // checker, recording starts without asking.
            permissionChecker.requestPermissions(new String[]{"record_audio"}, map1 -> checkRecordPermission(speak, callback, map1));
        } else {
            // Runs synchronously on the caller's thread.
            speak.run();
        }
    }

    public static void checkRecordPermission(
            Runnable speak,
            ResponseCallback callback,
            Map<String, Boolean> results
    ) {
        // A missing entry in the results counts as denied and is answered with code 1000.
        Boolean granted = results.get("record_audio");
        boolean recordHit = Boolean.TRUE.equals(granted);
        if (!recordHit) {
            callback.onError(1000, "audioRecoder error： no record permission");
            return;
        }
        speak.run();
    }

    private void startRecording(
            boolean isNeedTts,
            String ttsRoute,
            String fromLanguage,
            String toLanguage,
            boolean isTranslate,
            boolean isBle,
            LanguageType fromType,
            LanguageType toType,
            TTsFormat ttsFormat,
            String ttsSpeaker,
            String recordType,
            String format,
            String codec,
            int opusInputPackageSize,
            int opusOutputPackageSize,
            ResponseCallback callback
    ) {
        try {
            // Session state is reset before starting, so the segments and once-only writes of the
            // previous session do not carry over; requestId is filled again by the first result
            // that has one.
            this.startTime = System.currentTimeMillis();
            this.requestId = null;
            this.metaSaved = false;
            this.languageSaved = false;
            this.bluetoothRecord = false;
            this.recordType = 1;
            if (context != null) {
                // The phone recorder singleton is installed into the SDK on every start when a
                // context exists; without a context, reboter may still be null.
                StarBurstSdk.getInstance().setAudioRecorder(StarburstAudioRecorder.getInstance(context));
            }
            BaseAudioRecorder reboter = StarBurstSdk.getInstance().getAudioRecorder();
            // 需要 TTS 时设置播放路由
            if (isNeedTts) {
                // The route is applied only when the player implements SessionAware.
                if (this.audioSource instanceof SessionAware) {
                    ((SessionAware) this.audioSource).setTtsRoute(ttsRoute);
                }
            }

            // A new callback is made for each start, with this session's languages and translate
            // flag.
            ISpeechProcessingCallback localCallback = new RecognitionCallback(this, fromLanguage, toLanguage, isTranslate);


            // 蓝牙场景：由设备端录音
            if (isBle) {
                // Stored before starting so stopRecording can stop the device session with the
                // same type.
                int recordType2 = recordTypeOf(sessionType);
                this.bluetoothRecord = true;
                this.recordType = recordType2;
                // 设置识别回调
                StarBurstSdk.getInstance().getStarBurstClientApi().getSpeechProcessingManager().setSpeechProcessingCallback(localCallback);


                // The device start takes no callback argument, so the callback is set on the
                // manager just before this call.
                StarBurstSdk.getInstance().getStarBurstClientApi().getSpeechProcessingManager().getBluetoothDeviceHandler().startDeviceRecord(
                        recordType2,
                        isTranslate,
                        fromType,
                        toType,
                        isNeedTts,
                        ttsFormat,
                        TTsType.STREAM,
                        ttsSpeaker,
                        1f,
                        null
                );
            } else {
                // 非 BLE 启动录音：根据 recordType 设置是否走耳机/SCO
                configureRecordSource(reboter, recordType);
                // 启动录音并发送音频数据
                if (isTranslate) {
                    // Translation and recognition-only starts get the same callback; the
                    // recognition-only start takes no target language.
                    StarBurstSdk.getInstance().getStarBurstClientApi().getSpeechProcessingManager().startTranslateByAudio(
                            fromType,
                            toType,
                            isNeedTts,
                            ttsFormat,
                            ttsSpeaker,
                            format,
                            codec,
                            opusInputPackageSize,
                            opusOutputPackageSize,
                            localCallback
                    );
                } else {
                    StarBurstSdk.getInstance().getStarBurstClientApi().getSpeechProcessingManager().startAsrByAudio(
                            isNeedTts,
                            fromType,
                            ttsFormat,
                            ttsSpeaker,
                            format,
                            codec,
                            opusInputPackageSize,
                            opusOutputPackageSize,
                            localCallback
                    );
                }
            }

            // The session type is tagged on the phone recorder in both paths; getRecordingState
            // and getPhoneSessionState report it as type.
            if (reboter != null && sessionType != null) {
                reboter.setRecordingType(sessionType);
            }

            // 根据 sessionType 动态处理通话状态监听
            if (isCallScenario(sessionType)) {
                // Call sessions watch the call state; any other session releases a listener left
                // from an earlier call session.
                startTelephonyListener();
            } else {
                releaseTelephonyListener();
            }

            // Success only means the start calls returned; results arrive later through
            // RecognitionCallback. On an exception, the reply carries its message or a fallback
            // naming the start call.
            callback.onSuccess(null);
        } catch (Exception e) {
            callback.onError(-1, e.getMessage() != null ? e.getMessage() : (isTranslate ? "startTranslateByAudio" : "startAsrByAudio") + " failed");
        }
    }


    public void stop(ResponseCallback callback) {
        try {
            stopRecording();
            callback.onSuccess(null);
        } catch (Exception e) {
            callback.onError(-1, e.getMessage() != null ? e.getMessage() : "stop failed");
        }
    }

    /**
     * TTS playback stops first, then the recorder that startRecording chose: the device session
     * with its saved recordType, or the phone recorder.
     */
    public void stopRecording() {

        if (this.audioSource != null) {
            this.audioSource.stop();
        }

        if (this.bluetoothRecord) {
            StarBurstSdk.getInstance().getStarBurstClientApi().getSpeechProcessingManager().getBluetoothDeviceHandler().stopDeviceRecorder(this.recordType);
        } else {
            StarBurstSdk.getInstance().getStarBurstClientApi().getSpeechProcessingManager().stopRecoder();
        }

        // Releasing the listener and clearing the BLE flag sends a repeated stop to the phone stop
        // call.
        releaseTelephonyListener();
        this.bluetoothRecord = false;
    }

    public void translateByTextWithSplit(MethodCall call, ResponseCallback callback) {

        if (!(call.getParams() instanceof Map)) {
            callback.onError(-1, "params must be object");
            return;
        }

        Map<String, Object> map = (Map<String, Object>) call.getParams();

        // A missing or null text becomes "" and is rejected with code 1004.
        String text = getStringOrDefault(map, "text", "");
        if (TextUtils.isEmpty(text)) {
            callback.onError(1004, "text is required");
            return;
        }
        String fromLanguage = getStringOrDefault(map, "fromLanguage", "zh-CN");
        String toLanguage = getStringOrDefault(map, "toLanguage", "en-US");

        LanguageType fromType = LanguageType.fromString(fromLanguage);
        LanguageType toType = LanguageType.fromString(toLanguage);


        if (fromType == null) {
            fromType = LanguageType.ZH_CN;
        }
        if (toType == null) {
            toType = LanguageType.EN_US;
        }

        // Both languages are checked under the text translation feature, whatever the session
        // type.
        TcFeatureDecision fromDecision = TcFeatureManager.getInstance()
                .checkFeatureLanguage("feature_text_translate", fromType.getLanguage());
        if (!fromDecision.isAllowed()) {
            callback.onError(fromDecision.getCode(), fromDecision.getMessage());
            return;
        }
        TcFeatureDecision toDecision = TcFeatureManager.getInstance()
                .checkFeatureLanguage("feature_text_translate", toType.getLanguage());
        if (!toDecision.isAllowed()) {
            callback.onError(toDecision.getCode(), toDecision.getMessage());
            return;
        }

        try {
            // Any earlier split request is cancelled first, and a failure there does not block the
            // new request.
            StarBurstSdk.getInstance().getStarBurstClientApi().getSpeechProcessingManager().cancelSplitRequest();
        } catch (Exception ignored) {
        }

        try {
            StarBurstSdk.getInstance().getStarBurstClientApi().getSpeechProcessingManager().translateByTextWithSplit(
                    text,
                    fromType,
                    toType,
                    new ISplitRequestCallback() {
                        // Every callback emits the same event. Errors and close always mark
                        // complete as true, while results carry the SDK's own complete flag.
                        @Override
                        public void onError(int code, String msg) {
                            HashMap<String, Object> payload = new HashMap<>();
                            payload.put("code", code);
                            if (msg != null) payload.put("msg", msg);
                            payload.put("complete", true);
                            bridge.sendEvent("translate.text.split.result", payload);
                        }

                        @Override
                        public void onError(String errorMsg) {
                            HashMap<String, Object> payload = new HashMap<>();
                            payload.put("code", -1);
                            if (errorMsg != null) payload.put("msg", errorMsg);
                            payload.put("complete", true);
                            bridge.sendEvent("translate.text.split.result", payload);
                        }

                        @Override
                        public void onClose() {
                            HashMap<String, Object> payload = new HashMap<>();
                            payload.put("complete", true);
                            payload.put("closed", true);
                            bridge.sendEvent("translate.text.split.result", payload);
                        }

                        @Override
                        public void onResult(AsrSse res) {
                            if (res == null) return;
                            HashMap<String, Object> payload = new HashMap<>();
                            if (!TextUtils.isEmpty(res.getRequestId())) payload.put("requestId", res.getRequestId());
                            if (res.getLlmResponse() != null) payload.put("delta", res.getLlmResponse());
                            payload.put("complete", res.isComplete());

                            payload.put("code", res.getCode());
                            if (res.getMsg() != null) payload.put("msg", res.getMsg());
                            if (res.getFailReason() != null) payload.put("failReason", res.getFailReason());

                            bridge.sendEvent("translate.text.split.result", payload);
                        }
                    }
            );

            // The reply only confirms the request was started; the text arrives through the
            // events.
            callback.onSuccess(null);
        } catch (Exception e) {
            callback.onError(-1, e.getMessage() != null ? e.getMessage() : "translateByTextWithSplit failed");
        }
    }

    public void cancelSplitRequest(ResponseCallback callback) {
        try {
            StarBurstSdk.getInstance().getStarBurstClientApi().getSpeechProcessingManager().cancelSplitRequest();
            callback.onSuccess(null);
        } catch (Exception e) {
            callback.onError(-1, e.getMessage() != null ? e.getMessage() : "cancelSplitRequest failed");
        }
    }

    public void saveResult(MethodCall call, ResponseCallback callback) {
        if (!(call.getParams() instanceof Map)) {
            callback.onError(-1, "params must be object");
            return;
        }

        Map<String, Object> map = (Map<String, Object>) call.getParams();
        // Only requestId is required; the rest default to index 0, empty texts and languages, and
        // a recordTime of now.
        String requestId = getStringOrDefault(map, "requestId", null);
        if (TextUtils.isEmpty(requestId)) {
            callback.onError(-1, "requestId is required");
            return;
        }

        int definiteIndex = getInt(map, "definiteIndex", 0);
        String asrText = getStringOrDefault(map, "asrText", "");
        String translatedText = getStringOrDefault(map, "translatedText", "");
        String fromLanguage = getStringOrDefault(map, "fromLanguage", "");
        String toLanguage = getStringOrDefault(map, "toLanguage", "");
        long recordTime = getLong(map, "recordTime", System.currentTimeMillis());

        saveSegment(requestId, definiteIndex, asrText, translatedText, fromLanguage, toLanguage, recordTime);

        // An empty audio path is skipped. Meta is updated only if type or title is present as a
        // key; since getString returns null only for a missing key, an explicit null is passed as
        // "".
        String audioPath = getStringOrDefault(map, "audioPath", null);
        if (!TextUtils.isEmpty(audioPath) && historyStore != null) {
            historyStore.updateAudioPath(requestId, audioPath);
        }

        String type = getString(map, "type");
        String title = getString(map, "title");
        if (type != null || title != null) {
            if (historyStore != null) historyStore.updateMeta(requestId, type, title);
        }

        // Answers success even without a repository, in which case nothing is stored.
        callback.onSuccess(null);
    }

    public void updateSessionMeta(MethodCall call, ResponseCallback callback) {
        if (!(call.getParams() instanceof Map)) {
            callback.onError(-1, "params must be object");
            return;
        }

        Map<String, Object> map = (Map<String, Object>) call.getParams();
        String requestId = getStringOrDefault(map, "requestId", null);
        if (TextUtils.isEmpty(requestId)) {
            callback.onError(-1, "requestId is required");
            return;
        }

        String type = getString(map, "type");
        String title = getString(map, "title");
        // At least one of the keys must be present; an explicit null value counts as present and
        // is passed on as "".
        if (type == null && title == null) {
            callback.onError(-1, "type or title is required");
            return;
        }

        if (historyStore != null) historyStore.updateMeta(requestId, type, title);
        callback.onSuccess(null);
    }

    public void getHistory(MethodCall call, ResponseCallback callback) {
        // The defaults give the first 50 sessions with no type filter.
        int limit = 50;
        int offset = 0;
        String type = null;

        // Params are optional here; a non-map value keeps the defaults.
        if (call.getParams() instanceof Map) {
            Map<String, Object> map = (Map<String, Object>) call.getParams();
            limit = getInt(map, "limit", 50);
            offset = getInt(map, "offset", 0);
            type = getString(map, "type");
        }

        // 限制分页参数范围
        if (limit <= 0) limit = 50;
        // Together with the line above: a limit of 0 or -5 becomes 50, 500 becomes 100, and an
        // offset of -3 becomes 0.
        if (limit > 100) limit = 100;
        if (offset < 0) offset = 0;

        // With no repository the list is empty; a null list from the repository is sent as is.
        List<HistoryRepository.Session> list = historyStore == null
                ? new ArrayList<>()
                : historyStore.listHistory(limit, offset, type);

        // 历史列表不返回每条会话的 messages
        if (list != null) {
            for (HistoryRepository.Session s : list) {
                if (s != null) s.messages = null;
            }
        }

        Log.d(TAG, "getHistory ok: type=" + type + " limit=" + limit + " offset=" + offset + " size=" + (list == null ? 0 : list.size()));
        HashMap<String, Object> payload = new HashMap<>();
        payload.put("list", list);
        callback.onSuccess(payload);
    }

    public void getSessionDetail(MethodCall call, ResponseCallback callback) {
        // Without limit or offset keys the full session is returned; either key turns on paging,
        // with a default limit of 20.
        boolean paged = false;
        int limit = 0;
        int offset = 0;
        String requestId = null;

        if (call.getParams() instanceof Map) {
            Map<String, Object> map = (Map<String, Object>) call.getParams();
            requestId = getStringOrDefault(map, "requestId", null);

            // 仅当显式传入 limit/offset 时才启用分页模式
            paged = map.containsKey("limit") || map.containsKey("offset");
            if (paged) {
                limit = getInt(map, "limit", 20);
                offset = getInt(map, "offset", 0);
            }
        }

        if (TextUtils.isEmpty(requestId)) {
            callback.onError(-1, "requestId required");
            return;
        }
        HistoryRepository.Session detail = historyStore == null ? null : historyStore.getSession(requestId);
        // Both a missing session and a missing repository are answered with 404.
        if (detail == null) {
            callback.onError(404, "session not found");
            return;
        }

        HashMap<String, Object> payload = new HashMap<>();
        if (!paged) {
            // 未分页时返回完整详情
            payload.put("session", detail);
            callback.onSuccess(payload);
            return;
        }

        // 限制分页参数范围
        if (limit <= 0) limit = 20;
        // Together with the line above: a limit of 0 becomes 20 and 300 becomes 100.
        if (limit > 100) limit = 100;
        if (offset < 0) offset = 0;

        HistoryRepository.Session paged2 = paginateSession(detail, limit, offset);
        // total is the full message count; a session with no message list falls back to its stored
        // total.
        int total = detail.messages == null ? detail.total : detail.messages.size();
        int pageSize = paged2.messages == null ? 0 : paged2.messages.size();
        Log.d(TAG, "getSessionDetail ok: requestId=" + requestId + " limit=" + limit + " offset=" + offset + " pageSize=" + pageSize + " total=" + total);

        payload.put("session", paged2);
        payload.put("total", total);
        payload.put("limit", limit);
        payload.put("offset", offset);
        // With 45 messages, offset 40 and limit 20 give a page of 5, and 40 + 5 < 45 is false.
        // Offset 20 gives 20 + 20 < 45, which is true.
        payload.put("hasMore", offset + pageSize < total);

        callback.onSuccess(payload);
    }

    public void deleteSession(MethodCall call, ResponseCallback callback) {
        if (!(call.getParams() instanceof Map)) {
            callback.onError(-1, "params must be object");
            return;
        }
        Map<String, Object> map = (Map<String, Object>) call.getParams();
        String requestId = getStringOrDefault(map, "requestId", null);
        if (TextUtils.isEmpty(requestId)) {
            callback.onError(-1, "requestId required");
            return;
        }
        // Answers success even without a repository.
        if (historyStore != null) historyStore.deleteSession(requestId);
        callback.onSuccess(null);
    }

    /**
     * The type filter is null when params are absent or lack the key; how null is treated is up to
     * the repository.
     */
    public void clearHistory(MethodCall call, ResponseCallback callback) {
        String type = null;
        if (call.getParams() instanceof Map) {
            Map<String, Object> map = (Map<String, Object>) call.getParams();
            type = getString(map, "type");
        }
        if (historyStore != null) historyStore.clearHistory(type);
        callback.onSuccess(null);
    }

    public HistoryRepository.Session paginateSession(
            HistoryRepository.Session detail,
            int limit,
            int offset
    ) {
        // Builds a new session with the same header fields and one page of messages; a null
        // message list counts as empty.
        List<HistoryRepository.Message> src = detail.messages == null
                ? new ArrayList<>()
                : detail.messages;
        int total = src.size();
        // An offset past the end gives an empty page: with 10 messages and offset 15, from and to
        // are both 10.
        int from = Math.min(offset, total);
        // With 45 messages, offset 40 and limit 20, from is 40 and to is 45, a page of five.
        int to = Math.min(from + limit, total);

        HistoryRepository.Session out = new HistoryRepository.Session(
                detail.requestId,
                detail.sessionType,
                detail.title,
                detail.startTime
        );
        // Null text fields become "" in the page copy.
        out.audioPath = detail.audioPath == null ? "" : detail.audioPath;
        out.taskId = detail.taskId == null ? "" : detail.taskId;
        out.language = detail.language == null ? "" : detail.language;
        out.summary = detail.summary == null ? "" : detail.summary;
        out.secondaryLanguage = detail.secondaryLanguage == null ? "" : detail.secondaryLanguage;
        out.meta = detail.meta == null ? "" : detail.meta;
        // Holds the full message count, not the page size, so the client can work out further
        // pages.
        out.total = total;
        // The sublist is copied into a new list, so the page does not share structure with the
        // source list.
        out.messages = new ArrayList<>(src.subList(from, to));
        return out;
    }

    /**
     * Called by RecognitionCallback after each saved final segment. The flag is set only after an
     * actual write, so while neither type nor title is known, later segments try again.
     */
    public void saveMetaOnce(String requestId) {
        if (metaSaved) return;
        if (TextUtils.isEmpty(requestId) || historyStore == null) return;
        String type = TextUtils.isEmpty(sessionType) ? null : sessionType;
        String t = TextUtils.isEmpty(title) ? null : title;
        // Empty strings count as absent, so a session without type and title writes no meta.
        if (type == null && t == null) return;
        historyStore.updateMeta(requestId, type, t);
        metaSaved = true;
    }

    /**
     * Stores the session's source language once per session; an empty id or language leaves the
     * flag unset so a later call can write it.
     */
    public void saveLanguageOnce(String requestId, String fromLanguage) {
        if (languageSaved) return;
        if (TextUtils.isEmpty(requestId) || historyStore == null) return;
        if (TextUtils.isEmpty(fromLanguage)) return;
        historyStore.updateLanguage(requestId, fromLanguage);
        languageSaved = true;
    }

    /**
     * Both requestId and audioPath must be non-empty; a missing repository still answers success.
     */
    public void updateSessionAudioPath(MethodCall call, ResponseCallback callback) {
        if (!(call.getParams() instanceof Map)) {
            callback.onError(-1, "params must be object");
            return;
        }

        Map<String, Object> map = (Map<String, Object>) call.getParams();
        String requestId = getStringOrDefault(map, "requestId", null);
        if (TextUtils.isEmpty(requestId)) {
            callback.onError(-1, "requestId is required");
            return;
        }

        String audioPath = getStringOrDefault(map, "audioPath", null);
        if (TextUtils.isEmpty(audioPath)) {
            callback.onError(-1, "audioPath is required");
            return;
        }

        if (historyStore != null) historyStore.updateAudioPath(requestId, audioPath);
        callback.onSuccess(null);
    }

    /**
     * Same checks as the audio path update, applied to taskId.
     */
    public void updateSessionTaskId(MethodCall call, ResponseCallback callback) {
        if (!(call.getParams() instanceof Map)) {
            callback.onError(-1, "params must be object");
            return;
        }

        Map<String, Object> map = (Map<String, Object>) call.getParams();
        String requestId = getStringOrDefault(map, "requestId", null);
        if (TextUtils.isEmpty(requestId)) {
            callback.onError(-1, "requestId is required");
            return;
        }

        String taskId = getStringOrDefault(map, "taskId", null);
        if (TextUtils.isEmpty(taskId)) {
            callback.onError(-1, "taskId is required");
            return;
        }

        if (historyStore != null) historyStore.updateTaskId(requestId, taskId);
        callback.onSuccess(null);
    }

    /**
     * Same checks as the audio path update, applied to language; this overwrites whatever
     * saveLanguageOnce stored.
     */
    public void updateSessionLanguage(MethodCall call, ResponseCallback callback) {
        if (!(call.getParams() instanceof Map)) {
            callback.onError(-1, "params must be object");
            return;
        }

        Map<String, Object> map = (Map<String, Object>) call.getParams();
        String requestId = getStringOrDefault(map, "requestId", null);
        if (TextUtils.isEmpty(requestId)) {
            callback.onError(-1, "requestId is required");
            return;
        }

        String language = getStringOrDefault(map, "language", null);
        if (TextUtils.isEmpty(language)) {
            callback.onError(-1, "language is required");
            return;
        }

        if (historyStore != null) historyStore.updateLanguage(requestId, language);
        callback.onSuccess(null);
    }

    public void updateSessionSummary(MethodCall call, ResponseCallback callback) {
        if (!(call.getParams() instanceof Map)) {
            callback.onError(-1, "params must be object");
            return;
        }

        Map<String, Object> map = (Map<String, Object>) call.getParams();
        String requestId = getStringOrDefault(map, "requestId", null);
        if (TextUtils.isEmpty(requestId)) {
            callback.onError(-1, "requestId is required");
            return;
        }

        // summary 允许为空也要写入，因此使用字段是否存在来判断参数有效性
        if (map == null || !map.containsKey("summary")) {
            callback.onError(-1, "summary is required");
            return;
        }
        // A present key with a null value stores "" as the summary.
        String summary = getStringOrDefault(map, "summary", "");

        if (historyStore != null) historyStore.updateSummary(requestId, summary);
        callback.onSuccess(null);
    }

    /**
     * The single write path for segments from both the live callback and saveResult; skipped when
     * there is no repository.
     */
    public void saveSegment(String requestId, int definiteIndex, String asrText, String translatedText, String fromLanguage, String toLanguage, long recordTime) {
        if (historyStore == null) return;
        historyStore.saveSegment(requestId, definiteIndex, asrText, translatedText, fromLanguage, toLanguage, recordTime);
    }

}
