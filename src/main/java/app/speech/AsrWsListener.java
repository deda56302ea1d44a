/*
 * Turns OkHttp WebSocket events for an AsrWsRequest2 owner into flag updates, AsrCallback events
 * and handler messages. onOpen marks the owner connected, sends the stored start text and arms the
 * 20 s heartbeat. onMessage forwards results and keeps pushing back the end timeout. onClosed and
 * onFailure either finish a requested stop or schedule a reconnect 3 s later. Each close and
 * failure handler first ignores events from a socket the owner has already replaced.
 */
package app.speech;

import android.content.Context;
import android.text.TextUtils;

import com.doubaosdk.doubaoagentsdk.utils.SobLog;
import com.garnevo.sdk.resp.AsrRes;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import app.callbacks.AsrCallback;
import app.util2.JsonUtils;
import logging.BuilderLogger;
import logging.MessageLogger;
import app.util.NetworkUtils;

public final class AsrWsListener extends WebSocketListener {
    public final AsrWsRequest2 owner;
    /**
     * Text sent through owner.send() once this socket opens; an empty value sends nothing.
     */
    public final String url;

    public AsrWsListener(AsrWsRequest2 owner, String url) {
        this.owner = owner;
        this.url = url;
    }

    /**
     * A socket that the owner has already replaced by a newer one; its close or failure must not
     * touch the newer socket's state.
     */
    private boolean stale(WebSocket webSocket) {
        WebSocket current = owner.socket;
        // When the owner holds no socket at all, events are not treated as stale and are
        // processed.
        return current != null && current != webSocket;
    }

    @Override
    public final void onClosed(WebSocket webSocket, int code, String reason) {
        MessageLogger.logConcatenated("Connection closed: ", reason, "AsrWsRequestLeft");
        if (stale(webSocket)) return;
        owner.connected = false;
        // Resetting statusCode to -1 forgets an earlier error code, so a later network-down
        // failure is reported again.
        owner.statusCode = -1;
        // Only an active or stopping recording reacts here. A requested stop reports onClose and then onEnd
        // and ends the recording. Any other close schedules a reconnect in 3 s.
        if (owner.recording || owner.stopping) {
            if (owner.stopping) {
                AsrCallback callback = owner.callback;
                if (callback != null) {
                    callback.onClose();
                }
                owner.recording = false;
                AsrCallback after = owner.callback;
                if (after != null) {
                    after.onEnd();
                }
            } else {
                owner.handler.removeMessages(AsrWsRequest2.MSG_RECONNECT);
                owner.handler.sendEmptyMessageDelayed(AsrWsRequest2.MSG_RECONNECT, 3000L);
            }
        }
        // The heartbeat is stopped on every close of the current socket, whatever the recording
        // state.
        owner.handler.removeMessages(AsrWsRequest2.MSG_HEART_BEAT);
    }

    @Override
    public final void onClosing(WebSocket webSocket, int code, String reason) {
        SobLog.d("AsrWsRequestLeft", "onClosing..");
        if (stale(webSocket)) return;
        // Only connected and the heartbeat change here; callbacks and reconnects wait for onClosed
        // or onFailure.
        owner.connected = false;
        owner.handler.removeMessages(AsrWsRequest2.MSG_HEART_BEAT);
    }

