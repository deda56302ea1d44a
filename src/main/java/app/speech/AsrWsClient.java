/*
 * Keeps one speech-recognition WebSocket session. start() builds a start request as JSON and hands
 * it to send(). When no socket exists, send() loads auth info, opens an OkHttp socket with signed
 * headers and passes that JSON to the socket listener. stop() sends a stop request and arms a 5 s
 * end timeout on a private looper thread. That thread's handler also resends the saved start JSON
 * on reconnect (what 102) and sends heartbeats every 20 s (what 103). start() and the end-timeout
 * handler hold the object's monitor, while send() uses the separate lock.
 */
package app.speech;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import app.callbacks.AsrCallback;
import com.doubaosdk.doubaoagentsdk.callback.IAuthInfoGetCallback;
import com.doubaosdk.doubaoagentsdk.utils.SobLog;
import com.google.gson.Gson;
import com.garnevo.sdk.core.network.NetworkConstants;
import com.garnevo.sdk.req.WsAsrReq;
import com.garnevo.sdk.resp.AuthInfoRes;

import java.util.concurrent.TimeUnit;

import config.ExtraHeaders;
import logging.BuilderLogger;
import device.DeviceInfo;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;

public final class AsrWsClient {
    public static AsrWsClient instance;
    /**
     * Static, so one value applies to every client; start() copies it into each start request as
     * llmTranslate.
     */
    public static boolean llmTranslate = false;
    public Context context;
    public AsrCallback listener;
    public AsrLooperThread looperThread;
    public Handler handler;
    public OkHttpClient httpClient;
    public String wsUrl;
    public AuthInfoRes authInfo;
    public int errorCode = -1;
    public boolean sessionEnded = false;
    public boolean speakerSeparate = false;
    public WebSocket webSocket = null;
    public final Gson gson = new Gson();
    /**
     * send() drops any message on an existing socket while this is false, and the heartbeat
     * handler checks it before sending; this class only reads it.
     */
    public boolean opened = false;
    /**
     * While true, send() drops messages on an existing socket; start() and the end-timeout handler
     * clear it again.
     */
    public boolean stopRequested = false;
    /**
     * True from start() until stop() or an auth failure; start() ignores calls while it is set,
     * and the end-timeout handler backs off when it is set.
     */
    public boolean started = false;
    /**
     * Guards send() and the socket creation it can trigger; it is separate from the object monitor
     * taken by start() and the end-timeout handler.
     */
    public final Object lock = new Object();

    public final void stop() {
        if (!this.started) {
            return;
        }
        this.handler.removeMessages(102);
        WsAsrReq req = new WsAsrReq();
        req.setType("stop");
        String json = this.gson.toJson(req);
        SobLog.d("AsrWsRequestRight", "send--stop--" + json);
        if (this.webSocket != null) {
            send(json);
        }
        // Set only after send() has run, because send() drops messages once stopRequested is true;
        // swapping the order would swallow the stop request.
        this.stopRequested = true;
        this.started = false;
        this.handler.removeMessages(101);
        // removeMessages first leaves only one end timeout pending, timed from this call; if
        // start() runs before it fires, the new session cancels it.
        this.handler.sendEmptyMessageDelayed(101, 5000L);
    }

