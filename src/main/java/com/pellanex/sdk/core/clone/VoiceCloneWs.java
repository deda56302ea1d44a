/*
 * Runs one voice-clone session over a websocket. start closes any old connection, queues a start
 * frame with the chosen text, then fetches auth info and opens the socket. Frames sent before the
 * socket opens, including audio from data and the finish frame, wait in pending and are flushed in
 * order on open. Replies are JSON with code and statusCode: status 1 schedules a query every 2
 * seconds on the main thread until success or failure arrives, which closes the session and calls
 * the callback. Call getCloneText before start, since start sends the text last picked.
 */
package com.pellanex.sdk.core.clone;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.pellanex.sdk.api.IVoiceCloneCallback;
import com.pellanex.sdk.common.okhttp.OkHttpUtils;
import com.pellanex.sdk.core.auth.AliAgentImpl;
import com.pellanex.sdk.core.auth.AuthInfoManager;
import com.pellanex.sdk.core.auth.api.IAuthInfoGetCallback;
import com.pellanex.sdk.core.network.NetworkConstants;
import com.pellanex.sdk.req.VcSpeaker;
import com.garnevo.sdk.resp.AuthInfoRes;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import logging.StarBurstSdk;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

/**
 * 音色复刻长连接：start 发送待朗读文本，随后上传录音，finishSend 结束上传；
 * 服务端训练中（statusCode 1）时每 2 秒查询一次，2/4 成功返回音色 id，3 失败，5 次数已满。
 */
public class VoiceCloneWs {
    private static final String TAG = "VoiceCloneWs";
    private static final String[] CLONE_TEXTS = {
            "今天的天气很好，我们一起去公园散步吧。",
            "请在安静的环境里，用平常说话的语速读出这段文字。",
            "我喜欢在周末读书、听音乐，也喜欢和朋友聊天。"
    };
    /**
     * Created lazily under the class lock by getInstance.
     */
    private static VoiceCloneWs instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Outgoing text or binary frames held until onOpen. Every access happens under the instance
     * lock.
     */
    private final List<Object> pending = new ArrayList<>();
    private IVoiceCloneCallback iVoiceCloneCallback;
    /**
     * Defaults to the first text until getCloneText picks one.
     */
    private String cloneText = CLONE_TEXTS[0];
    private WebSocket ws;
    private boolean open;

    public static synchronized VoiceCloneWs getInstance() {
        if (instance == null) {
            instance = new VoiceCloneWs();
        }
        return instance;
    }

    /**
     * 用户需朗读的文本，每次取一段
     */
    public String getCloneText() {
        // Picks at random on each call, so two calls may return different texts. The last pick is
        // what start sends.
        cloneText = CLONE_TEXTS[new Random().nextInt(CLONE_TEXTS.length)];
        return cloneText;
    }

    public void setiVoiceCloneCallback(IVoiceCloneCallback callback) {
        this.iVoiceCloneCallback = callback;
    }

    public void start() {
        // close must run first because it clears pending. The start frame queued next is then the
        // first frame of the new session, and no leftover frames from an old one are sent.
        close();
        try {
            send(new JSONObject().put("type", "start").put("text", cloneText).toString());
        } catch (Exception e) {
            Log.d(TAG, "start: " + e.getMessage());
        }
        // Connecting waits for auth. If auth fails, the queued start frame stays in pending until
        // the next start clears it.
        AuthInfoManager.getAuthInfo(StarBurstSdk.getInstance().getContext(), new IAuthInfoGetCallback() {
            @Override
            public void onAuthInfoLoad(AuthInfoRes authInfoRes) {
                connect(authInfoRes);
            }

            @Override
            public void onLoadFailed() {
                if (iVoiceCloneCallback != null) {
                    iVoiceCloneCallback.onError(-1002, "authentication error");
                }
            }
        });
    }

    public void data(byte[] audio) {
        send(ByteString.of(audio));
    }

    public void finishSend() {
        send("{\"type\":\"finish\"}");
    }

