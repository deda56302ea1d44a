/*
 * Manages one streaming speech-recognition WebSocket. start builds a start request, saves its JSON
 * and sends it; send opens the connection lazily when no socket exists, loading auth info first
 * and handing that message to the new socket's listener; stop sends a stop request and posts a
 * 5-second end timeout. A Handler created on AsrLooperThread handles three codes: end timeout
 * closes the socket and calls onEnd, heartbeat sends a heartbeat when connected and reposts itself
 * every 20 seconds, and reconnect drops the socket and resends the saved start JSON. The handler
 * exists only once that thread has run, so start, stop and send's auth callback need it running
 * first.
 */
package app.speech;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.doubaosdk.doubaoagentsdk.callback.IAuthInfoGetCallback;
import com.doubaosdk.doubaoagentsdk.utils.SobLog;
import com.google.gson.Gson;
import com.garnevo.sdk.core.network.NetworkConstants;
import com.garnevo.sdk.req.WsAsrReq;
import com.garnevo.sdk.resp.AuthInfoRes;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;

import logging.BuilderLogger;
import device.DeviceInfo;
import config.ExtraHeaders;
import app.callbacks.AsrCallback;

public final class AsrWsRequest2 {

    /**
     * Static, so every instance copies the same value into each start request.
     */
    public static boolean llmTranslate;
    public static AsrWsRequest2 instance;
    public WebSocket socket;
    public Context context;
    public final Gson gson = new Gson();
    public Handler handler;
    public AsrLooperThread thread;
    /**
     * send drops messages on an existing socket while this is false; nothing in this class sets
     * it.
     */
    public boolean connected = false;
    /**
     * Set by stop and cleared by start, the end timeout or an auth failure; send drops messages on
     * an existing socket while it is set.
     */
    public boolean stopping = false;
    /**
     * Set by start and cleared by stop, the end timeout or an auth failure; start ignores calls
     * while it is set.
     */
    public boolean recording = false;
    /**
     * Held by send around the socket check and the direct send, and by the auth-failure callback
     * while it resets the flags.
     */
    public final Object lock = new Object();
    /**
     * The latest start request; reconnect resends it, and does nothing while it is empty.
     */
    public String lastStartJson;
    public AsrCallback callback;
    public AuthInfoRes authInfo;
    public int statusCode = -1;
    public OkHttpClient client;
    public boolean startPending = false;

    /**
     * When false, each start request also carries an end window size of 900.
     */
    public boolean speakerSeparate = false;

