/*
 * Streams audio to a speech-recognition WebSocket and passes each server reply to an
 * IWsAsrCallback. start() serializes a "start" request and hands it to send(). While no socket is
 * open, send() queues messages and, if no socket exists, fetches auth info so initWs() can open
 * one; onOpen then drains the queue. data() wraps audio chunks as "data" messages, and stop()
 * sends "stop" and waits for replies before the session ends. The flags, socket, callback and
 * queue are shared by caller threads, the OkHttp listener, one receive thread and a main-looper
 * Handler that runs end timeouts and 3 s reconnects.
 */
package com.pellanex.sdk.core.asr;

import com.garnevo.sdk.resp.AsrRes;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import app.util.BytesEncoder;
import app.util2.JsonUtils;
import util.Logger;
import app.util.NetworkUtils;
import app.util.SdkConfig;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pellanex.sdk.common.okhttp.OkHttpUtils;
import com.pellanex.sdk.core.asr.callback.IWsAsrCallback;
import com.pellanex.sdk.core.auth.AliAgentImpl;
import com.pellanex.sdk.core.auth.AuthInfoManager;
import com.pellanex.sdk.core.auth.api.IAuthInfoGetCallback;
import com.pellanex.sdk.core.feature.TcFeatureManager;
import com.pellanex.sdk.core.network.NetworkConstants;
import com.pellanex.sdk.req.LanguageType;
import com.pellanex.sdk.req.OpusExtraInfo;
import com.garnevo.sdk.resp.AuthInfoRes;

import logging.BuilderLogger;
import logging.ExceptionLogger;
import logging.MessageLogger;
import logging.StarBurstSdk;

import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * @noinspection NullableProblems
 */
public class AsrWsRequest {
    private final static String TAG = "AsrWsRequest";

    /**
     * Static, so setting it through any instance affects the next start() of every instance; when
     * false, start() also sets an end window size of 900.
     */
    public static boolean enableSpeakerSeparate = false;

    private IWsAsrCallback mCallback;

    /**
     * Last serialized start request, kept so MSG_RECONNECT can resend it on a new socket.
     */
    private String startJson;

    /**
     * End timeout finishes a session that is stopping; reconnect resends startJson on a fresh
     * connection.
     */
    private final int MSG_END_TIMEOUT = 101;
    private final int MSG_RECONNECT = 102;

    /**
     * Last network error reported, -1 when none; it lets 30005 be reported only once until a clean
     * close resets it.
     */
    private int errorCode = -1;

    /**
     * Instance returned by getInstance(); createNewInstance() returns separate instances, which
     * still share the static settings.
     */
    private static AsrWsRequest defaultInstance;
    /**
     * Static; start() forces it to true when the simultaneous-interpretation feature is not
     * allowed, and nothing in this class sets it back to false.
     */
    public static boolean llmTranslate = false;

    /**
     * Set by the first reply with code 1099 in a session so that later 1099 replies are dropped;
     * start() clears it.
     */
    private boolean rev1099 = false;

    public static AsrWsRequest createNewInstance() {
        AsrWsRequest impl = new AsrWsRequest();
        return impl;
    }

    /**
     * Returns the "type" field of a JSON message, or an empty string when parsing fails or the
     * field is absent, because the resulting exception is caught.
     */
    private String extractMessageType(String message) {
        try {
            JsonObject root = JsonUtils.jsonToObject(message, JsonObject.class);
            Logger.logDebugTag(TAG, "extractMessageType--" + root.get("type").getAsString());
            return root.get("type").getAsString();
        } catch (Exception ex) {
            return "";
        }
    }

    public static AsrWsRequest getInstance() {
        if (defaultInstance == null) {
            defaultInstance = new AsrWsRequest();
        }
        return defaultInstance;
    }

    private AsrWsRequest() {
        init();
    }

    WebSocket ws = null;
    private final Gson mGson = new Gson();