    @Override
    public final void onFailure(WebSocket webSocket, Throwable t, Response response) {
        if (stale(webSocket)) return;
        if (t != null) {
            SobLog.d("AsrWsRequestLeft", "Error connecting to the server: " + t);
            // An error message containing 401 resets the owner's auth info through AuthInfoLoader
            // before any reconnect happens.
            if (!TextUtils.isEmpty(t.getMessage()) && t.getMessage().contains("401")) {
                Context ctx = owner.context;
                AuthInfoLoader.resetAuthInfo(owner.authInfo);
            }
        } else {
            SobLog.d("AsrWsRequestLeft", "Error connecting to the server: t = null");
        }
        owner.handler.removeMessages(AsrWsRequest2.MSG_HEART_BEAT);
        owner.connected = false;
        if (owner.recording || owner.stopping) {
            if (owner.stopping) {
                AsrCallback callback = owner.callback;
                if (callback != null) {
                    callback.onClose();
                }
                owner.recording = false;
                AsrCallback after = owner.callback;
                if (after != null) {
                    after.onEnd();
                }
            } else {
                SobLog.d("AsrWsRequestLeft", "errorCode: " + owner.statusCode);
                // A missed pong is reported as 30004 and, unlike the other failures, schedules no
                // reconnect.
                if (!TextUtils.isEmpty(t.toString()) && t.toString().contains("sent ping but didn't receive pong")) {
                    AsrCallback callback = owner.callback;
                    if (callback != null) {
                        callback.onError(30004, "sent ping but didn't receive pong");
                    }
                    owner.statusCode = 30004;
                } else {
                    if (!NetworkUtils.isNetworkConnected(owner.context)) {
                        AsrCallback callback = owner.callback;
                        // The statusCode check reports 30005 only once while the network stays
                        // down. Example: on the first failure statusCode is -1, so onError is
                        // called; on the retry failing 3 s later statusCode is 30005, so nothing
                        // is reported.
                        if (callback != null && owner.statusCode != 30005) {
                            callback.onError(30005, "network is unAvailable");
                        }
                        owner.statusCode = 30005;
                        owner.handler.removeMessages(AsrWsRequest2.MSG_RECONNECT);
                    } else {
                        owner.handler.removeMessages(AsrWsRequest2.MSG_RECONNECT);
                    }
                    // Reached with or without a network, so retries continue every 3 s until
                    // onOpen cancels them.
                    owner.handler.sendEmptyMessageDelayed(AsrWsRequest2.MSG_RECONNECT, 3000L);
                }
            }
        }
    }

    @Override
    public final void onMessage(WebSocket webSocket, String text) {
        SobLog.d("AsrWsRequestLeft", "Received message: " + owner.startPending + "  " + text);
        // Every message removes any pending end timeout, so when the owner is not stopping, no end
        // timeout stays armed after a message.
        owner.handler.removeMessages(AsrWsRequest2.MSG_END_TIMEOUT);
        // While stopping, every message pushes the end timeout 5 s further out, so it fires
        // only after 5 s of silence.
        if (owner.stopping) {
            owner.handler.sendEmptyMessageDelayed(AsrWsRequest2.MSG_END_TIMEOUT, 5000L);
        }
        // Text that JsonUtils cannot turn into an AsrRes comes back null and never reaches the
        // callback.
        AsrRes res = JsonUtils.jsonToObject(text, AsrRes.class);
        if (res == null) {
            return;
        }
        // code 1099 is only forwarded once
        if (res.getCode().intValue() == 1099) {
            // startPending records that a 1099 was already forwarded; while it stays true, further
            // 1099 messages return here.
            if (owner.startPending) {
                return;
            }
            owner.startPending = true;
        }
        AsrCallback callback = owner.callback;
        if (callback != null) {
            callback.onAsrResult(text);
        }
    }

    @Override
    public final void onOpen(WebSocket webSocket, Response response) {
        BuilderLogger.appendAndLog(new StringBuilder("Connected to the server "), this.url, "AsrWsRequestLeft");
        owner.connected = true;
        // Cancels a reconnect queued by an earlier failure, since this socket is now open.
        owner.handler.removeMessages(AsrWsRequest2.MSG_RECONNECT);
        if (!TextUtils.isEmpty(this.url)) {
            owner.send(this.url);
        }
        // removeMessages first keeps only one heartbeat pending; the first one fires 20 s after
        // open.
        owner.handler.removeMessages(AsrWsRequest2.MSG_HEART_BEAT);
        owner.handler.sendEmptyMessageDelayed(AsrWsRequest2.MSG_HEART_BEAT, 20000);
    }
}