    public final void send(String msg) {
        synchronized (this.lock) {
            WebSocket webSocket = this.webSocket;
            if (webSocket == null) {
                // no socket yet: load auth info, connect and send on open
                AuthInfoLoader.loadAuthInfo(this.context, new IAuthInfoGetCallback() {
                    @Override
                    public final void onAuthInfoLoad(AuthInfoRes info) {
                        SobLog.d("AsrWsRequestRight", "AuthInfoManager.getAuthInfo onAuthInfoLoad... ");
                        AsrWsClient.this.authInfo = info;
                        Log.d("AsrWsRequestRight", " handler = " + AsrWsClient.this.handler);
                        // A reconnect queued before auth finished is cancelled, because this load
                        // is about to open a fresh socket anyway.
                        AsrWsClient.this.handler.removeMessages(102);
                        SobLog.d("AsrWsRequestRight", "initWs  " + AsrWsClient.this.authInfo);
                        // A null auth result is handled like a failed load: the session is ended
                        // through onAuthFailed() and no socket is made.
                        if (AsrWsClient.this.authInfo != null) {
                            OkHttpClient.Builder builder = new OkHttpClient.Builder();
                            // OkHttp pings every 30 s, and a missing pong makes the socket fail
                            // through its listener.
                            builder.pingInterval(30, TimeUnit.SECONDS);
                            AsrWsClient.this.httpClient = builder.build();
                            SobLog.d("AsrWsRequestRight", "targetUrl ==> " + NetworkConstants.ASR_WSS_URL);
                            Request.Builder request = new Request.Builder()
                                    .url(NetworkConstants.ASR_WSS_URL);
                            request.addHeader("appId", AsrWsClient.this.authInfo.getAppId())
                                    .addHeader("token", AsrWsClient.this.authInfo.getToken())
                                    .addHeader("productKey", AsrWsClient.this.authInfo.getProductKey())
                                    .addHeader("deviceName", AsrWsClient.this.authInfo.getDeviceName())
                                    .addHeader("timestamp", DeviceInfo.timestamp)
                                    .addHeader("sign", AsrWsClient.this.authInfo.getBusinessSign())
                                    .addHeader("signMethod", "hmacsha256");
                            // Extra headers are added after the fixed signed ones; addHeader
                            // appends, so a name already present is sent twice rather than
                            // replaced.
                            if (ExtraHeaders.headers != null) {
                                SobLog.d("AsrWsRequestRight", "addHeader ==> " + new Gson().toJson(ExtraHeaders.headers));
                                for (String key : ExtraHeaders.headers.keySet()) {
                                    String value = ExtraHeaders.headers.get(key);
                                    request.addHeader(key, value);
                                    SobLog.d("AsrWsRequestRight", "addHeader ==> " + key + "==>" + value);
                                }
                            }
                            // The listener receives msg so the start request is delivered after
                            // the socket opens.
                            AsrWsClient.this.webSocket = AsrWsClient.this.httpClient.newWebSocket(request.build(), new AsrWebSocketListener(AsrWsClient.this, msg));
                        } else {
                            AsrWsClient.this.onAuthFailed();
                        }
                    }

                    @Override
                    public final void onLoadFailed() {
                        AsrWsClient.this.onAuthFailed();
                    }
                });
            } else {
                SobLog.d("AsrWsRequestRight", "ws--" + this.opened);
                // An existing socket that has not opened yet, or a session that is already
                // stopping, drops msg here; unlike the null-socket branch, nothing carries it
                // later.
                if (!this.opened || this.stopRequested) {
                    return;
                }
                // OkHttp returns false when it cannot queue the message, for example after a
                // close; the result is only logged.
                boolean sent = webSocket.send(msg);
                SobLog.d("AsrWsRequestRight", "send state--" + sent);
            }
        }
    }

    /**
     * Ignored while started. Any existing socket is closed first, and the old listener is told
     * onEnd before it is cleared. The start JSON is built last and sent through send().
     */
    private void onAuthFailed() {
        // Clearing started lets a later start() run again, and onEnd tells the current listener
        // that no session will follow.
        this.started = false;
        AsrCallback cb = this.listener;
        if (cb != null) {
            cb.onEnd();
        }
    }

