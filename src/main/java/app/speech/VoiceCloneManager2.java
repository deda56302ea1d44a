/*
 * Runs one voice-clone session over a WebSocket, with fields that are public and shared by the
 * caller, the credential callback, the socket listener and the looper thread, with no locking
 * shown. start() launches the looper thread once and resets the recording state. If the socket is
 * connected, it then sends the start request at once. Otherwise it sets pendingStart and loads
 * credentials, and that path leads to onAuthLoaded opening the socket with signed headers.
 * sendAudio keeps every chunk in audioData and streams it while connected, and the looper's
 * handler sends a "query" text frame on message 101 only once finished is set.
 */
package app.speech;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.doubaosdk.doubaoagentsdk.utils.SobLog;
import com.garnevo.sdk.GarneVoSdk;
import com.garnevo.sdk.api.IVoiceCloneCallback;
import com.garnevo.sdk.core.network.NetworkConstants;
import com.garnevo.sdk.resp.AuthInfoRes;
import com.pellanex.sdk.common.utils.ByteTools;

import org.json.JSONObject;

import java.util.Map;

import config.ExtraHeaders;
import device.DeviceInfo;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okio.ByteString;
import support.AudioBuffer;

/**
 * Voice clone over its socket: the user reads currentText aloud, the recording goes to the
 * server, and the server's status (polled with "query", message 101) ends in a cloned speaker.
 * The socket's events come through VoiceCloneSocketListener.
 */
public final class VoiceCloneManager2 {
    private static final String TAG = "VoiceCloneWs";
    public static VoiceCloneManager2 instance;

    public final String[] cloneTexts = {
            "今天的天气很好，我们一起去公园散步吧。",
            "请在安静的环境里，用平常说话的语速读出这段文字。",
            "我喜欢在周末读书、听音乐，也喜欢和朋友聊天。"
    };
    /**
     * This is the text sent in the start request; it defaults to the first entry of cloneTexts.
     */
    public String currentText = cloneTexts[0];
    public Context context;
    public VoiceCloneThread looperThread;
    public Handler handler;
    public WebSocket webSocket;
    public AuthInfoRes authInfo;
    public IVoiceCloneCallback callback;
    public AudioBuffer audioBuffer;
    public byte[] audioData = new byte[0];
    public String errorMessage = "";
    public boolean connected;
    public boolean waitingForStart;
    public boolean pendingStart;
    public boolean stopRequested;
    public boolean recording;
    public boolean finished;

    /**
     * Calling start again reuses the running looper thread, because one is created only while
     * looperThread is null. Each call clears audioData and finished.
     */
    public void start() {
        if (context == null) {
            context = GarneVoSdk.getInstance().getContext();
        }
        if (looperThread == null) {
            looperThread = new VoiceCloneThread();
            looperThread.start();
        }
        finished = false;
        recording = true;
        audioData = new byte[0];
        // With a live socket, the start request goes out now. Otherwise pendingStart marks it as
        // owed, and credential loading begins; its callback is CloneAuthCallback.
        if (connected) {
            flushPending();
        } else {
            pendingStart = true;
            AuthInfoLoader.loadAuthInfo(context, new CloneAuthCallback(this));
        }
    }

    /**
     * Sends the start request with the text to read.
     */
    public void flushPending() {
        try {
            JSONObject start = new JSONObject();
            start.put("type", "start");
            start.put("text", currentText);
            // waitingForStart is set before send, whether or not send finds a socket to write to.
            waitingForStart = true;
            send(start.toString());
        } catch (Exception e) {
            SobLog.d(TAG, "start: " + e.getMessage());
        }
    }

    /**
     * Text is written only when a socket exists and connected is true; otherwise it is dropped,
     * not queued.
     */
    public void send(String text) {
        if (webSocket != null && connected) {
            webSocket.send(text);
        }
    }

    /**
     * Each chunk is appended to audioData even while disconnected. audioData therefore holds
     * everything since start(), while the socket receives only chunks that arrived while
     * connected.
     */
    public void sendAudio(byte[] pcm) {
        audioData = ByteTools.addBytes(audioData, pcm);
        if (webSocket != null && connected) {
            webSocket.send(ByteString.of(pcm));
        }
    }

    /**
     * Static and driven by the manager's authInfo; it returns without opening anything when no
     * credentials were loaded.
     */
    public static void onAuthLoaded(VoiceCloneManager2 manager) {
        AuthInfoRes info = manager.authInfo;
        if (info == null) {
            return;
        }
        Request.Builder request = new Request.Builder().url(NetworkConstants.VOICE_CLONE_WSS_URL)
                .addHeader("appId", info.getAppId())
                .addHeader("token", info.getToken())
                .addHeader("productKey", info.getProductKey())
                .addHeader("deviceName", info.getDeviceName())
                .addHeader("timestamp", DeviceInfo.timestamp)
                .addHeader("sign", info.getBusinessSign())
                .addHeader("signMethod", "hmacsha256");
        // Extra headers are added after the fixed ones; addHeader appends, so a name that repeats
        // a fixed header is sent with both values.
        if (ExtraHeaders.headers != null) {
            for (Map.Entry<String, String> entry : ExtraHeaders.headers.entrySet()) {
                request.addHeader(entry.getKey(), entry.getValue());
            }
        }
        // A new OkHttpClient is made for each connection, and its events go to
        // VoiceCloneSocketListener; connected is not set here.
        manager.webSocket = new OkHttpClient().newWebSocket(request.build(), new VoiceCloneSocketListener(manager));
    }

    /**
     * handler stays null until run() has prepared the Looper, so messages can only be posted to it
     * after that point.
     */
    public final class VoiceCloneThread extends Thread {
        @Override
        public void run() {
            Looper.prepare();
            handler = new Handler() {
                @Override
                public void handleMessage(@NonNull Message msg) {
                    // Message 101 is ignored until finished is true; other message codes do
                    // nothing.
                    if (msg.what == 101 && finished) {
                        send("{\"type\":\"query\"}");
                    }
                }
            };
            Looper.loop();
        }
    }
}
