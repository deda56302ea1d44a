/*
 * Handles events of the voice clone WebSocket for a VoiceCloneManager2. Text frames with code 200
 * either end the wait for a start reply, scheduling handler message 101 after 1000 ms, or report a
 * clone status. Status 2 or 4 yields a clone speaker, 1 schedules 101 again after 2000 ms, and 3
 * or 5 report errors. Other codes report their msg, and binary frames are queued into the
 * manager's AudioBuffer. Opening runs flushPending when a start is pending, and closing or failure
 * clears connected.
 */
package app.speech;

import android.os.Handler;
import android.util.Log;

import com.doubaosdk.doubaoagentsdk.utils.SobLog;
import com.google.gson.Gson;
import com.garnevo.sdk.api.IVoiceCloneCallback;
import com.garnevo.sdk.req.VcSpeeker;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

import org.json.JSONException;
import org.json.JSONObject;

import logging.MessageLogger;
import support.AudioBuffer;
import app.util.ContextProvider;

public final class VoiceCloneSocketListener extends WebSocketListener {
    public final VoiceCloneManager2 manager;

    @Override
    public final void onMessage(WebSocket webSocket, String receivedText) {
        MessageLogger.logConcatenated("Received message: ", receivedText, "VoiceCloneWs");
        try {
            JSONObject json = new JSONObject(receivedText);
            int code = json.getInt("code");
            VoiceCloneManager2 cloneManager = this.manager;
            if (code == 200) {
                // While waitingForStart is set, the frame is taken as the start reply and its
                // statusCode is not read.
                if (cloneManager.waitingForStart) {
                    cloneManager.waitingForStart = false;
                    Handler handler = cloneManager.handler;
                    if (handler != null) {
                        handler.sendEmptyMessageDelayed(101, 1000L);
                    }
                } else if (json.has("statusCode")) {
                    int statusCode = json.getInt("statusCode");
                    if (statusCode == 2 || statusCode == 4) {
                        if (cloneManager.callback != null) {
                            VcSpeeker vcSpeeker = new VcSpeeker();
                            vcSpeeker.setName("");
                            vcSpeeker.setId(json.getString("speakerId"));
                            vcSpeeker.setType("clone");
                            ContextProvider contextProvider = ContextProvider.getInstance();
                            // The speaker is saved as JSON under "key_local_speeker" before
                            // onSuccess, and only when a callback is set; errorMessage is cleared
                            // either way.
                            contextProvider.put("key_local_speeker", new Gson().toJson(vcSpeeker));
                            this.manager.callback.onSuccess(vcSpeeker);
                        }
                        this.manager.errorMessage = "";
                    } else if (statusCode == 1) {
                        // Status 1 schedules message 101 after 2000 ms and leaves errorMessage
                        // unchanged.
                        cloneManager.handler.sendEmptyMessageDelayed(101, 2000L);
                    } else if (statusCode == 3) {
                        IVoiceCloneCallback cloneCallback = this.manager.callback;
                        if (cloneCallback != null) {
                            cloneCallback.onError(0, "");
                        }
                        this.manager.errorMessage = "";
                    } else if (statusCode == 5) {
                        IVoiceCloneCallback cloneCallback = this.manager.callback;
                        if (cloneCallback != null) {
                            cloneCallback.onError(0, "\u590d\u523b\u6b21\u6570\u5df2\u6ee1");
                        }
                        this.manager.errorMessage = "";
                    }
                }
            } else {
                IVoiceCloneCallback cloneCallback = cloneManager.callback;
                if (cloneCallback != null) {
                    cloneCallback.onError(code, json.getString("msg"));
                }
                this.manager.errorMessage = "";
            }
            // waitingForStart is cleared after every parsed frame, so only the first parsed frame
            // after it is set takes the start branch. A frame that fails to parse leaves it set.
            this.manager.waitingForStart = false;
        } catch (JSONException e) {
            e.printStackTrace();
            SobLog.d("VoiceCloneWs", "Received JSONException " + e.getMessage());
        }
    }

    @Override
    public final void onMessage(WebSocket webSocket, ByteString byteString) {
        Log.d("VoiceCloneWs", "Received message: ByteString--");
        byte[] byteArray = byteString.toByteArray();
        AudioBuffer audioBuffer = this.manager.audioBuffer;
        // Queueing and the draining check run under the buffer's lock. The draining flag stops
        // later frames from flushing again and resending message 101 while it stays set.
        synchronized (audioBuffer) {
            // init runs only while stream is still null, so on the first frame into this buffer.
            if (audioBuffer.stream == null) {
                audioBuffer.init();
            }
            audioBuffer.queue.offer(byteArray);
            if (audioBuffer.started && !audioBuffer.draining) {
                audioBuffer.draining = true;
                audioBuffer.flush();
                audioBuffer.handler.sendEmptyMessage(101);
            }
        }
    }

    @Override
    public final void onOpen(WebSocket webSocket, Response response) {
        SobLog.d("VoiceCloneWs", "Connected to the server ");
        VoiceCloneManager2 cloneManager = this.manager;
        cloneManager.connected = true;
        // When pendingStart is set, stopRequested is cleared before flushPending runs, and
        // pendingStart is cleared after it.
        if (cloneManager.pendingStart) {
            cloneManager.stopRequested = false;
            cloneManager.flushPending();
            this.manager.pendingStart = false;
        }
    }

    @Override
    public final void onClosing(WebSocket webSocket, int code, String reason) {
        SobLog.d("VoiceCloneWs", "onClosing..");
        this.manager.connected = false;
    }

    @Override
    public final void onFailure(WebSocket webSocket, Throwable throwable, Response response) {
        SobLog.d("VoiceCloneWs", "Error connecting to the server: " + throwable.toString());
        VoiceCloneManager2 cloneManager = this.manager;
        // Failure and close drop the webSocket reference, while onClosing only clears connected.
        cloneManager.connected = false;
        cloneManager.webSocket = null;
    }

    public VoiceCloneSocketListener(VoiceCloneManager2 cloneManager) {
        this.manager = cloneManager;
    }

    @Override
    public final void onClosed(WebSocket webSocket, int code, String reason) {
        MessageLogger.logConcatenated("Connection closed: ", reason, "VoiceCloneWs");
        VoiceCloneManager2 cloneManager = this.manager;
        cloneManager.connected = false;
        cloneManager.webSocket = null;
    }
}
