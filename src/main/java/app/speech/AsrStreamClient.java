/*
 * Runs one streaming recognition session at a time over a WebSocket. start builds the JSON start
 * request and closes any earlier socket. send(String) opens a socket lazily after loading auth
 * info, and the new socket's listener is handed the first message to deliver once the socket
 * opens. Audio chunks go out as Base64 data messages. stop sends a stop message and arms a
 * five-second forced close. A private looper thread owns a Handler whose messages close, reconnect
 * and heartbeat. The flags active, started and connected are shared by callers, that thread and
 * the socket listener.
 */
package app.speech;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.doubaosdk.doubaoagentsdk.callback.IAuthInfoGetCallback;
import com.doubaosdk.doubaoagentsdk.utils.SobLog;
import com.garnevo.sdk.core.network.NetworkConstants;
import com.pellanex.sdk.req.OpusExtraInfo;
import com.garnevo.sdk.req.WsAsrReq;
import com.garnevo.sdk.resp.AuthInfoRes;
import com.google.gson.Gson;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import app.callbacks.AsrCallback;
import app.util.BytesEncoder;
import config.ExtraHeaders;
import device.DeviceInfo;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;

/**
 * The mono recognition socket: the phone microphone's PCM or the earbuds' Opus, with the
 * translation and TTS the start request asks for. Its events go through AsrWsClientListener:
 * active is a running session, started a requested stop (see there). Audio goes out as
 * {"type":"data","data":base64}.
 */
public final class AsrStreamClient {
    private static final String TAG = "AsrWsRequest";
    /**
     * Process-wide switches that are read each time a start request is built.
     */
    public static boolean llmTranslate;
    public static boolean speakerSeparate;
    private static AsrStreamClient instance;

    public Context context;
    public final Gson gson = new Gson();
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Guards the check and use of webSocket in send(String), including the assignment made later
     * from the auth callback.
     */
    public final Object lock = new Object();
    public Handler handler;
    public WebSocket webSocket;
    public AuthInfoRes authInfo;
    public AsrCallback listener;
    /**
     * The last start request. Message 102 resends it on a fresh socket.
     */
    public String startJson;
    public boolean connected;
    /**
     * True from start until message 101 closes the session or auth loading fails. send(byte[])
     * drops audio while it is false.
     */
    public boolean active;
    /**
     * Marks that stop has been requested. Once it is set, send(String) forwards nothing more on an
     * existing socket.
     */
    public boolean started;
    public boolean codeReported;
    public int errorCode = -1;

    public static synchronized AsrStreamClient getInstance() {
        if (instance == null) {
            instance = new AsrStreamClient();
        }
        return instance;
    }