    private synchronized void send(Object frame) {
        // Without an open socket the frame is queued rather than dropped. Order is preserved
        // because both paths run under the same lock.
        if (ws != null && open) {
            if (frame instanceof String) {
                ws.send((String) frame);
            } else {
                ws.send((ByteString) frame);
            }
        } else {
            pending.add(frame);
        }
    }

    private synchronized void close() {
        pending.clear();
        open = false;
        if (ws != null) {
            // 1000 is the websocket normal-closure code.
            ws.close(1000, "close");
            ws = null;
        }
    }

    private synchronized void connect(AuthInfoRes auth) {
        Request request = new Request.Builder()
                .url(NetworkConstants.withCustomDomain(NetworkConstants.WEBSOCK_BASE_URL + "/tis/ai/ws/audio/device/voiceclone"))
                .addHeader("appId", auth.getAppId())
                .addHeader("token", auth.getToken())
                .addHeader("productKey", auth.getProductKey())
                .addHeader("deviceName", auth.getDeviceName())
                .addHeader("timestamp", AliAgentImpl.sGetSignTimestamp)
                .addHeader("sign", auth.getBusinessSign())
                .addHeader("signMethod", "hmacsha256")
                .build();
        ws = OkHttpUtils.getInstance().getOkHttpClient().newWebSocket(request, new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                // Locking here stops start, data or finishSend from adding frames between the
                // flush and the clear, which would lose them. With open already true, send writes
                // each frame straight to the socket.
                synchronized (VoiceCloneWs.this) {
                    open = true;
                    for (Object frame : pending) {
                        send(frame);
                    }
                    pending.clear();
                }
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                handleMessage(webSocket, text);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                Log.d(TAG, "onFailure: " + t);
                // A 401 failure invalidates the cached token, so the next start fetches a new one.
                AuthInfoManager.handleUnauthorized(StarBurstSdk.getInstance().getContext(), auth, t, response);
                synchronized (VoiceCloneWs.this) {
                    // pending is not cleared here, so frames sent after a failure wait until the
                    // next start clears them.
                    open = false;
                    ws = null;
                }
                if (iVoiceCloneCallback != null) {
                    iVoiceCloneCallback.onError(-1001, String.valueOf(t != null ? t.getMessage() : response));
                }
            }
        });
    }

    private void handleMessage(WebSocket webSocket, String text) {
        Log.d(TAG, "Received message: " + text);
        try {
            JSONObject json = new JSONObject(text);
            // Any code other than 200 is reported as an error without looking at statusCode.
            int code = json.getInt("code");
            IVoiceCloneCallback callback = iVoiceCloneCallback;
            if (code != 200) {
                if (callback != null) {
                    callback.onError(code, json.optString("msg"));
                }
                return;
            }
            switch (json.optInt("statusCode", 0)) {
                // Still training: a query is posted to the main looper after 2000 ms and sent on
                // the socket passed in, bypassing pending. Its reply arrives here again, which
                // forms the polling loop.
                case 1:
                    // 训练中，2 秒后再查
                    handler.postDelayed(() -> webSocket.send("{\"type\":\"query\"}"), 2000);
                    break;
                case 2:
                case 4:
                    // Statuses 2 and 4 carry a speakerId, which is returned as a clone speaker
                    // with an empty name.
                    VcSpeaker speaker = new VcSpeaker();
                    speaker.setId(json.getString("speakerId"));
                    speaker.setName("");
                    speaker.setType("clone");
                    // The session is closed before the callback, so a new start made from inside
                    // the callback begins cleanly.
                    close();
                    if (callback != null) {
                        callback.onSuccess(speaker);
                    }
                    break;
                case 3:
                case 5:
                    close();
                    if (callback != null) {
                        // The reported code is the statusCode, 3 or 5, not the message code.
                        callback.onError(json.getInt("statusCode"), json.optString("msg"));
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            // Malformed JSON, or a missing code or speakerId, is only logged, and no callback
            // fires.
            Log.d(TAG, "Received JSONException " + e.getMessage());
        }
    }
}