    /**
     * Synchronized on this, the same monitor the end-timeout handler takes, so a timeout cannot
     * close the socket partway through a restart.
     */
    public final synchronized void start(boolean translate, String language, String targetLanguage, boolean tts, String ttsType, String ttsAudioFormat, AsrCallback listener) {
        if (this.started) {
            SobLog.d("AsrWsRequestRight", "is starting");
            return;
        }
        try {
            if (this.webSocket != null) {
                this.stopRequested = false;
                AsrCallback cb = this.listener;
                if (cb != null) {
                    cb.onEnd();
                }
                this.webSocket.close(1000, "close");
                SobLog.d("start---close socket.");
                this.webSocket = null;
                this.listener = null;
            }
        } catch (Exception e) {
            // A failure while closing the old socket is only printed; the new session still
            // starts.
            e.printStackTrace();
        }
        this.sessionEnded = false;
        // Cancels any end timeout left over from an earlier stop() so that it cannot fire into
        // this session.
        this.handler.removeMessages(101);
        this.listener = listener;
        this.stopRequested = false;
        // Set before send(), so a second start() returns early while auth and connect are still
        // pending.
        this.started = true;
        SobLog.d("AsrWsRequestRight", "send start...");
        WsAsrReq req = new WsAsrReq();
        req.setType("start");
        req.setTranslate(translate);
        req.setTargetLanguage(targetLanguage);
        // The speaker is always sent as null and the speed as 1.0 from this method.
        req.setTtsSpeaker(null);
        req.setTtsAudioFormat(ttsAudioFormat);
        req.setLanguage(language);
        req.setTtsType(ttsType);
        req.setTtsSpeed(1.0f);
        req.setTts(tts);
        // endWindowSize 900 is sent only without speaker separation; with it, the field stays
        // unset.
        if (!this.speakerSeparate) {
            req.setEndWindowSize(900);
        }
        if (!tts) {
            req.setEnableTranslateImprove(true);
        }
        req.setCodec("raw");
        req.setFormat("raw");
        req.setSpeakerSeparate(this.speakerSeparate);
        req.setLlmTranslate(llmTranslate);
        // Kept in wsUrl so that the reconnect message (102) can resend the same start JSON after
        // the socket reference is dropped.
        this.wsUrl = this.gson.toJson(req);
        SobLog.d("start ==> " + this.wsUrl);
        send(this.wsUrl);
    }

    /**
     * Looper.prepare() followed by a no-argument Handler binds the handler to this thread's
     * looper. The handler field stays null until run() reaches that point, so stop() and start()
     * need this thread to be running first.
     */
    public final class AsrLooperThread extends Thread {
        @Override
        public final void run() {
            Looper.prepare();
            AsrWsClient.this.handler = new Handler() {
                @Override
                public final void handleMessage(@NonNull Message msg) {
                    super.handleMessage(msg);
                    int what = msg.what;
                    // 101: end timeout, 102: reconnect, 103: heartbeat
                    if (what == 101) {
                        synchronized (AsrWsClient.this) {
                            try {
                                // Backs off when the socket is already gone or a new start() has
                                // begun. Otherwise it ends the stopped session by notifying the
                                // listener, closing with code 1000 and clearing both the socket
                                // and the listener.
                                if (AsrWsClient.this.webSocket == null || AsrWsClient.this.started) {
                                    return;
                                }
                                AsrCallback cb = AsrWsClient.this.listener;
                                if (cb != null) {
                                    cb.onEnd();
                                }
                                AsrWsClient.this.stopRequested = false;
                                AsrWsClient.this.started = false;
                                AsrWsClient.this.webSocket.close(1000, "close");
                                SobLog.d("MSG_END_TIMEOUT close socket.");
                                AsrWsClient client3 = AsrWsClient.this;
                                client3.webSocket = null;
                                client3.listener = null;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else if (what == 102) {
                        BuilderLogger.appendAndLog(new StringBuilder("MSG_RECONNECT--"), AsrWsClient.this.wsUrl, "AsrWsRequestRight");
                        if (AsrWsClient.this.webSocket != null) {
                            // Dropping the reference makes send() below take the null-socket path,
                            // which reloads auth and opens a new socket carrying the saved start
                            // JSON.
                            AsrWsClient.this.webSocket = null;
                        }
                        // An empty wsUrl means start() has not built a request yet, so there is
                        // nothing to resend.
                        if (TextUtils.isEmpty(AsrWsClient.this.wsUrl)) {
                            return;
                        }
                        AsrWsClient client4 = AsrWsClient.this;
                        client4.send(client4.wsUrl);
                    } else if (what == 103) {
                        if (!AsrWsClient.this.opened) {
                            SobLog.d("AsrWsRequestRight", "is not open");
                        } else {
                            WsAsrReq req = new WsAsrReq();
                            req.setType("heartbeat");
                            String json = AsrWsClient.this.gson.toJson(req);
                            SobLog.d("AsrWsRequestRight", "hearbeat--" + json);
                            AsrWsClient.this.send(json);
                        }
                        // Reposts itself every 20 s whether or not the socket is open, so once a
                        // first 103 is queued the heartbeat loop keeps running until it is
                        // removed.
                        AsrWsClient.this.handler.sendEmptyMessageDelayed(103, 20000);
                    }
                }
            };
            Looper.loop();
        }
    }
}