    public AsrStreamClient() {
        HandlerThread thread = new HandlerThread();
        thread.start();
        // Blocks until the looper thread has created the handler and called notifyAll, so the
        // methods below find handler set. The wait sits in a loop to absorb spurious wakeups.
        synchronized (thread) {
            while (handler == null) {
                try {
                    thread.wait();
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    public boolean isStreaming() {
        return active;
    }

    public void start(boolean translate, String language, String targetLanguage, boolean tts, String ttsType,
                      String ttsAudioFormat, String ttsSpeaker, String codec, OpusExtraInfo extraInfo, float speed,
                      AsrCallback callback) {
        // A session that is running or connecting and not yet asked to stop is left alone, so a
        // second start is ignored. After stop, a new start replaces the old session.
        if (active && !started) {
            SobLog.d(TAG, "is starting");
            return;
        }
        if (webSocket != null) {
            if (listener != null) {
                listener.onEnd();
            }
            // The new session's from here, before the close: the closed socket's events no longer
            // reach this client (see AsrWsClientListener), and the new socket is not open yet.
            listener = callback;
            connected = false;
            webSocket.close(1000, "close");
            webSocket = null;
        }
        // Cancels a forced close still pending from an earlier stop, which would otherwise end
        // this new session.
        handler.removeMessages(101);
        listener = callback;
        codeReported = false;
        started = false;
        active = true;
        WsAsrReq req = new WsAsrReq();
        req.setType("start");
        req.setTranslate(translate);
        req.setLanguage(language);
        req.setTargetLanguage(targetLanguage);
        req.setTts(tts);
        req.setTtsType(ttsType);
        req.setTtsAudioFormat(ttsAudioFormat);
        req.setTtsSpeaker(ttsSpeaker);
        req.setTtsSpeed(speed);
        // The end window of 900 is sent only when speaker separation is off. With separation on,
        // the server's default applies.
        if (!speakerSeparate) {
            req.setEndWindowSize(900);
        }
        if (!tts) {
            // Translation improvement is requested only for sessions without TTS.
            req.setEnableTranslateImprove(true);
        }
        req.setCodec(codec);
        req.setFormat("raw");
        req.setExtraInfo(extraInfo);
        req.setSpeakerSeparate(speakerSeparate);
        req.setLlmTranslate(llmTranslate);
        startJson = gson.toJson(req);
        SobLog.d(TAG, "start ==> " + startJson);
        // Because the old socket was cleared above, this call opens a new socket, and the start
        // request becomes its first message.
        send(startJson);
    }

    public void send(byte[] audio) {
        // Audio arriving before a session is active, or while auth is loading and no socket exists
        // yet, is dropped rather than queued.
        if (!active || audio == null || webSocket == null) {
            return;
        }
        WsAsrReq req = new WsAsrReq();
        req.setType("data");
        req.setData(BytesEncoder.encode(audio));
        send(gson.toJson(req));
    }

    /**
     * Without a socket, auth info is loaded and a socket opened that sends msg once open. With
     * one, msg goes out only while connected and no stop is requested.
     */
    public void send(String msg) {
        synchronized (lock) {
            if (webSocket == null) {
                // The callback may run later on another thread, which is why the socket assignment
                // below takes the lock again.
                AuthInfoLoader.loadAuthInfo(context, new IAuthInfoGetCallback() {
                    @Override
                    public void onAuthInfoLoad(AuthInfoRes info) {
                        authInfo = info;
                        // Whether auth loading succeeds or fails, any pending reconnect message is
                        // cancelled.
                        handler.removeMessages(102);
                        if (info == null) {
                            // Missing auth info ends the session the same way a load failure does.
                            onAuthFailed();
                            return;
                        }
                        OkHttpClient client = new OkHttpClient.Builder().pingInterval(30, TimeUnit.SECONDS).build();
                        // The headers carry the auth fields, the device timestamp, the business
                        // signature and its HMAC-SHA256 method. Any configured extra headers are
                        // appended after them.
                        Request.Builder request = new Request.Builder().url(NetworkConstants.ASR_WSS_URL)
                                .addHeader("appId", info.getAppId())
                                .addHeader("token", info.getToken())
                                .addHeader("productKey", info.getProductKey())
                                .addHeader("deviceName", info.getDeviceName())
                                .addHeader("timestamp", DeviceInfo.timestamp)
                                .addHeader("sign", info.getBusinessSign())
                                .addHeader("signMethod", "hmacsha256");
                        if (ExtraHeaders.headers != null) {
                            for (Map.Entry<String, String> entry : ExtraHeaders.headers.entrySet()) {
                                request.addHeader(entry.getKey(), entry.getValue());
                            }
                        }
                        synchronized (lock) {
                            // The listener receives msg, normally the start request, and sends it
                            // once the socket opens.
                            webSocket = client.newWebSocket(request.build(), new AsrWsClientListener(AsrStreamClient.this, msg));
                        }
                    }

                    @Override
                    public void onLoadFailed() {
                        onAuthFailed();
                    }
                });
            } else if (connected && !started) {
                // Messages sent while the socket is still connecting are dropped, and so is
                // anything sent after stop was requested.
                webSocket.send(msg);
            }
        }
    }

    /**
     * Sends stop; the socket closes when the server does, or 5 s after its last message.
     */
    public void stop() {
        if (!active) {
            return;
        }
        // Cancels a pending reconnect, so the start request is not resent after the stop.
        handler.removeMessages(102);
        WsAsrReq req = new WsAsrReq();
        req.setType("stop");
        // Sends only when a socket exists, because send(String) without one would open a new
        // socket.
        if (webSocket != null) {
            send(gson.toJson(req));
        }
        // Set only after the stop message has gone out, because send(String) refuses messages once
        // this is true.
        started = true;
        handler.removeMessages(101);
        // Any earlier pending close is removed first, so exactly one 5000 ms deadline remains.
        handler.sendEmptyMessageDelayed(101, 5000);
    }

    private void onAuthFailed() {
        // Reports onEnd to the current listener so the caller does not wait on a socket that was
        // never opened.
        active = false;
        started = false;
        if (listener != null) {
            listener.onEnd();
        }
    }

    /**
     * 101 closes the socket after a stop, 102 reconnects with the start request, 103 sends a
     * heartbeat every 20 s.
     */
    private final class HandlerThread extends Thread {
        @Override
        public void run() {
            // The looper is prepared on this thread before the Handler is created, so every
            // message below is handled on this thread rather than on the caller's.
            Looper.prepare();
            synchronized (this) {
                handler = new Handler() {
                    @Override
                    public void handleMessage(@NonNull Message msg) {
                        if (msg.what == 101) {
                            if (webSocket != null) {
                                if (listener != null) {
                                    // The listener hears onEnd before the flags are cleared and
                                    // the socket is closed.
                                    listener.onEnd();
                                }
                                active = false;
                                started = false;
                                connected = false;
                                webSocket.close(1000, "close");
                                webSocket = null;
                            }
                        } else if (msg.what == 102) {
                            // Dropping the old reference makes the send below take the
                            // open-a-new-socket path with the saved start request.
                            webSocket = null;
                            if (!TextUtils.isEmpty(startJson)) {
                                send(startJson);
                            }
                        } else if (msg.what == 103) {
                            // The heartbeat goes out only while connected, but the message
                            // reschedules itself every 20000 ms either way.
                            if (connected) {
                                WsAsrReq req = new WsAsrReq();
                                req.setType("heartbeat");
                                send(gson.toJson(req));
                            }
                            handler.sendEmptyMessageDelayed(103, 20000);
                        }
                    }
                };
                // Wakes the constructor, which waits on this thread's monitor until handler is
                // set.
                notifyAll();
            }
            // Blocks here, handling the messages posted to handler for as long as the looper runs.
            Looper.loop();
        }
    }
}