    /**
     * Runs on the main looper. MSG_END_TIMEOUT reports onEnd, clears both flags, closes the socket
     * with code 1000 and drops the socket and the callback. MSG_RECONNECT resends the saved start
     * request.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), msg -> {
        switch (msg.what) {
            case MSG_END_TIMEOUT:
                try {
                    if (ws == null) {
                        return true;
                    }
                    if (mCallback != null) {
                        mCallback.onEnd();
                    }
                    stop = false;
                    start = false;
                    ws.close(1000, "close");
                    Logger.logDebug("MSG_END_TIMEOUT close socket.");
                    ws = null;
                    mCallback = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case MSG_RECONNECT:
                BuilderLogger.appendAndLog(new StringBuilder("MSG_RECONNECT--"), startJson, TAG);
                // Clearing ws first makes send() fetch auth and call initWs() again instead of
                // writing to the dead socket.
                ws = null;
                if (TextUtils.isEmpty(startJson)) {
                    return true;
                }
                send(startJson);
                break;
            default:
                return false;
        }

        return true;
    });

    /**
     * Set in onOpen and cleared on closing, closed, failure or release; together with ws it
     * decides whether send() writes or queues.
     */
    private boolean isOpen = false;
    /**
     * The head is always a start message, because send() queues other messages only behind one;
     * onOpen sends them in order.
     */
    private final Queue<String> pendingMessages = new LinkedList<>();
    /**
     * A single thread, so replies reach the callback in the order they arrived.
     */
    private final ExecutorService receiveExecutor = Executors.newSingleThreadExecutor();
    private OkHttpClient client;

    
    /**
     * start is true from start() until stop(), and stop is true from stop() until the session
     * ends; every place that sets them leaves at most one true.
     */
    private boolean stop = false;
    private boolean start = false;
    private boolean reconnect = false;

    /**
     * start request
     */
    public void start(boolean translate, String language, String targetLanguage,
                      boolean tts, String ttsType, String ttsAudioFormat, String speaker,
                      String format, String codec, IWsAsrCallback callback) {

        start(translate, language, targetLanguage, tts, ttsType,
                ttsAudioFormat, speaker, format, codec, null, null, callback);
    }

    public void start(boolean translate, String language, String targetLanguage,
                      boolean tts, String ttsType, String ttsAudioFormat, String speaker,
                      String format, String codec, OpusExtraInfo opusExtraInfo, IWsAsrCallback callback) {

        start(translate, language, targetLanguage, tts, ttsType,
                ttsAudioFormat, speaker, format, codec, opusExtraInfo, null, callback);
    }

