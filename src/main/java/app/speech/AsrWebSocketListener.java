/*
 * Bridges OkHttp WebSocket events for a speech-recognition connection into the shared state of an
 * AsrWsClient: its opened, started, stopRequested, sessionEnded and errorCode fields and three
 * delayed messages (101, 102, 103) on its handler. Opening sends the start parameter and arms
 * message 103 for 20 s, and onClosing, onClosed and onFailure all clear it. Each text frame is
 * parsed as AsrRes and then forwarded as raw text to the client's listener. A close or failure
 * either ends the session, when a stop was requested, or reschedules message 102 for 3 s later.
 */
package app.speech;

import android.text.TextUtils;

import com.doubaosdk.doubaoagentsdk.utils.SobLog;
import com.garnevo.sdk.resp.AsrRes;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import app.util.NetworkUtils;

import logging.MessageLogger;

import logging.BuilderLogger;

import app.util2.JsonUtils;

public final class AsrWebSocketListener extends WebSocketListener {
    /**
     * Client whose fields and handler every callback reads and writes; the listener keeps no state
     * of its own besides startParam.
     */
    public final AsrWsClient asrClient;
    /**
     * First frame sent as soon as the connection opens; a null or empty value skips that send.
     */
    public final String startParam;

    public AsrWebSocketListener(AsrWsClient asrClient, String startParam) {
        this.asrClient = asrClient;
        this.startParam = startParam;
    }

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        BuilderLogger.appendAndLog(new StringBuilder("Connected to the server "), this.startParam, "AsrWsRequestRight");
        asrClient.opened = true;
        // A pending message 102 is dropped once the socket is up; onClosed and onFailure schedule
        // it after an unrequested drop.
        asrClient.handler.removeMessages(102);
        
        String startParam = this.startParam;
        if (!TextUtils.isEmpty(startParam)) {
            asrClient.send(startParam);
        }
        asrClient.handler.removeMessages(103);
        // Message 103 is rearmed on every open, so it fires 20 s later unless a closing, close or
        // failure callback removes it first.
        asrClient.handler.sendEmptyMessageDelayed(103, 20_000);
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        SobLog.d("AsrWsRequestRight", "Received message: " + asrClient.sessionEnded + "  " + text);
        // While a stop is requested, each frame pushes message 101 back to 5 s after the latest
        // frame; otherwise it is only cleared.
        asrClient.handler.removeMessages(101);
        if (asrClient.stopRequested) {
            asrClient.handler.sendEmptyMessageDelayed(101, 5_000);
        }
        // Frames that do not parse to AsrRes are dropped without reaching the listener, and the
        // listener receives the original text rather than the parsed object.
        AsrRes res = JsonUtils.jsonToObject(text, AsrRes.class);
        if (res == null) return;
        // Code 1099 is delivered to the listener only once
        if (res.getCode() == 1099) {
            if (asrClient.sessionEnded) return;
            // Nothing in this class sets sessionEnded back to false, so every later 1099 frame is
            // swallowed.
            asrClient.sessionEnded = true;
        }
        if (asrClient.listener != null) {
            asrClient.listener.onAsrResult(text);
        }
    }

    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
        SobLog.d("AsrWsRequestRight", "onClosing..");
        asrClient.opened = false;
        asrClient.handler.removeMessages(103);
    }

    @Override
    public void onClosed(WebSocket webSocket, int code, String reason) {
        MessageLogger.logConcatenated("Connection closed: ", reason, "AsrWsRequestRight");
        asrClient.opened = false;
        // Resetting errorCode to -1 on a close means the next offline failure in onFailure is
        // reported to the listener again.
        asrClient.errorCode = -1;
        
        // After a requested stop the listener gets onClose and then onEnd. Otherwise message 102
        // is rescheduled 3 s later.
        if (asrClient.started || asrClient.stopRequested) {
            if (asrClient.stopRequested) {
                if (asrClient.listener != null) asrClient.listener.onClose();
                asrClient.started = false;
                if (asrClient.listener != null) asrClient.listener.onEnd();
            } else {
                asrClient.handler.removeMessages(102);
                asrClient.handler.sendEmptyMessageDelayed(102, 3_000);
            }
        }
        asrClient.handler.removeMessages(103);
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        if (t != null) {
            SobLog.d("AsrWsRequestRight", "Error connecting to the server: " + t);
            // Any failure message containing the substring 401 resets the client's stored auth
            // info before the shared handling below.
            if (!TextUtils.isEmpty(t.getMessage()) && t.getMessage().contains("401")) {
                AuthInfoLoader.resetAuthInfo(asrClient.authInfo);
            }
        } else {
            SobLog.d("AsrWsRequestRight", "Error connecting to the server: t = null");
        }
        asrClient.handler.removeMessages(103);
        asrClient.opened = false;
        // A failure after a requested stop ends the session as onClosed does; one arriving while
        // neither started nor stopping only logs and clears state.
        if (asrClient.started || asrClient.stopRequested) {
            if (asrClient.stopRequested) {
                if (asrClient.listener != null) asrClient.listener.onClose();
                asrClient.started = false;
                if (asrClient.listener != null) asrClient.listener.onEnd();
            } else {
                SobLog.d("AsrWsRequestRight", "errorCode: " + asrClient.errorCode);
                // A ping timeout is reported as 30004 and, unlike other failures while started,
                // does not schedule message 102.
                if (!TextUtils.isEmpty(t.toString()) && t.toString().contains("sent ping but didn't receive pong")) {
                    if (asrClient.listener != null) asrClient.listener.onError(30004, "sent ping but didn't receive pong");
                    asrClient.errorCode = 30004;
                } else {
                    if (!NetworkUtils.isNetworkConnected(asrClient.context)) {
                        // Report the unavailable network only once in a row
                        if (asrClient.listener != null && asrClient.errorCode != 30005) {
                            asrClient.listener.onError(30005, "network is unAvailable");
                        }
                        // errorCode stays 30005 across repeated offline failures, so the 30005
                        // error reaches the listener only once until errorCode changes.
                        asrClient.errorCode = 30005;
                    }
                    // Message 102 is rescheduled 3 s out whether or not the network check above
                    // found the network down.
                    asrClient.handler.removeMessages(102);
                    asrClient.handler.sendEmptyMessageDelayed(102, 3_000);
                }
            }
        }
    }
}