    /**
     * With no socket, the message is not sent here: it is handed to the new socket's listener.
     * With a socket, it is sent only while connected and not stopping, and the boolean result is
     * only logged.
     */
    public final void send(String msg) {
        synchronized (lock) {
            if (socket == null) {
                // Each send that finds no socket starts a fresh auth load, and a successful load
                // builds a new OkHttpClient.
                AuthInfoLoader.loadAuthInfo(context, new IAuthInfoGetCallback() {
                    @Override
                    public void onLoadFailed() {
                        synchronized (lock) {
                            // An auth failure ends the session: flags cleared and onEnd called,
                            // with socket still null.
                            recording = false;
                            stopping = false;
                            if (callback != null) {
                                callback.onEnd();
                            }
                        }
                    }

                    @Override
                    public void onAuthInfoLoad(AuthInfoRes authInfo) {
                        SobLog.d("AsrWsRequestLeft", "AuthInfoManager.getAuthInfo onAuthInfoLoad... ");
                        AsrWsRequest2.this.authInfo = authInfo;
                        Log.d("AsrWsRequestLeft", " handler = " + handler);
                        // A pending reconnect is removed because this connection attempt replaces
                        // it; this needs the looper thread to have created handler.
                        handler.removeMessages(MSG_RECONNECT);
                        SobLog.d("AsrWsRequestLeft", "initWs  " + AsrWsRequest2.this.authInfo);
                        // A null auth result leaves socket null, so the next send starts another
                        // load.
                        if (AsrWsRequest2.this.authInfo == null)
                            return;

                        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
                        // With a ping interval set, OkHttp fails the socket when a pong does not
                        // come back.
                        clientBuilder.pingInterval(30, TimeUnit.SECONDS);
                        client = clientBuilder.build();

                        String targetUrl = NetworkConstants.ASR_WSS_URL;
                        SobLog.d("AsrWsRequestLeft", "targetUrl ==> " + targetUrl);
                        final Request.Builder requestBuilder = new Request.Builder()
                                .url(targetUrl);
                        requestBuilder.addHeader("appId", AsrWsRequest2.this.authInfo.getAppId())
                                .addHeader("token", AsrWsRequest2.this.authInfo.getToken())
                                .addHeader("productKey", AsrWsRequest2.this.authInfo.getProductKey())
                                .addHeader("deviceName", AsrWsRequest2.this.authInfo.getDeviceName())
                                .addHeader("timestamp", DeviceInfo.timestamp)
                                .addHeader("sign", AsrWsRequest2.this.authInfo.getBusinessSign())
                                .addHeader("signMethod", "hmacsha256");
                        // These headers follow the fixed ones; addHeader appends, so a key equal
                        // to a fixed name gives the header two values.
                        if (ExtraHeaders.headers != null) {
                            SobLog.d("AsrWsRequestLeft", "addHeader ==> " + new Gson().toJson(ExtraHeaders.headers));
                            for (String key : ExtraHeaders.headers.keySet()) {
                                String value = ExtraHeaders.headers.get(key);
                                requestBuilder.addHeader(key, value);
                                SobLog.d("AsrWsRequestLeft", "addHeader ==> " + key + "==>" + value);
                            }
                        }
                        // Once socket is set, later sends go straight to it instead of loading
                        // auth again.
                        socket = client.newWebSocket(requestBuilder.build(), new AsrWsListener(AsrWsRequest2.this, msg));
                    }
                });
            } else {
                SobLog.d("AsrWsRequestLeft", "ws--" + connected);
                if (!connected || stopping) {
                    return;
                }
                boolean state = socket.send(msg);
                SobLog.d("AsrWsRequestLeft", "send state--" + state);
            }
        }
    }

    public final void stop() {
        // Only acts while recording, so a second stop does nothing.
        if (recording) {
            handler.removeMessages(MSG_RECONNECT);
            WsAsrReq req = new WsAsrReq();
            req.setType("stop");
            String json4 = gson.toJson(req);
            SobLog.d("AsrWsRequestLeft", "send--stop--" + json4);
            // The stop request is sent before stopping is set; otherwise send would drop
            // it.
            if (socket != null) {
                send(json4);
            }
            // Set after the stop frame went out, so later sends on this socket are dropped until
            // the next start.
            stopping = true;
            recording = false;
            handler.removeMessages(MSG_END_TIMEOUT);
            // Any earlier end timeout is removed first, so only one is pending, 5 seconds out.
            handler.sendEmptyMessageDelayed(MSG_END_TIMEOUT, 5000);
        }
    }