    /**
     * Ignored while a session is running. A socket left over from a stopping session is closed
     * after its callback gets onEnd, so the new session uses a new connection.
     */
    public void start(boolean translate, String language, String targetLanguage,
                      boolean tts, String ttsType, String ttsAudioFormat, String speaker,
                      String format, String codec, OpusExtraInfo opusExtraInfo,
                      String productId, IWsAsrCallback callback) {
        if (start) {
            Logger.logDebugTag(TAG, "is starting");
            return;
        }
        if (ws != null) {
            try {
                stop = false;
                if (mCallback != null) {
                    mCallback.onEnd();
                }
                ws.close(1000, "close");
                Logger.logDebug("close socket.");
                ws = null;
                mCallback = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        rev1099 = false;
        // Otherwise an end timeout left from the previous stop() would end this new session.
        handler.removeMessages(MSG_END_TIMEOUT);
        mCallback = callback;
        stop = false;
        start = true;
        Logger.logDebugTag(TAG, "send start...");
        WsAsrReq startReq = new WsAsrReq();
        startReq.setType("start");
        startReq.setFeatureId(productId);
        startReq.setTranslate(translate);
        startReq.setTargetLanguage(targetLanguage);
        startReq.setTtsSpeaker(speaker);
        startReq.setTtsAudioFormat(ttsAudioFormat);
        // Auto-detect is requested by leaving the language unset; ITN is enabled below only when a
        // language is given.
        if (!LanguageType.AUTO.getLanguage().equals(language)) {
            startReq.setLanguage(language);
        }
        startReq.setTtsType(ttsType);
        //翻译改进
        if (!tts && language.equals(LanguageType.AR_SA.getLanguage())) {
            startReq.setEnableTranslateImprove(true);
        }

        startReq.setTts(tts);
        startReq.setCodec(codec);
        startReq.setFormat(format);

        // Clamps speed to the range 0.8 to 2.0: 2.5 becomes 2.0, 0.5 becomes 0.8, and 1.0 stays
        // 1.0.
        if (ttsSpeed > 2.0f) {
            startReq.setTtsSpeed(2.0f);
        } else {
            startReq.setTtsSpeed(Math.max(ttsSpeed, 0.8f));
        }
        startReq.setEnableItn(!LanguageType.AUTO.getLanguage().equals(language));
        startReq.setSpeakerSeparate(enableSpeakerSeparate);

        if (!TcFeatureManager.getInstance().checkFeature("feature_simultaneous_interpretation").isAllowed()){
            llmTranslate = true;
        }

        startReq.setLlmTranslate(llmTranslate);
        IntAppendLogger.appendIntAndLog(new StringBuilder("ttsSampleRate = "), ttsSampleRate, TAG);
        startReq.setTtsSampleRate(ttsSampleRate);

        if(!enableSpeakerSeparate){
            startReq.setEndWindowSize(900);
        }

        if (opusExtraInfo != null) {
            startReq.setExtraInfo(opusExtraInfo);
        }
        // Saved for reconnects; send() queues it and opens a socket when none is open.
        startJson = mGson.toJson(startReq);
        Logger.logInfo(TAG, "start ==> " + startJson);
        send(startJson);
    }

    private AuthInfoRes myAuthInfoRes;

    /**
     * Writes directly when the socket is open. Otherwise a start message replaces the queue, and
     * any other message is queued only when a start is already waiting, so data sent without a
     * start is dropped. Auth is requested only when no socket exists; for a socket that exists but
     * is still opening, onOpen drains the queue.
     */
    private void send(String s) {
        synchronized (mLock) {
            Logger.logDebugTag(TAG, "websocket = " + ws + ", is open =" + isOpen);
            if (ws == null || !isOpen) {
                // Cache messages when WebSocket is not open.
                String currentType = extractMessageType(s);
                if ("start".equals(currentType)) {
                    // Discard previously cached messages and keep only start messages.
                    pendingMessages.clear();
                    pendingMessages.offer(s);
                } else if (!pendingMessages.isEmpty()) {
                    pendingMessages.offer(s);
                }
                if (ws == null) {
                    AuthInfoManager.getAuthInfo(StarBurstSdk.getInstance().getContext(), new IAuthInfoGetCallback() {
                        @Override
                        public void onAuthInfoLoad(AuthInfoRes authInfoRes) {
                            Logger.logDebugTag(TAG, "AuthInfoManager.getAuthInfo onAuthInfoLoad... ");
                            myAuthInfoRes = authInfoRes;
                            Log.d(TAG, " handler = " + handler);
                            // The fresh connection replaces any reconnect that was scheduled.
                            handler.removeMessages(MSG_RECONNECT);
                            initWs();
                        }

                        @Override
                        public void onLoadFailed() {
                            // Every chunk sent while there is no socket asks for auth again; only
                            // the first failure ends the session.
                            if (!start && !stop) return;
                            start = stop = false;
                            handler.removeMessages(MSG_END_TIMEOUT);
                            if (mCallback != null) {
                                mCallback.onEnd();
                            }
                        }
                    });
                }
                return;
            }
            // Send messages directly when WebSocket is open.
            boolean send = ws.send(s);
            Logger.logDebugTag(TAG, "send state--" + send);
        }
    }

    /**
     * Encodes the chunk with BytesEncoder into a "data" message that follows the same
     * queue-or-drop rules as any send.
     */
    public void data(byte[] array) {
        WsAsrReq dataReq = new WsAsrReq();
        dataReq.setType("data");
        dataReq.setData(BytesEncoder.encode(array));
        send(mGson.toJson(dataReq));
        Logger.logInfo(TAG, "send--data--" + array.length);
    }

    public void init() {
    }

    /**
     * Needs the auth info from onAuthInfoLoad and returns without it. It derives a client from the
     * shared OkHttp client with connection retry on, swaps in NetworkConstants.CUSTOM_DOMAIN for
     * the default host when set, and sends the auth fields plus any SdkConfig.ppeHeaders as
     * headers.
     */
    private void initWs() {
        Logger.logDebugTag(TAG, "initWs  " + myAuthInfoRes);
        if (myAuthInfoRes == null) {
            return;
        }
        OkHttpClient.Builder builder = OkHttpUtils.getInstance().getOkHttpClient().newBuilder();
        builder.retryOnConnectionFailure(true);
        client = builder.build();
        String targetUrl;
        if (!TextUtils.isEmpty(NetworkConstants.CUSTOM_DOMAIN)) {
            targetUrl = "wss://ainf.tis.cn-beijing.volces.com/tis/ai/ws/audio/device/asr"
                    .replace("wss://ainf.tis.cn-beijing.volces.com", NetworkConstants.CUSTOM_DOMAIN);
        } else {
            targetUrl = "wss://ainf.tis.cn-beijing.volces.com/tis/ai/ws/audio/device/asr";
        }
        Logger.logDebugTag(TAG, "targetUrl ==> " + targetUrl);

        okhttp3.Request.Builder builder1 = new Request.Builder().url(targetUrl);
        builder1.addHeader("appId", myAuthInfoRes.getAppId())
                .addHeader("token", myAuthInfoRes.getToken())
                .addHeader("productKey", myAuthInfoRes.getProductKey())
                .addHeader("deviceName", myAuthInfoRes.getDeviceName())
                .addHeader("timestamp", AliAgentImpl.sGetSignTimestamp)
                .addHeader("sign", myAuthInfoRes.getBusinessSign())
                .addHeader("signMethod", "hmacsha256");

        if (SdkConfig.ppeHeaders != null) {
            Logger.logDebugTag(TAG, "addHeader ==> " + new Gson().toJson(SdkConfig.ppeHeaders));
            for (String key : SdkConfig.ppeHeaders.keySet()) {
                String cacheValue = SdkConfig.ppeHeaders.get(key);
                builder1.addHeader(key, cacheValue);
                Logger.logDebugTag(TAG, "addHeader ==> " + key + "==>" + cacheValue);
            }
        }
        // ws points at the new socket at once; onFailure and onClosed compare their socket with ws
        // and ignore events from a socket that was replaced or dropped.
        ws = client.newWebSocket(builder1.build(), new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                Logger.logDebugTag(TAG, "Connected to the server ");
                handler.removeMessages(MSG_RECONNECT);
                // Drained under mLock, so a concurrent send() cannot write ahead of the queued
                // start message.
                synchronized (mLock) {
                    isOpen = true;
                    while (!pendingMessages.isEmpty()) {
                        String cached = pendingMessages.poll();
                        boolean result = webSocket.send(cached);
                        Logger.logDebugTag(TAG, "Send cached message: " + cached + " | " + result);
                    }
                }
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                Logger.logDebugTag(TAG, "Received message: " + rev1099 + "  " + text);
                // While stopping, each reply moves the end to 5 s after that reply. For example,
                // stop() arms 10 s, and a reply 3 s later re-arms it to fire 5 s after that.
                if (handler != null) {
                    handler.removeMessages(MSG_END_TIMEOUT);
                    if (stop) {
                        handler.sendEmptyMessageDelayed(MSG_END_TIMEOUT, 5000);
                    }
                }
                // Handle messages on a dedicated thread.
                receiveExecutor.execute(() -> {
                    try {
                        AsrRes res = JsonUtils.jsonToObject(text, AsrRes.class);
                        if (res == null) {
                            return;
                        }
                        // Only the first reply with code 1099 in a session reaches the callback.
                        if (res.getCode() == 1099) {
                            synchronized (AsrWsRequest.this) {
                                if (rev1099) {
                                    return;
                                }
                                rev1099 = true;
                            }
                        }
                        // Read once, because release() or the end timeout may clear mCallback on
                        // another thread.
                        IWsAsrCallback localCallback = mCallback;
                        if (localCallback != null) {
                            localCallback.onAsrResult(text);
                        }
                    } catch (Exception e) {
                        ExceptionLogger.logException(e, new StringBuilder("onMessage handle error: "), TAG);
                    }
                });
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                if (t != null) {
                    Logger.logDebugTag(TAG, "Error connecting to the server: " + t);
                    AuthInfoManager.handleUnauthorized(StarBurstSdk.getInstance().getContext(), myAuthInfoRes, t, response);
                } else {
                    Logger.logDebugTag(TAG, "Error connecting to the server: " + "t = null");
                }
                if (webSocket != ws) {
                    return;
                }
                isOpen = false;
                // During a stop, a failure ends the session with onClose and then onEnd. In a
                // running session, a missed pong reports 30004 without a reconnect. Otherwise
                // 30005 is reported once while the network is down, and a reconnect is scheduled
                // in 3 s.
                if (start || stop) {
                    if (stop) {
                        if (mCallback != null) {
                            mCallback.onClose();
                        }
                        start = stop = false;
                        handler.removeMessages(MSG_END_TIMEOUT);
                        if (mCallback != null) {
                            mCallback.onEnd();
                        }
                    } else {
                        Logger.logDebugTag(TAG, "errorCode: " + errorCode);
                        if (t.toString().contains("sent ping but didn't receive pong")) {
                            if (mCallback != null) {
                                mCallback.onError(30004, "sent ping but didn't receive pong");
                            }
                            errorCode = 30004;
                        } else {
                            if (!NetworkUtils.isNetworkConnected(StarBurstSdk.getInstance().getContext())) {
                                if (mCallback != null && errorCode != 30005) {
                                    mCallback.onError(30005, "network is unAvailable");
                                }
                                errorCode = 30005;
                            }
                            handler.removeMessages(MSG_RECONNECT);
                            handler.sendEmptyMessageDelayed(MSG_RECONNECT, 3000);
                        }
                    }
                }
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                MessageLogger.logConcatenated("Connection closed: ", reason, TAG);
                if (webSocket != ws) {
                    return;
                }
                isOpen = false;
                // A clean close resets the error code, so a later network loss reports 30005
                // again.
                errorCode = -1;
                // While stopping, a close ends the session; while running, a reconnect is
                // scheduled in 3 s.
                if (start || stop) {
                    if (stop) {
                        if (mCallback != null) {
                            mCallback.onClose();
                        }
                        start = stop = false;
                        handler.removeMessages(MSG_END_TIMEOUT);
                        if (mCallback != null) {
                            mCallback.onEnd();
                        }
                    } else {
                        handler.removeMessages(MSG_RECONNECT);
                        handler.sendEmptyMessageDelayed(MSG_RECONNECT, 3000);
                    }
                }
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                Logger.logDebugTag(TAG, "onClosing..");
                // Later sends are queued instead of written to a socket that is closing.
                isOpen = false;
            }
        });
    }

