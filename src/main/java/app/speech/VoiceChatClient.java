/*
 * Runs a voice-chat session over one WebSocket. init() starts a private looper thread, loads auth
 * info and fills the emotion label table. start2() builds a start request, keeps it as startJson
 * and passes it to send(); with no socket, send() loads auth, and connectWs() opens a socket whose
 * listener receives that JSON. While running, sendAudio() streams binary frames and collects them,
 * and stop() sends a stop request and writes the collected audio to a file. The looper's handler
 * reconnects with startJson (what 102) and sends heartbeats every 20 s (what 103).
 */
package app.speech;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.doubaosdk.doubaoagentsdk.AiAgentSdk;
import com.doubaosdk.doubaoagentsdk.utils.SobLog;
import com.google.gson.Gson;
import com.garnevo.sdk.api.ISpeekerListCallback;
import com.garnevo.sdk.api.IVoiceChatCallback;
import com.garnevo.sdk.req.LanguageType;
import com.pellanex.sdk.req.OpusExtraInfo;
import com.garnevo.sdk.req.GarneVoConfig;
import com.pellanex.sdk.req.VcRequest;
import com.garnevo.sdk.req.VcSpeeker;
import com.garnevo.sdk.core.network.NetworkConstants;
import com.garnevo.sdk.resp.AuthInfoRes;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import com.pellanex.sdk.common.utils.ByteTools;
import config.ExtraHeaders;
import logging.BuilderLogger;
import device.DeviceInfo;
import com.pellanex.sdk.core.asr.IntAppendLogger;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okio.ByteString;

public final class VoiceChatClient {
    public static VoiceChatClient instance;
    public VcSpeeker speaker;
    public Context context;
    public VoiceChatLooperThread looperThread;
    public Handler handler;
    public OkHttpClient httpClient;
    public String startJson;
    public String format;
    public String codec;
    public int dialogId;
    public int opusInputSize;
    public int opusOutputSize;
    public String contextId;
    public byte[] audioBuffer;
    public String lastText;
    public final EmotionCache emotionCache;
    public boolean running;
    public boolean muted;
    public boolean interrupted;
    public LanguageType language;
    public final Object lock;
    /**
     * Reset to empty on each new connection made by connectWs().
     */
    public String sessionKey;
    public WebSocket webSocket = null;
    /**
     * send() and sendAudio() send nothing while this is false, and the heartbeat handler checks it
     * before sending.
     */
    public boolean connected;
    public final HashMap<String, Integer> emotionMap;
    public AuthInfoRes authInfo;
    public IVoiceChatCallback callback;
    public ISpeekerListCallback speakerListCallback;

    public VoiceChatClient() {
        new Gson();
        this.connected = false;
        this.emotionMap = new HashMap<>();
        this.lastText = "";
        this.emotionCache = new EmotionCache();
        this.running = false;
        this.muted = false;
        this.interrupted = false;
        this.language = LanguageType.ZH_CN;
        this.lock = new Object();
        this.sessionKey = "";
    }

    /**
     * Lazily creates the shared client on the first call and returns that same object afterwards.
     */
    public static VoiceChatClient getInstance() {
        if (instance == null) {
            instance = new VoiceChatClient();
        }
        return instance;
    }