    public final void start(boolean translate, String sourceLanguage,
                       String targetLanguage, boolean needTts,
                       String ttsType, String ttsFormat,
                       AsrCallback listener) {
        // A start while recording is ignored, and its listener is not stored.
        if (recording) {
            SobLog.d("AsrWsRequestLeft", "is starting");
        } else {
            // A leftover socket is closed with code 1000, and its listener gets onEnd before
            // being replaced.
            if (socket != null) {
                try {
                    stopping = false;
                    if (callback != null) {
                        callback.onEnd();
                    }
                    socket.close(1000, "close");
                    SobLog.d( "start---close socket.");
                    socket = null;
                    callback = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Removing the end timeout left by a previous stop keeps it from closing the socket
            // this start opens.
            startPending = false;
            handler.removeMessages(MSG_END_TIMEOUT);
            callback = listener;
            stopping = false;
            // recording is set before send, so an auth failure inside send can clear it again.
            recording = true;
            SobLog.d("AsrWsRequestLeft", "send start...");
            // 组装请求消息
            WsAsrReq req = new WsAsrReq();
            req.setType("start");
            req.setTranslate(translate);
            req.setTargetLanguage(targetLanguage);
            // Speaker is left null and speed fixed at 1.0 whatever the caller asked for.
            req.setTtsSpeaker(null);
            req.setTtsAudioFormat(ttsFormat);
            req.setLanguage(sourceLanguage);
            req.setTtsType(ttsType);
            req.setTtsSpeed(1.0F);
            req.setTts(needTts);
            if (!speakerSeparate) {
                req.setEndWindowSize(900);
            }
            if (!needTts) {
                // Requests without TTS ask for translate improvement.
                req.setEnableTranslateImprove(true);
            }
            req.setCodec("raw");
            req.setFormat("raw");
            req.setSpeakerSeparate(speakerSeparate);
            req.setLlmTranslate(llmTranslate);
            // Saved before sending so a reconnect resends the same request.
            lastStartJson = gson.toJson(req);
            SobLog.d("start ==> " + lastStartJson);
            // socket is normally null here, either closed above or never opened, so this send
            // loads auth info and opens a new connection carrying the start request.
            send(lastStartJson);
        }
    }


    /**
     * Handler message codes; each must differ, since removeMessages and switch select by code.
     */
    static final int MSG_RECONNECT = 102;
    static final int MSG_HEART_BEAT = 103;
    static final int MSG_END_TIMEOUT = 101;

    /**
     * run prepares a Looper, assigns handler bound to it and then loops; until run has assigned
     * handler, every method that uses it finds it null.
     */
    public final class AsrLooperThread extends Thread {
        @Override
        public final void run() {
            Looper.prepare();
            handler = new Handler() {
                @Override
                public final void handleMessage(@NonNull Message message) {
                    super.handleMessage(message);
                    switch (message.what) {
                        // Ends a session after stop: onEnd first, then the flags cleared, the
                        // socket closed with code 1000, and socket and callback dropped so the
                        // next start begins clean. With no socket, nothing happens, onEnd
                        // included.
                        case MSG_END_TIMEOUT: {
                            try {
                                if (socket == null) {
                                    return;
                                }
                                if (callback != null) {
                                    callback.onEnd();
                                }
                                stopping = false;
                                recording = false;
                                socket.close(1000, "close");
                                SobLog.d("MSG_END_TIMEOUT close socket.");
                                socket = null;
                                callback = null;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return;
                        }
                        case MSG_HEART_BEAT: {
                            if (connected) {
                                WsAsrReq req = new WsAsrReq();
                                req.setType("heartbeat");
                                String json3 = gson.toJson(req);
                                SobLog.d("AsrWsRequestLeft", "hearbeat--" + json3);
                                send(json3);
                            } else {
                                SobLog.d("AsrWsRequestLeft", "is not open");
                            }
                            // Posted again whether or not connected, so the heartbeat keeps
                            // running at 20-second steps.
                            handler.sendEmptyMessageDelayed(MSG_HEART_BEAT, 20000);
                            return;
                        }
                        case MSG_RECONNECT: {
                            BuilderLogger.appendAndLog(new StringBuilder("MSG_RECONNECT--"), lastStartJson, "AsrWsRequestLeft");
                            if (socket != null) {
                                // Clearing socket makes send open a new connection instead
                                // of sending on the old one.
                                socket = null;
                            }
                            // Without a saved start request, the reconnect stops here and socket
                            // stays null.
                            if (TextUtils.isEmpty(lastStartJson)) {
                                return;
                            }
                            // With socket null, send loads auth info and hands the start JSON to
                            // the new connection.
                            send(lastStartJson);
                            return;
                        }
                        default: {
                            return;
                        }
                    }
                }
            };
            Looper.loop();
        }
    }
}