    /**
     * stop request
     */
    public void stop() {
        // Only a running session can be stopped. It cancels reconnects, sends "stop" (queued if
        // the socket is down), switches the flags and arms a 10 s end timeout in case no close or
        // reply arrives.
        if (!start) {
            return;
        }
        handler.removeMessages(MSG_RECONNECT);
        WsAsrReq stopReq = new WsAsrReq();
        stopReq.setType("stop");
        String startData = mGson.toJson(stopReq);
        MessageLogger.logConcatenated("send--stop--", startData, TAG);
        send(startData);
        stop = true;
        start = false;

        handler.removeMessages(MSG_END_TIMEOUT);
        handler.sendEmptyMessageDelayed(MSG_END_TIMEOUT, 10000);
    }

    /**
     * Ends without onEnd. Because ws becomes null, later listener events from the closed socket
     * fail the ws comparison and are ignored.
     */
    public void release() {
        stop = false;
        start = false;
        mCallback = null;
        handler.removeCallbacksAndMessages(null);
        if (ws != null) {
            ws.close(1000, "close");
            ws = null;
        }
        isOpen = false;
        pendingMessages.clear();
    }

    public boolean isStart() {
        return start;
    }

    public void setEnableSpeakerSeparate(boolean enableSpeakerSeparate){
        AsrWsRequest.enableSpeakerSeparate = enableSpeakerSeparate;
    }

    /**
     * Guards isOpen and pendingMessages between send() and onOpen.
     */
    private final Object mLock = new Object();

    /**
     * Static values sent in every start request; the setters change them for all instances.
     */
    public static int ttsSampleRate = 16000;

    public static float ttsSpeed = 1.0f;

    public void setTtsSampleRate(int ttsSampleRate){
        AsrWsRequest.ttsSampleRate = ttsSampleRate;
    }

    public void setTtsSpeed(float ttsSpeed){
        AsrWsRequest.ttsSpeed = ttsSpeed;
    }
}