    /**
     * Opens a new socket using the client's current authInfo, which must already be set because
     * its fields fill the signed headers. The connect timeout is 15 s and the read timeout 30 s.
     * startJson is handed to a VoiceChatSocketListener for the new socket.
     */
    public static void connectWs(VoiceChatClient client, String startJson) {
        client.getClass();
        String targetUrl = NetworkConstants.CHAT_WSS_URL;
        SobLog.d("VoiceChatWs", "initWs  " + startJson);
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS);
        Handler handler = client.handler;
        if (handler != null) {
            // Cancels a queued reconnect, because this call is itself connecting.
            handler.removeMessages(102);
        }
        client.sessionKey = "";
        OkHttpClient httpClient = builder.build();
        client.httpClient = httpClient;
        SobLog.d("VoiceChatWs", "targetUrl ==> " + targetUrl);
        // Token and sign are masked in this log line; the other header values are logged as they
        // are sent.
        SobLog.d("VoiceChatWs", "appId==>" + client.authInfo.getAppId() + ", token=>***, productKey = " + client.authInfo.getProductKey() + ", deviceName==>" + client.authInfo.getDeviceName() + ", timestamp==>" + DeviceInfo.timestamp + "sign==>***");
        Request.Builder request = new Request.Builder().url(targetUrl);
        request.addHeader("appId", client.authInfo.getAppId())
                .addHeader("token", client.authInfo.getToken())
                .addHeader("productKey", client.authInfo.getProductKey())
                .addHeader("deviceName", client.authInfo.getDeviceName())
                .addHeader("timestamp", DeviceInfo.timestamp)
                .addHeader("sign", client.authInfo.getBusinessSign())
                .addHeader("signMethod", "hmacsha256");
        // Extra headers come after the fixed ones; addHeader appends, so a repeated name is sent
        // twice.
        if (ExtraHeaders.headers != null) {
            SobLog.d("VoiceChatWs", "addHeader ==> " + new Gson().toJson(ExtraHeaders.headers));
            for (String key : ExtraHeaders.headers.keySet()) {
                String value = ExtraHeaders.headers.get(key);
                request.addHeader(key, value);
                SobLog.d("VoiceChatWs", "addHeader ==> " + key + "==>" + value);
            }
        }
        // The socket is stored before it opens; send() still waits for connected before writing to
        // it.
        client.webSocket = httpClient.newWebSocket(request.build(), new VoiceChatSocketListener(client, startJson));
    }

    public final void close(int status, Context context) {
        SobLog.d("VoiceChatWs", "close--" + this.webSocket);
        this.context = context;
        // With a socket, only the close is started here; what follows is up to its listener.
        if (this.webSocket != null) {
            this.webSocket.close(status, "");
        } else if (status == 1001) {
            this.startJson = "";
            init(context);
        }
    }

    /**
     * Ignored while running. It records the session settings, resets the audio buffer and the
     * interrupt flag, then sends the start request; with no socket yet, that send triggers auth
     * and connect.
     */
    public final void start2(int dialogId, String format, String codec, int opusInputSize, int opusOutputSize) {
        if (this.running) {
            SobLog.d("VoiceChatWs", "is starting");
            return;
        }
        this.dialogId = dialogId;
        IVoiceChatCallback cb = this.callback;
        if (cb != null) {
            cb.OnStateChange("start", dialogId);
        }
        // contextId is created once from the current time in milliseconds and reused by later
        // starts for as long as it stays non-empty.
        if (TextUtils.isEmpty(this.contextId)) {
            this.contextId = "" + System.currentTimeMillis();
        }
        this.audioBuffer = new byte[0];
        this.format = format;
        this.codec = codec;
        this.opusInputSize = opusInputSize;
        this.opusOutputSize = opusOutputSize;
        this.interrupted = false;
        this.running = true;
        VcRequest req = new VcRequest();
        req.setContextId(this.contextId);
        req.setDialogId(dialogId);
        req.setType("start");
        req.setTts(true);
        req.setDebugEnable(true);
        req.setFormat(format);
        req.setCodec(codec);
        GarneVoConfig config = ExtraHeaders.config;
        // Emotion is requested only when the shared config exists and has emotion sync enabled.
        if (config != null && config.enableEmotionSync) {
            req.setEmotion(true);
        }
        req.setLanguage(this.language.getLanguage());
        // codec must be non-null here. Only opus adds the extra info: for example, codec "opus"
        // with sizes 40 and 320 sends decodeOpus true plus both package sizes.
        if (codec.equals("opus")) {
            OpusExtraInfo extra = new OpusExtraInfo();
            extra.setDecodeOpus(true);
            extra.setOpusInputPackageSize(opusInputSize);
            extra.setOpusOutputPackageSize(opusOutputSize);
            req.setExtraInfo(extra);
        }
        VcSpeeker speaker = this.speaker;
        // Role and speaker id are sent only for a speaker that has a non-empty id.
        if (speaker != null && !TextUtils.isEmpty(speaker.getId())) {
            req.setRole(this.speaker.getRole());
            req.setTtsSpeakerId(this.speaker.getId());
        }
        if (!TextUtils.isEmpty(ExtraHeaders.customPrompt)) {
            req.setCustomPrompt(ExtraHeaders.customPrompt);
        }
        // Kept so that reconnect (102) and init() reuse the same start request.
        this.startJson = new Gson().toJson(req);
        BuilderLogger.appendAndLog(new StringBuilder("startJson--"), this.startJson, "VoiceChatWs");
        send(this.startJson);
    }

    public final void init(Context context) {
        this.context = context;
        if (this.looperThread == null) {
            this.looperThread = new VoiceChatLooperThread();
            this.looperThread.start();
        }
        SobLog.d("VoiceChatWs", "init");
        // Auth is loaded only while disconnected and with a context. The socket it opens carries
        // the current startJson, which may be null before any start2().
        if (!this.connected) {
            String json = this.startJson;
            Context ctx = this.context;
            if (ctx != null) {
                AuthInfoLoader.loadAuthInfo(ctx, new VoiceChatAuthCallback(this, json));
            }
        }
        // Fixed label-to-code table; each init() puts the same pairs again, overwriting them with
        // equal values.
        this.emotionMap.put("Happy", 0);
        this.emotionMap.put("Sad", 1);
        this.emotionMap.put("Caring", 2);
        this.emotionMap.put("Surprised", 3);
        this.emotionMap.put("Afraid", 4);
        this.emotionMap.put("Disgusted", 5);
        this.emotionMap.put("Confused", 6);
        this.emotionMap.put("Bored", 7);
        this.emotionMap.put("Tired", 8);
        this.emotionMap.put("Curious", 9);
        this.emotionMap.put("Relaxed", 10);
        this.emotionMap.put("Smiling", 11);
        this.emotionMap.put("Frowning", 12);
        this.emotionMap.put("Grimacing", 13);
        this.emotionMap.put("Winking", 14);
        this.emotionMap.put("Neutral", 15);
        this.emotionMap.put("Pensive", 16);
        this.emotionMap.put("Amused", 17);
        this.emotionMap.put("Doubtful", 18);
        this.emotionMap.put("Angry", 19);
        this.emotionMap.put("Unknow", 255);
        this.emotionMap.put("Default smiling", 254);
        this.emotionMap.put("Default content Face", 253);
        this.emotionMap.put("Default thinking Face", 252);
    }

    public final void send(String msg) {
        synchronized (this.lock) {
            if (this.webSocket == null) {
                // no socket yet: load auth info, connect and send on open
                Context ctx = this.context;
                // Without a context, msg is dropped, since no auth load can start.
                if (ctx != null) {
                    AuthInfoLoader.loadAuthInfo(ctx, new VoiceChatAuthCallback(this, msg));
                    return;
                }
                return;
            }
            // A socket that exists but is not connected drops msg, and nothing queues it for
            // later.
            if (!this.connected) {
                return;
            }
            SobLog.d("VoiceChatWs", "ws--");
            this.webSocket.send(msg);
        }
    }

    public final void sendAudio(byte[] audio) {
        // Audio is sent and kept only while both connected and running; otherwise the chunk is
        // discarded.
        if (this.connected && this.running) {
            IntAppendLogger.appendIntAndLog(new StringBuilder("data--ws--"), audio.length, "VoiceChatWs");
            this.webSocket.send(ByteString.of(audio));
            // Each sent chunk is appended, so two 640-byte chunks leave a 1280-byte buffer for
            // stop() to write out.
            this.audioBuffer = ByteTools.concatAll(this.audioBuffer, audio);
        }
    }

    /**
     * Needs a start request to have been built. The state callback fires on every call, but only
     * the first interrupt after start2() sends the request; running is then cleared, so stop() and
     * sendAudio() do nothing.
     */
    public final void interrupt() {
        if (TextUtils.isEmpty(this.startJson)) {
            return;
        }
        IVoiceChatCallback cb = this.callback;
        if (cb != null) {
            cb.OnStateChange("interrupt", this.dialogId);
        }
        SobLog.d("VoiceChatWs", "interrupt--" + this.interrupted);
        if (this.interrupted) {
            return;
        }
        this.interrupted = true;
        VcRequest req = new VcRequest();
        req.setType("interrupt");
        send(new Gson().toJson(req));
        this.running = false;
    }

    /**
     * Acts only while running. After sending stop, it writes everything sendAudio() collected
     * since start2() to device/vc/ under the SDK path, named by date and time with an .opus
     * extension, and reports that path.
     */
    public final void stop() {
        if (!this.running) {
            SobLog.d("VoiceChatWs", "is not starting");
            return;
        }
        IVoiceChatCallback cb = this.callback;
        if (cb != null) {
            cb.OnStateChange("stop", this.dialogId);
        }
        VcRequest req = new VcRequest();
        req.setType("stop");
        String json = new Gson().toJson(req);
        SobLog.d("VoiceChatWs", "stop--" + json);
        send(json);
        this.running = false;
        // save the audio sent during this session
        byte[] data = this.audioBuffer;
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
        // Names have one-second resolution, so two stops in the same second write to the same
        // path, and the later write replaces the earlier file.
        String fileName = fmt.format(new Date(System.currentTimeMillis())) + ".opus";
        String filePath = AiAgentSdk.getInstance().getSdkPath() + "device/vc/" + fileName;
        File file = new File(filePath);
        if (!file.exists()) {
            File parent = file.getParentFile();
            parent.mkdirs();
        }
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            // try-with-resources closes the stream even when the write throws.
            try (OutputStream fos = new FileOutputStream(filePath)) {
                fos.write(data, 0, data.length);
                fos.flush();
            }
            // onAudioFileSave is reached only after a successful write; an exception is logged
            // instead and skips it.
            IVoiceChatCallback saveCallback = this.callback;
            if (saveCallback != null) {
                saveCallback.onAudioFileSave(filePath);
            }
            SobLog.d("VoiceChatWs", "saveFile--" + filePath);
        } catch (Exception e) {
            StringBuilder sb = new StringBuilder("saveLog--");
            sb.append(e.getMessage());
            SobLog.d("VoiceChatWs", sb.toString());
            e.getMessage();
        }
    }

    /**
     * handler is null until run() creates it on this thread's looper; connectWs() and init() check
     * for null before using it.
     */
    public final class VoiceChatLooperThread extends Thread {
        @Override
        public final void run() {
            Looper.prepare();
            VoiceChatClient.this.handler = new Handler() {
                @Override
                public final void handleMessage(@NonNull Message msg) {
                    super.handleMessage(msg);
                    int what = msg.what;
                    // 102: reconnect, 103: heartbeat
                    if (what == 102) {
                        BuilderLogger.appendAndLog(new StringBuilder("MSG_RECONNECT--"), VoiceChatClient.this.startJson, "VoiceChatWs");
                        VoiceChatClient client = VoiceChatClient.this;
                        // Reconnects with the auth info already stored, without loading it again,
                        // and hands the last startJson to the new socket.
                        VoiceChatClient.connectWs(client, client.startJson);
                    } else if (what == 103) {
                        VoiceChatClient client = VoiceChatClient.this;
                        if (!client.connected) {
                            SobLog.d("VoiceChatWs", "is not open");
                        } else {
                            VcRequest req = new VcRequest();
                            req.setType("heartbeat");
                            String json = new Gson().toJson(req);
                            SobLog.d("VoiceChatWs", "hearbeat--" + json);
                            client.send(json);
                        }
                        // Reposts every 20 s regardless of connection state, so the heartbeat loop
                        // keeps running once started.
                        VoiceChatClient.this.handler.sendEmptyMessageDelayed(103, 20000L);
                    }
                }
            };
            Looper.loop();
        }
    }
}
