/*
 * Receives OkHttp WebSocket events for an AsrStreamClient and turns them into client flags,
 * handler messages and AsrCallback calls. The close, closing and failure handlers return early
 * unless the client's listener is still the session captured at construction, so a socket left
 * from an earlier start cannot touch a newer session. onOpen marks the client connected, sends the
 * initial message and a heartbeat, and posts message 103 after 20 seconds. onMessage reposts 101
 * while started and parses each frame on the client's executor. onClosed and onFailure either end
 * a started session with onClose then onEnd, or post 102 after 3 seconds.
 */
package app.speech;

import android.text.TextUtils;

import com.doubaosdk.doubaoagentsdk.utils.SobLog;
import com.garnevo.sdk.req.WsAsrReq;
import com.garnevo.sdk.resp.AsrRes;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import logging.MessageLogger;

import app.util2.JsonUtils;
import app.util.NetworkUtils;
import logging.BuilderLogger;
import app.callbacks.AsrCallback;

public final class AsrWsClientListener extends WebSocketListener {
    public final AsrStreamClient client;
    /**
     * Sent as the first frame once the socket opens; when empty, only the heartbeat is sent.
     */
    public final String initialMessage;
    /** The session that opened this socket. Once a new start has replaced it, the socket's end is no longer the client's. */
    public final AsrCallback session;

    public AsrWsClientListener(AsrStreamClient client, String initialMessage) {
        this.client = client;
        this.initialMessage = initialMessage;
        // Captured when the listener is built, so it must be built after the client's listener is
        // set for the new session; the identity checks in onClosed, onClosing and onFailure
        // compare against this.
        this.session = client.listener;
    }

    /**
     * Runs on the client's executor. A message that does not parse to AsrRes is dropped. For code
     * 1099, only the first result reaches the callback: the first sets codeReported on the client,
     * and any later 1099 returns early while it stays set. The listener is read at delivery time,
     * not when the frame arrived.
     */
    private void dispatchResult(String message) {
        AsrRes res = JsonUtils.jsonToObject(message, AsrRes.class);
        if (res == null) {
            return;
        }
        if (res.getCode().intValue() == 1099) {
            if (client.codeReported) {
                return;
            }
            client.codeReported = true;
        }
        AsrCallback callback = client.listener;
        if (callback != null)
            callback.onAsrResult(message);
    }

    @Override
    public final void onClosed(WebSocket webSocket, int i, String str) {
        MessageLogger.logConcatenated("Connection closed: ", str, "AsrWsRequest");
        // Compared by reference: after a new start has replaced the listener, this socket's close
        // leaves connected, errorCode and the handler messages to the new session.
        if (client.listener != session) return;
        client.connected = false;
        // Resetting to -1 lets a later network loss report 30005 again, since onFailure reports it
        // only when errorCode differs.
        client.errorCode = -1;
        if (client.active) {
            // A started session ends with onClose, then onEnd, with active cleared, so nothing
            // is rescheduled. Otherwise 102 is posted again.
            if (client.started) {
                AsrCallback callback = client.listener;
                if (callback != null)
                    callback.onClose();
                client.active = false;
                // Read again because onClose may have changed the client's listener.
                callback = client.listener;
                if (callback != null)
                    callback.onEnd();
            } else {
                client.handler.removeMessages(102);
                client.handler.sendEmptyMessageDelayed(102, 3000);
            }
        }
        // Any pending 103 is removed whether or not the session was active; onOpen posts it again
        // on the next connection.
        client.handler.removeMessages(103);
    }

    @Override
    public final void onClosing(WebSocket webSocket, int i, String str) {
        SobLog.d("AsrWsRequest", "onClosing..");
        if (client.listener != session) return;
        client.connected = false;
        client.handler.removeMessages(103);
    }

    @Override
    public final void onFailure(WebSocket webSocket, Throwable th, Response response) {
        String str;
        if (th != null) {
            str = "Error connecting to the server: " + th.toString();
        } else {
            str = "Error connecting to the server: t = null";
        }
        SobLog.d("AsrWsRequest", str);
        if (client.listener != session) return;
        client.connected = false;
        // A failure message containing 401 hands the client's auth info to
        // AuthInfoLoader.resetAuthInfo before any retry is scheduled.
        if (th != null && !TextUtils.isEmpty(th.getMessage()) && th.getMessage().contains("401")) {
            AuthInfoLoader.resetAuthInfo(client.authInfo);
        }
        client.handler.removeMessages(103);
        if (client.active) {
            if (client.started) {
                AsrCallback callback = client.listener;
                if (callback != null) {
                    callback.onClose();
                }
                client.active = false;
                callback = client.listener;
                if (callback != null) {
                    callback.onEnd();
                    return;
                }
                return;
            }
            SobLog.d("AsrWsRequest", "errorCode: " + client.errorCode);
            // A missed pong is reported as 30004 and returns before 102 is posted, so this path
            // schedules no retry.
            if (!TextUtils.isEmpty(th.toString()) && th.toString().contains("sent ping but didn't receive pong")) {
                AsrCallback callback2 = client.listener;
                if (callback2 != null) {
                    callback2.onError(30004, "sent ping but didn't receive pong");
                }
                client.errorCode = 30004;
                return;
            }
            if (!NetworkUtils.isNetworkConnected(client.context)) {
                // Repeated failures while offline give one onError, because errorCode stays 30005
                // until onClosed sets it back to -1.
                if (client.listener != null && client.errorCode != 30005) {
                    client.listener.onError(30005, "network is unAvailable");
                }
                client.errorCode = 30005;
                client.handler.removeMessages(102);
            } else {
                client.handler.removeMessages(102);
            }
            // Both branches end here: any pending 102 was removed, so only one is pending, 3
            // seconds out.
            client.handler.sendEmptyMessageDelayed(102, 3000);
        }
    }

    @Override
    public final void onMessage(WebSocket webSocket, String str) {
        SobLog.d("AsrWsRequest", "Received message: " + client.codeReported + "  " + str);
        // Each frame pushes message 101 back: while started it is posted again 5 seconds after the
        // latest frame; otherwise it is only removed.
        client.handler.removeMessages(101);
        if (client.started) {
            client.handler.sendEmptyMessageDelayed(101, 5000);
        }
        // Parsing and delivery move from the socket's thread to the client's executor.
        client.executor.execute(() -> {
            dispatchResult(str);
        });
    }

    @Override
    public final void onOpen(WebSocket webSocket, Response response) {
        BuilderLogger.appendAndLog(new StringBuilder("Connected to the server "), initialMessage, "AsrWsRequest");
        client.connected = true;
        client.handler.removeMessages(102);
        if (!TextUtils.isEmpty(initialMessage)) {
            // The initial message goes out before the heartbeat.
            client.send(initialMessage);
        }
        if (!client.connected) {
            SobLog.d("AsrWsRequest", "is not open");
        } else {
            WsAsrReq req = new WsAsrReq();
            req.setType("heartbeat");
            String json = client.gson.toJson(req);
            SobLog.d("AsrWsRequest", "hearbeat--" + json);
            client.send(json);
        }
        client.handler.removeMessages(103);
        // 103 is posted again 20 seconds out for the new connection.
        client.handler.sendEmptyMessageDelayed(103, 20000);
    }
}
