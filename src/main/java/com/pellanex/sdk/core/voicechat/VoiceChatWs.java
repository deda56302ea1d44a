/*
 * Keeps one WebSocket voice-chat session per process and turns its traffic into callbacks and
 * device messages. start builds a JSON start request from the dialog, codec, speaker, speed and
 * language settings and sends it, while data and firePayloadData stream binary audio. When the
 * socket is not open, send and sendBinary queue frames in pendingMessages and call connectWs,
 * which fetches auth info; initWs then opens the socket with auth headers, and onOpen flushes the
 * queue and starts a 20-second heartbeat on a HandlerThread. Text frames are parsed in arrival
 * order on a single-thread executor. Binary frames carry TTS audio. Closes other than 1001, and
 * failures, schedule a reconnect after two seconds, but only once ensureInitialized has created
 * the handler.
 */
package com.pellanex.sdk.core.voicechat;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import app.util.DataUtils;
import app.util2.JsonUtils;
import util.Logger;
import app.util.SdkConfig;

import com.google.gson.Gson;
import com.pellanex.sdk.api.ISpeakerListCallback;
import com.pellanex.sdk.api.IVoiceChatCallback;
import com.pellanex.sdk.common.okhttp.OkHttpUtils;
import com.pellanex.sdk.common.utils.ByteTools;
import com.pellanex.sdk.core.AiAgentSdk;
import com.pellanex.sdk.core.asr.IntAppendLogger;
import com.pellanex.sdk.core.asr.PrefixIntLogger;
import com.pellanex.sdk.core.asr.StringConcat;
import com.pellanex.sdk.core.auth.AliAgentImpl;
import com.pellanex.sdk.core.auth.AuthApiImpl;
import com.pellanex.sdk.core.auth.AuthInfoManager;
import com.pellanex.sdk.core.auth.api.IAuthInfoGetCallback;
import com.pellanex.sdk.core.device.bt.BleMsgManager;
import com.pellanex.sdk.core.device.bt.ConnectedDeviceManager;
import com.pellanex.sdk.core.feed.tts.TtsBtDataManager;
import com.pellanex.sdk.core.model.TtsSampleRate;
import com.pellanex.sdk.core.model.VoiceChatIntent;
import com.pellanex.sdk.core.network.NetworkConstants;
import com.pellanex.sdk.core.ntp.NtpTimeSync;
import com.pellanex.sdk.req.LanguageType;
import com.pellanex.sdk.req.OpusExtraInfo;
import com.pellanex.sdk.req.TextRequest;
import com.pellanex.sdk.req.VcRequest;
import com.pellanex.sdk.req.VcSpeaker;
import com.garnevo.sdk.resp.AuthInfoRes;

import logging.BuilderLogger;
import logging.ExceptionLogger;
import logging.MessageLogger;
import logging.StarBurstSdk;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callers share one instance from getInstance, so every field below is session state common to all
 * of them.
 */
public class VoiceChatWs {

    /**
     * Created on the first getInstance call and kept until the process ends; release clears state
     * but does not drop it.
     */
    private static VoiceChatWs instance;
    /**
     * A CopyOnWriteArrayList, so start can remove a callback that threw while it is still
     * iterating the same list.
     */
    private final List<IVoiceChatCallback> iVoiceChatCallbacks;
    /**
     * Handler message code for the heartbeat; handling it sends a heartbeat and reposts the same
     * code 20 seconds later.
     */
    private final int MSG_HEART = 103;
    private final int MSG_END_TIMEOUT = 101;
    /**
     * Handler message code that runs connectWs; posted with a two-second delay after a close or
     * failure, and removed whenever a connection attempt begins or succeeds.
     */
    private final int MSG_RECONNECT = 102;
    private Context mContext;
    /**
     * Guards ws and isOpen together, so senders take a consistent snapshot of both and then send
     * outside the lock.
     */
    private final Object wsLock = new Object(); // ✅ 锁对象
    /**
     * Filled by the socket's text listener and drained by processNextMessage, so JSON parsing
     * never runs on the socket's reader thread.
     */
    private final LinkedBlockingQueue<String> messageQueue;
    private volatile Handler handler;
    /**
     * True from the moment a drain task is submitted until its loop ends; it stops a second drain
     * task from being queued.
     */
    private volatile boolean isProcessing;
    /**
     * Stored by start and also sent as the Opus input and output packet sizes when codec is opus
     * and format is raw.
     */
    private int inputSize;
    private int outSize;

    /**
     * Set by interrupt() and cleared by start and requestByText; while it is true, every incoming
     * binary audio frame is dropped.
     */
    private boolean interrupt;
    /**
     * Holds the last full responseText, so each new cumulative text can be cut down to the part
     * not yet forwarded to the device; cleared at dialog end, on close and in initWs.
     */
    private String responsCache = "";
    private  String format;
    private  String codec;
    private OkHttpClient client;

    /**
     * Generated from NTP-adjusted time when empty and sent with every start and text request;
     * setVcSpeaker replaces it, so a new speaker begins a new context.
     */
    private  String contextId;
    private HandlerThread handlerThread;
    private VcSpeaker speaker;
    /**
     * Guarded by connectionLock; set by connectWs and cleared on open, close, failure, auth
     * failure and release, so only one connection attempt runs at a time.
     */
    private volatile boolean isConnecting;
    private final Object handlerLock = new Object();
    /**
     * Guards pendingMessages, which the caller's thread fills and onOpen drains on the socket
     * thread.
     */
    private final Object mLock = new Object();
    private AuthInfoRes myAuthInfoRes;

    /**
     * Filled by initEmotion; only emotion tags whose name is a key here are forwarded to the
     * device.
     */
    private HashMap<String, Integer> emotionMap = new HashMap<>();
    /**
     * Request id of the last sample-rate message; when a different id arrives, the sample-rate
     * cache is emptied first.
     */
    private String currentRequestId = "";

    /**
     * Maps dialogId to TTS sample rate; removeEldestEntry caps it at two entries in insertion
     * order, so adding a third dialog evicts the oldest.
     */
    private final LinkedHashMap<Integer, Integer> sampleRateCache;

    /**
     * Base type for frames queued while the socket is closed; the private constructor limits it to
     * the two nested subclasses, which onOpen tells apart with instanceof.
     */
    public abstract static class PendingFrame {
        private PendingFrame(){}
    }

    public static class PendingTextFrame extends PendingFrame {
        private final String text;
        private PendingTextFrame(String text) {
            this.text = text;
        }
    }

    /**
     * shouldCacheAudio records whether the bytes join cacheAudio once they are actually sent in
     * onOpen, so saved audio contains only what reached the socket.
     */
    public static class PendingBinaryFrame extends PendingFrame {
        private final byte[] bytes;
        private final boolean shouldCacheAudio;
        private PendingBinaryFrame(byte[] bytes, boolean shouldCacheAudio) {
            this.bytes = bytes;
            this.shouldCacheAudio = shouldCacheAudio;
        }
    }

    /**
     * FIFO queue flushed in order on open, so queued text requests and audio keep their relative
     * order.
     */
    private final Queue<PendingFrame> pendingMessages = new LinkedList<>();
    /**
     * Stored as given; start clamps it into 0.8 to 2.0 only when building the request.
     */
    private float ttsSpeed = 1.0f;
    /**
     * Shut down by release and recreated on demand by getOrCreateMessageProcessor.
     */
    private ExecutorService messageProcessor = Executors.newSingleThreadExecutor();

    private final Object connectionLock = new Object();
    private final Object errorCallbackLock = new Object();
    /**
     * Once true, further -1001 errors are suppressed until start, requestByText, onOpen or release
     * resets it.
     */
    private boolean networkErrorReported;

    private static final String TAG = "VoiceChatWs";


    /**
     * Last start request sent; interrupt and prefetch do nothing while it is empty, that is,
     * before the first start.
     */
    private String startJson;
    private boolean isOpen = false;
    private boolean stop = false;
    /**
     * True between start and stop, interrupt, socket close or failure; start returns early while
     * it is set, and sendBinary drops audio while it is clear.
     */
    private volatile boolean start = false;
    /**
     * Uploaded audio accumulated for the current session; start resets it and stop writes it to a
     * file.
     */
    private byte[] cacheAudio;
    /**
     * Id of the current dialog; binary TTS frames that carry any other id are dropped, and
     * requests without an explicit id use it.
     */
    private int newestDialogId;
    /**
     * Guarded by wsLock; assigned when the socket is created and again in onOpen, and nulled on
     * close or failure.
     */
    WebSocket ws = null;

    private ISpeakerListCallback iSpeakerListCallback;
    private LanguageType vcLanguage = LanguageType.ZH_CN;
    public static final String REQUEST_TYPE_START = "start";


    /**
     * @param  format 音频格式
     * @param  codec  编码格式，如 opus
     * @param  inputSize 输入音频包长
     * @param  outSize 输出音频包长
     */
    public void start(int dialogId, String format, String codec,int inputSize, int outSize) {
        // Delegates with REQUEST_TYPE_START as the request type.
        start(dialogId,format,codec,inputSize, outSize,REQUEST_TYPE_START);
    }

    public void start(int dialogId, String format, String codec,int inputSize, int outSize, String vcRequestTypeStart) {

        // A second start before the session ends is ignored, so the dialog id and settings of the
        // running session are kept.
        if (start) {
            Logger.logDebugTag(TAG,"is starting");
            return;
        }
        // Cleared so that a network failure during this new session is reported again.
        resetNetworkErrorReported();
        // Creates the handler thread if needed and begins connecting when the socket is not open;
        // the start request sent at the end is queued until onOpen.
        ensureInitialized();
        // A callback that throws in onStateChange is removed and skipped from then on; the
        // copy-on-write list makes removing it mid-loop safe.
        for (IVoiceChatCallback iVoiceChatCallback : iVoiceChatCallbacks) {
            if (iVoiceChatCallback != null) {
                try {
                    iVoiceChatCallback.onStateChange(dialogId, REQUEST_TYPE_START);
                } catch (Exception e) {
                    Logger.logDebugTag(TAG,"Callback onStateChange error, callback=" + iVoiceChatCallback.getClass().getName() + ", msg=" + e.getMessage());
                    removeVoiceChatCallback(iVoiceChatCallback);
                }
            }
        }
        if (TextUtils.isEmpty(contextId)) {
            contextId =  NtpTimeSync.getAdjustedTime() + "";
        }
        // A new session starts with an empty upload buffer, so stop saves only this session's
        // audio.
        cacheAudio = new byte[]{};
        Logger.logDebugTag(TAG,"start11111--newestDialogId--" + newestDialogId +  "--dialogId--" + dialogId);
        // Keeps server dialog ids increasing: with newestDialogId 5, a caller id of 3 becomes 6
        // and the device manager is told 6; a caller id of 7 is used as is.
        if(newestDialogId>=dialogId){
            newestDialogId++;
            VoiceChatBtDataManager.getInstance().setVcDialogId(newestDialogId);
        }else{
            newestDialogId = dialogId;
        }

        // Records which caller dialog id each server dialog id stands for, keyed by the server id.
        VoiceChatBtDataManager.getInstance().deviceAppDialogIdMap.put(newestDialogId,dialogId);

        this.format = format;
        this.codec = codec;
        this.inputSize = inputSize; //输入音频包长
        this.outSize = outSize; //输出音频包长


        interrupt = false;
        start = true;
        VcRequest vcStart = new VcRequest();
        vcStart.setContextId(contextId);

        vcStart.setDialogId(newestDialogId);
        vcStart.setType(TextUtils.isEmpty(vcRequestTypeStart) ? REQUEST_TYPE_START : vcRequestTypeStart);
        vcStart.setTts(true);
        vcStart.setDebugEnable(true);
        vcStart.setFormat(format);
        vcStart.setCodec(codec);
        vcStart.setEnableOpenClaw(true);


        if (StarBurstSdk.getInstance().isEmotionSyncEnabled()){
            vcStart.setEmotion(true);
        }
        vcStart.setLanguage(vcLanguage.getLanguage());
        // Only opus carried in raw format asks the server to decode Opus, passing the packet sizes
        // given to start.
        if ("opus".equals(codec) && "raw".equals(format)) {
            OpusExtraInfo opusExtraInfo = new OpusExtraInfo();
            opusExtraInfo.setDecodeOpus(true);
            opusExtraInfo.setOpusInputPackageSize(inputSize); //输入音频包长
            opusExtraInfo.setOpusOutputPackageSize(outSize); //输出音频包长

            vcStart.setExtraInfo(opusExtraInfo);
        }

        // Speaker role, id and clone type are each sent only when a speaker is set and the value
        // is present.
        if (speaker != null && !TextUtils.isEmpty(speaker.getRole())) {
            vcStart.setRole(speaker.getRole());
        }
        if (speaker != null && !TextUtils.isEmpty(speaker.getId())) {
            vcStart.setTtsSpeakerId(speaker.getId());
        }
        if (speaker!=null && "clone".equals(speaker.getType())) {
            vcStart.setTtsSpeakerType("clone");
        }
        // Clamps the speed into 0.8 to 2.0: 2.5 is sent as 2.0, 0.5 as 0.8, and 1.2 stays 1.2.
        if (ttsSpeed > 2.0f) {
            vcStart.setTtsSpeed(2.0f);
        } else {
            vcStart.setTtsSpeed(Math.max(ttsSpeed, 0.8f));
        }
        // A non-empty SdkConfig.ppeEnv is passed to the server as the custom prompt.
        if (!TextUtils.isEmpty(SdkConfig.ppeEnv)) {
            vcStart.setCustomPrompt(SdkConfig.ppeEnv);
        }

        startJson = new Gson().toJson(vcStart);
        BuilderLogger.appendAndLog(new StringBuilder("startJson--"), startJson, TAG);
        // clearPending is true, so when the socket is not open, frames queued earlier are
        // discarded and this start request heads the queue.
        send(startJson, true);

    }


    /**
     * Private; instances come only from getInstance. The context is captured once, and if it is
     * null connectWs never connects.
     */
    private VoiceChatWs() {
        iVoiceChatCallbacks = new CopyOnWriteArrayList<>();
        messageQueue = new LinkedBlockingQueue<>();
        // Anonymous LinkedHashMap that evicts its oldest entry whenever the size goes above two.
        sampleRateCache = new LinkedHashMap<Integer, Integer>() {
            @Override
            public boolean removeEldestEntry(Map.Entry<Integer, Integer> eldest) {
                return size() > 2;
            }
        };
        mContext = StarBurstSdk.getInstance().getContext();
    }


    /**
     * Closes with code 1000 and, in the finally block, clears ws and isOpen even if close throws,
     * so the next send queues and reconnects.
     */
    private void close() {
        synchronized (wsLock) {
            if (ws != null) {
                try {
                    Logger.logDebugTag(TAG,"close WebSocket, isOpen = " + isOpen);
                    ws.close(1000, "normal close");
                } catch (Exception e) {
                    Logger.logDebugTag(TAG,"close WebSocket failed: " + e.getMessage());
                } finally {
                    ws = null;
                    isOpen = false;
                }
            } else {
                Logger.logDebugTag(TAG,"close: ws already null or closed");
            }
        }
    }


    /**
     * Synchronized and guarded twice: it returns when a socket is open or an attempt is already
     * running. Otherwise it marks isConnecting and fetches auth info, which completes
     * asynchronously.
     */
    private  synchronized void connectWs() {
        if (mContext == null) {
            return;
        }
        // ✅ 检查已有连接，不重复创建
        synchronized (wsLock) {
            if (isOpen) {
                Logger.logDebugTag(TAG, "[连接复用] 检测到活跃连接");
                return;
            }
        }

        // ✅ 重复连接检查
        synchronized (connectionLock) {
            if (isConnecting) {
                Logger.logDebugTag(TAG, "[重复拦截] 已在连接中，拒绝重复请求");
                return;
            }
            isConnecting = true;
        }
        // On success the auth info is stored, pending reconnect messages are dropped and initWs
        // opens the socket. On failure only isConnecting is cleared, so the next send or reconnect
        // message tries again.
        AuthInfoManager.getAuthInfo(mContext, new IAuthInfoGetCallback() {
            @Override
            public void onAuthInfoLoad(AuthInfoRes authInfoRes) {
                Logger.logDebugTag(TAG,"AuthInfoManager.getAuthInfo onAuthInfoLoad... ");
                Log.d(TAG,"handler: " + handler);
                myAuthInfoRes = authInfoRes;
                synchronized (connectionLock) {
                    myAuthInfoRes = authInfoRes;

                    if (getHandler() != null) {
                        getHandler().removeMessages(MSG_RECONNECT);
                    }
                    initWs();

                }
            }

            @Override
            public void onLoadFailed() {
                Logger.logDebugTag(TAG,"AuthInfoManager.getAuthInfo onLoadFailed... ");
                synchronized (connectionLock) {
                    isConnecting = false;
                }
            }
        });
    }


    /**
     * Reads under handlerLock, so callers see the null that release stores and skip scheduling.
     */
    private Handler getHandler() {
        synchronized (handlerLock) {
            return handler;
        }
    }

    /**
     * Creates the single instance on the first call and returns it afterwards.
     */
    public static VoiceChatWs getInstance() {
        if (instance == null) {
            instance = new VoiceChatWs();
        }
        return instance;
    }


    /**
     * Recreates the executor after release has shut it down, so messages can be processed again
     * once a new socket opens.
     */
    private synchronized ExecutorService getOrCreateMessageProcessor() {
        if (messageProcessor == null || messageProcessor.isShutdown() || messageProcessor.isTerminated()) {
            messageProcessor = Executors.newSingleThreadExecutor();
        }
        return messageProcessor;
    }

    /**
     * Parses one server text frame and dispatches it on its code. Any JSONException, including a
     * missing field met halfway through, ends parsing and reports -1002 to every callback,
     * possibly after some callbacks already ran.
     */
    private void handleMessage(String text) {

        try {
            JSONObject jsonObject = new JSONObject(text);
            Logger.logDebugTag(TAG,"Received JSON start ");

            // A frame without code throws here and goes straight to the -1002 error path.
            int code = jsonObject.getInt("code");
            switch (code) {
                case 200:
                    String asrData;
                    boolean definiteData;
                    int dialogId;
                    // textResult carries speech recognition text; the string "null" is treated the
                    // same as empty text.
                    if (jsonObject.has("textResult")) {
                        asrData = jsonObject.getString("textResult");
                        if (!TextUtils.isEmpty(asrData) && !asrData.equals("null")) {
                            definiteData = jsonObject.getBoolean("definite");
                            if (jsonObject.has("")) {
                                jsonObject.getBoolean("");
                            }

                            dialogId = jsonObject.getInt("dialogId");

                            for (IVoiceChatCallback iVoiceChatCallback : iVoiceChatCallbacks) {
                                iVoiceChatCallback.onAsr(dialogId, definiteData, asrData);
                            }
                            // Final results go to the device with type 0, the server's
                            // definiteIndex as chunk index (0 when absent) and status 1.
                            if (definiteData){
                                String asrContent = "";
                                int chunkIndex = 0;
                                if (jsonObject.has("definiteIndex")) {
                                    chunkIndex = jsonObject.getInt("definiteIndex");
                                }
                                asrContent = asrData;
                                int status = 1;
                                BleMsgManager.getInstance().synchronizedMsgToDevice2(0, dialogId, chunkIndex, true, 0, status, asrContent);
                            }

                            // asrCache keeps only a partial result; a final one clears it.
                            if (definiteData) {
                                asrData = "";
                            }
                            asrCache = asrData;
                        }
                        boolean asrEnd = false;
                        // definite is read again even when the text was empty, so a textResult
                        // without definite fails the whole frame with -1002.
                        if (jsonObject.getBoolean("definite")) {
                            asrEnd = true;
                        }
                        // At the end of recognition the device receives a byte 4 followed by
                        // dialogId as four little-endian bytes, sent under command 74 without
                        // encryption.
                        if (asrEnd) {
                            byte[] msgType = {4};
                            byte[] StaA = ByteTools.little_intToByte(jsonObject.getInt("dialogId"), 4);
                            byte[] allByte = ByteTools.concatAll(msgType, StaA);
                            BleMsgManager.getInstance().sendRequestMsgNoEncryption(ConnectedDeviceManager.getInstance().getMasterDevice(),
                                    74, allByte);
                            asrCache = "";
                        }
                    }

                    // responseText is the whole reply so far; callbacks get it unchanged, while
                    // the device gets only the new tail.
                    if (jsonObject.has("responseText")) {
                        String responseTextData = jsonObject.getString("responseText");
                        if (!TextUtils.isEmpty(responseTextData) && !responseTextData.equals("null")) {
                            boolean isEnd = jsonObject.getBoolean("conversationFinish");
                            int dialogIdWithReporn = jsonObject.getInt("dialogId");

                            for (IVoiceChatCallback iVoiceChatCallback : iVoiceChatCallbacks) {
                                Log.d(TAG, "dialogId = " + dialogIdWithReporn + ", responseText = " + responseTextData);
                                if (iVoiceChatCallback != null) {
                                    iVoiceChatCallback.onResponse(dialogIdWithReporn, isEnd, responseTextData);
                                }
                            }

                            // Cuts off the previously seen text: with cache "Hello" and new text
                            // "Hello world", only " world" goes to the device; text that does not
                            // start with the cache is sent whole.
                            responseTextData = (!TextUtils.isEmpty(responsCache) && responseTextData.startsWith(responsCache))
                                    ? responseTextData.substring(responsCache.length()) : responseTextData;
                            // The cache takes the full new text, not the trimmed tail, so the next
                            // frame is compared against everything seen so far.
                            responsCache = jsonObject.getString("responseText");



                            String asrContent = "";
                            int status = 1;
                            int chunkIndex = 0;
                            if (jsonObject.has("definiteIndex")) {
                                chunkIndex = jsonObject.getInt("definiteIndex");
                            }
                            asrContent = responseTextData;

                            // Response text goes to the device with type 1, and conversationFinish
                            // is passed on as the end flag.
                            BleMsgManager.getInstance().synchronizedMsgToDevice2(1, dialogIdWithReporn, chunkIndex, isEnd, 0, status, asrContent);

                            // Cleared at the end of the dialog so the next dialog's first text is
                            // not compared against this one.
                            if (isEnd) {
                                responsCache = "";
                            }
                        }
                    }
                    if (jsonObject.has("tagType") && jsonObject.has("tagContent")) {
                        String tagType = jsonObject.getString("tagType");
                        String tagContent = jsonObject.getString("tagContent");
                        if (tagType.equals("emotion")) {
                            // Only known emotion names are sent. The payload is dialogId as two
                            // little-endian bytes, then 1, then the emotion code; "Caring" in
                            // dialog 3 gives the two id bytes, 1 and 2, under command 75.
                            if (!TextUtils.isEmpty(tagContent) && emotionMap.containsKey(tagContent)) {
                                Logger.logDebugTag(TAG,"emotion--" + tagContent);
                                int curDialogId = jsonObject.getInt("dialogId");
                                int emotion = emotionMap.get(tagContent);
                                int A = 1;
                                byte[] StaA = ByteTools.little_intToByte(curDialogId, 2);
                                byte[] StaB = {(byte) A, (byte) (emotion & 0xff)};
                                byte[] allByte = ByteTools.concatAll(new byte[]{}, StaA, StaB);
                                BleMsgManager.getInstance().sendRequestMsgNoEncryption(ConnectedDeviceManager.getInstance().getMasterDevice(),
                                        75, allByte);
                            }
                        } else if (tagType.equals("intent")) {
                            Logger.logDebugTag(TAG,"text = " + text + "tagContent = " + tagContent);
                            if (!TextUtils.isEmpty(tagContent) && !tagContent.equals("null")) {
                                try {
                                    VoiceChatIntent voiceChatIntent = new Gson().fromJson(tagContent, VoiceChatIntent.class);
                                    for (IVoiceChatCallback iVoiceChatCallback : iVoiceChatCallbacks) {
                                        iVoiceChatCallback.onIntent(voiceChatIntent, newestDialogId, text);
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();

                                }

                            }

                        }
                    }


                    // Reply to getSpeakerList; a list that fails to convert is delivered as an
                    // empty list to the stored callback.
                    if (jsonObject.has("speakerList")) {
                        JSONArray array = jsonObject.getJSONArray("speakerList");
                        List<VcSpeaker> list = JsonUtils.jsonToList(array.toString(), VcSpeaker.class);
                        if (iSpeakerListCallback != null) {
                            iSpeakerListCallback.onResult(list!=null?list:new ArrayList<>());
                        }
                    }
                    break;

                // Sample-rate message. A new request id empties the cache before the rate is
                // stored for its dialog, and the binary handler looks the rate up. Dialogs 5 and 6
                // under one id fill the cache; dialog 7 then evicts 5.
                case 600001: { // TTS 采样率
                    TtsSampleRate ttsSampleRate = new Gson().fromJson(text, TtsSampleRate.class);
                    if (ttsSampleRate != null && ttsSampleRate.getPlayAudioSampleRate() > 0) {
                        int curDialogId = ttsSampleRate.getDialogId();
                        int sampleRate = ttsSampleRate.getPlayAudioSampleRate();
                        synchronized (this) {
                            if (!TextUtils.equals(currentRequestId, ttsSampleRate.getRequestId())) {
                                currentRequestId = ttsSampleRate.getRequestId();
                                sampleRateCache.clear();
                            }
                            sampleRateCache.put(curDialogId, sampleRate);
                        }
                        for (IVoiceChatCallback iVoiceChatCallback : iVoiceChatCallbacks) {
                            iVoiceChatCallback.onTtsSampleRate(curDialogId, sampleRate);
                        }
                    }
                    break;
                }

                // Code 6201 returns at once, without the closing log line.
                case 6201: // 忽略
                    return;

                case 20000: // 旧版本数据
                    Logger.logDebugTag(TAG,"20000 old version data");
                    break;

                // Any other code goes to onError with the frame's msg; a missing msg throws and
                // also ends in -1002.
                default: // 其他错误码统一回调
                    for (IVoiceChatCallback iVoiceChatCallback : iVoiceChatCallbacks) {
                        if (iVoiceChatCallback != null) {
                            iVoiceChatCallback.onError(code, jsonObject.getString("msg"));
                        }
                    }
                    break;
            }
            Logger.logDebugTag(TAG,"Received JSON over ");

        } catch (JSONException e) {
            e.printStackTrace();
            for (IVoiceChatCallback iVoiceChatCallback : iVoiceChatCallbacks) {
                if (iVoiceChatCallback != null) {
                    iVoiceChatCallback.onError(-1002, "Received JSONException");
                }
            }
            Logger.logDebugTag(TAG,"Received JSONException " + e.getMessage());
        }
    }

    /**
     * Fills the table from emotion tag names to the byte codes sent to the device; put overwrites,
     * so repeated calls from initHandlerThread leave the same table.
     */
    private void initEmotion() {
        emotionMap.put("Happy", 0);
        emotionMap.put("", 1);
        emotionMap.put("Caring", 2);
        emotionMap.put("Surprised", 3);
        emotionMap.put("Afraid", 4);
        emotionMap.put("Disgusted", 5);
        emotionMap.put("Confused", 6);
        emotionMap.put("Bored", 7);
        emotionMap.put("Tired", 8);
        emotionMap.put("Curious", 9);
        emotionMap.put("Relaxed", 10);
        emotionMap.put("Smiling", 11);
        emotionMap.put("Frowning", 12);
        emotionMap.put("Grimacing", 13);
        emotionMap.put("Winking", 14);
        emotionMap.put("Neutral", 15);
        emotionMap.put("Pensive", 16);
        emotionMap.put("Amused", 17);
        emotionMap.put("Doubtful", 18);
        emotionMap.put("Angry", 19);
        emotionMap.put("Unknow", 255);
        emotionMap.put("Default smiling", 254);
        emotionMap.put("Default content Face", 253);
        emotionMap.put("Default thinking Face", 252);
    }


    /**
     * Creates the handler thread once, under handlerLock, and attaches a Handler that runs
     * heartbeats and reconnects on that thread.
     */
    private void initHandlerThread() {
        initEmotion();
        synchronized (handlerLock) {
            if (handlerThread == null) {
                handlerThread = new HandlerThread("VoiceChatWs-Handler");
                handlerThread.start();

                // 确保 getLooper() 返回有效值
                Looper looper = handlerThread.getLooper();
                // Polls up to 20 times at 100 ms, two seconds in all. If the looper is still null
                // it returns without a handler, so no heartbeat or reconnect can be scheduled.
                if (looper == null) {
                    // Looper 未准备好，等待一下
                    int retryCount = 0;
                    while (looper == null && retryCount < 20) {
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            // ignore
                        }
                        looper = handlerThread.getLooper();
                        retryCount++;
                    }

                    if (looper == null) {
                        Logger.logDebugTag(TAG, "Looper still null, initHandlerThread failed!");
                        return;
                    }
                }

                handler = new Handler(handlerThread.getLooper()) {
                    @Override
                    public void handleMessage(@NonNull Message msg) {
                        switch (msg.what) {
                            // Each heartbeat schedules the next one; onOpen starts the chain, and
                            // onClosing, onClosed and onFailure stop it by removing the message.
                            case MSG_HEART:
                                // 心跳
                                heart();

                                sendEmptyMessageDelayed(MSG_HEART, 20 * 1000);
                                break;
                            // A reconnect goes back through connectWs, so auth info is fetched
                            // again before the socket is reopened.
                            case MSG_RECONNECT:
                                Logger.logDebugTag(TAG,"MSG_RECONNECT--" + startJson);
                                connectWs();
                                break;
                        }

                    }
                };
            }
        }
    }


    /**
     * Partial recognition text from handleMessage; cleared on final results, in initWs and on
     * close.
     */
    private String asrCache = "";

    /**
     * Opens the socket with auth headers and installs the listener that drives the whole session:
     * it holds open and closed state, the reconnect and heartbeat messages, and the flushing of
     * queued frames.
     */
    private void initWs() {
        Logger.logDebugTag(TAG,"initWs  ");
        // ✅ 双重检查，防止重复创建
        synchronized (wsLock) {
            if (isOpen) {
                Logger.logDebugTag(TAG, "Already connected, reuse existing connection");
                return;
            }
        }

        synchronized (connectionLock) {
            // Derives a client from the shared OkHttp client, so its base configuration carries
            // over to the WebSocket.
            OkHttpClient.Builder builder = OkHttpUtils.getInstance().getOkHttpClient().newBuilder();

            if (getHandler() != null) {
                getHandler().removeMessages(MSG_RECONNECT);
            }
            asrCache = "";
            responsCache = "";
            client = builder.build();

            // 构建标准URL
            String baseUrl = "wss://ainf.tis.cn-beijing.volces.com/tis/ai/ws/audio/device/chat";

            // 处理自定义域名
            String targetUrl = baseUrl;
            // A non-empty NetworkConstants.CUSTOM_DOMAIN replaces the scheme and host prefix of
            // the standard URL and keeps its path.
            if (!TextUtils.isEmpty(NetworkConstants.CUSTOM_DOMAIN)) {
                // 替换标准URL的域名部分
                targetUrl = baseUrl.replace(
                        "wss://ainf.tis.cn-beijing.volces.com",
                        NetworkConstants.CUSTOM_DOMAIN
                );

            }
            Logger.logDebugTag(TAG,"targetUrl ==> " + targetUrl);


            // Token and sign are masked in this log line; the other identifiers are logged as is.
            Logger.logDebugTag(TAG,"appId==>" + myAuthInfoRes.getAppId() + ", token=>***" +
                    ", productKey = " + myAuthInfoRes.getProductKey() +
                    ", deviceName==>" + myAuthInfoRes.getDeviceName() +
                    ", timestamp==>" + AliAgentImpl.sGetSignTimestamp +
                    "sign==>***");

            Request.Builder okHttpBuilder = new Request.Builder().url(targetUrl);
            // Auth headers come from the stored auth info, plus the shared sign timestamp from
            // AliAgentImpl and the fixed sign method hmacsha256.
            okHttpBuilder.addHeader("appId",myAuthInfoRes.getAppId())
                    .addHeader("token",myAuthInfoRes.getToken())
                    .addHeader("productKey",myAuthInfoRes.getProductKey())
                    .addHeader("deviceName",myAuthInfoRes.getDeviceName())
                    .addHeader("timestamp", AliAgentImpl.sGetSignTimestamp)
                    .addHeader("sign",myAuthInfoRes.getBusinessSign())
                    .addHeader("signMethod","hmacsha256");

            // Each entry of SdkConfig.ppeHeaders is added as an extra header after the auth
            // headers.
            if (SdkConfig.ppeHeaders!=null){
                String json = new Gson().toJson(SdkConfig.ppeHeaders);

                Logger.logDebugTag(TAG,"addHeader ==> "+json);
                for (String key: SdkConfig.ppeHeaders.keySet()) {
                    String value = SdkConfig.ppeHeaders.get(key);
                    okHttpBuilder.addHeader(key,value);
                    Logger.logDebugTag(TAG,"addHeader ==> "+key +"==>"+value);
                }
            }
            // newWebSocket returns before the socket opens; isOpen stays false until onOpen, so
            // sends meanwhile are queued rather than written.
            ws = client.newWebSocket(okHttpBuilder.build(), new WebSocketListener() {

                @Override
                public void onMessage(@NonNull WebSocket webSocket, @NonNull String text) {
                    MessageLogger.logConcatenated("onMessage text: ", text, TAG);
                    messageQueue.offer(text);
                    processNextMessage();
                }

                @Override
                public void onMessage(@NonNull WebSocket webSocket, @NonNull okio.ByteString bytes) {
                    byte[] data = bytes.toByteArray();
                    Logger.logDebugTag(TAG,"onMessage interrupt--" + interrupt);
                    // While an interrupt is in effect, every audio frame is discarded before
                    // parsing.
                    if (interrupt) {
                        return;
                    }
                    if (data != null && data.length < 4 + 4 + 8) {
                        Logger.logDebugTag(TAG,"onMessage binary frame too short: " + data.length);
                        return;
                    }
                    if (data!=null ) {
                        // 前4个字节是dialogId
                        byte[] dialogIdBytes = new byte[4];
                        byte[] indexIdBytes = new byte[4];
                        byte[] extraBytes = new byte[8];
                        byte[] audio = new byte[data.length - (4+4+8)];
                        Logger.logDebugTag(TAG,"Received message: audio" + "--dialogId--" + ByteTools.byteArrToHex(dialogIdBytes) + "-index-" + ByteTools.byteArrToHex(indexIdBytes) + "--" + data.length + "--" + audio.length);
                        boolean isTtsLastPackage = false;
                        System.arraycopy(data, 0, dialogIdBytes, 0, dialogIdBytes.length);

                        System.arraycopy(data, dialogIdBytes.length, indexIdBytes, 0, indexIdBytes.length);

                        System.arraycopy(data, dialogIdBytes.length+indexIdBytes.length, extraBytes, 0, extraBytes.length);

                        System.arraycopy(data, dialogIdBytes.length+indexIdBytes.length+extraBytes.length, audio, 0, audio.length);

                        int dialogIdMsg = ByteTools.little_bytesToInt(dialogIdBytes);
                        int indexId = ByteTools.little_bytesToInt(indexIdBytes);
                        // The last TTS package is recognised by DataUtils.isFinishMessage on the
                        // audio part alone.
                        if (DataUtils.isFinishMessage(audio)) {
                            PrefixIntLogger.logPrefixedInt("", dialogIdMsg, TAG);
                            isTtsLastPackage = true;
                        }
                        Logger.logDebugTag(TAG,"onMessage tts data: dialogId = " + dialogIdMsg +
                                ", newestDialogId = " + newestDialogId + ", index = " + indexId +
                                ", audio length = " + audio.length + ", isTtsLastPackage = " + isTtsLastPackage +
                                ",iVoiceChatCallbacks.size = " +iVoiceChatCallbacks.size());
                        // Audio for any dialog other than the newest is dropped, so late frames
                        // from an old dialog are not played.
                        if (dialogIdMsg != newestDialogId) {

                            return;
                        }

                        // Falls back to 16000 Hz when no sample-rate message has arrived for this
                        // dialog.
                        int sampleRate = 16000;
                        synchronized (this) {
                            Integer cachedSampleRate = sampleRateCache.get(dialogIdMsg);
                            if (cachedSampleRate != null) {
                                sampleRate = cachedSampleRate;
                            }
                        }
                        for (final IVoiceChatCallback iVoiceChatCallback : iVoiceChatCallbacks) {

                            if (iVoiceChatCallback != null) {
                                iVoiceChatCallback.onSpeech(indexId,dialogIdMsg,sampleRate, audio);
                            } else {
                                Logger.logDebugTag(TAG,"iVoiceChatCallback is null");
                            }
                        }

                        // Without A2DP support the audio is also queued to TtsBtDataManager
                        // together with the last-package flag.
                        if (!StarBurstSdk.getInstance().isA2dpSupported()) {
                            TtsBtDataManager.getInstance().enqueuePcmData(audio,isTtsLastPackage);
                        }



                    }

                }

                @Override
                public void onClosed(@NonNull WebSocket webSocket, int code, @NonNull String reason) {
                    Logger.logDebugTag(TAG,"Connection closed: " + code + ", reason--" + reason);
                    synchronized (wsLock) {
                        isOpen = false;
                        ws = null;
                    }
                    synchronized (connectionLock) {
                        isConnecting = false;
                    }// ✅ 确保状态重置
                    start = false;
                    asrCache = "";
                    responsCache = "";
                    if (getHandler() != null) {
                        getHandler().removeMessages(MSG_HEART);
                    }
                    if (code != 1001) {
                        if (getHandler() != null) {
                            // ✅ 先移除旧的重连消息
                            getHandler().removeMessages(MSG_RECONNECT);
                            getHandler().sendEmptyMessageDelayed(MSG_RECONNECT, 2000);
                        }
                    }
                }

                @Override
                public void onClosing(@NonNull WebSocket webSocket, int code, @NonNull String reason) {
                    Logger.logDebugTag(TAG,"onClosing.." + code + ", reason = " + reason);
                    synchronized (wsLock) {
                        isOpen = false;
                    }
                    if (getHandler() != null) {
                        getHandler().removeMessages(MSG_HEART);
                    }
                }

                @Override
                public void onFailure(@NonNull WebSocket webSocket, @NonNull Throwable t, Response response) {
                    Logger.logDebugTag(TAG,"Error connecting to the server: " + t.toString());
                    synchronized (wsLock) {
                        isOpen = false;
                        ws = null;
                    }
                    synchronized (connectionLock) {
                        isConnecting = false;
                    }
                    AuthInfoManager.handleUnauthorized(mContext, myAuthInfoRes, t, response);
                    start = false;

                    if (getHandler() != null) {
                        getHandler().removeMessages(MSG_HEART);
                        // ✅ 先移除旧的重连消息
                        getHandler().removeMessages(MSG_RECONNECT);
                        getHandler().sendEmptyMessageDelayed(MSG_RECONNECT, 2000);
                    }

                    notifyNetworkErrorOnce(-1001, t.toString());

                }

                @Override
                public void onOpen(@NonNull WebSocket webSocket, Response response) {
                    Logger.logDebugTag(TAG,"Connected to the server ");
                    synchronized (wsLock) {
                        ws = webSocket;
                        isOpen = true;
                    }
                    synchronized (connectionLock) {
                        isConnecting = false;
                    }

                    synchronized (mLock) {
                        while (!pendingMessages.isEmpty()) {
                            PendingFrame frame = pendingMessages.poll();
                            if (frame instanceof PendingTextFrame) {
                                webSocket.send(((PendingTextFrame) frame).text);
                            } else if (frame instanceof PendingBinaryFrame) {
                                PendingBinaryFrame bf = (PendingBinaryFrame) frame;
                                webSocket.send(ByteString.of(bf.bytes));
                                // Queued audio joins the saved buffer only now, when it is
                                // actually written to the socket.
                                if (bf.shouldCacheAudio) {
                                    cacheAudio = ByteTools.concatAll(cacheAudio, bf.bytes);
                                }
                            }
                        }
                    }
                    if (getHandler() != null) {
                        getHandler().removeMessages(MSG_RECONNECT);
                    }
                    resetNetworkErrorReported();
                    Logger.logDebugTag(TAG,"onOpen--");
                    for (IVoiceChatCallback iVoiceChatCallback : iVoiceChatCallbacks) {
                        if (iVoiceChatCallback != null) {
                            iVoiceChatCallback.onOpen();
                        }
                    }
                    if (getHandler() != null) {
                        getHandler().removeMessages(MSG_HEART);
                        getHandler().sendEmptyMessageDelayed(MSG_HEART, 20 * 1000);
                    }
                }

            });
        }


    }


    /**
     * Check-and-set under the lock, callbacks outside it: three failures in a row during
     * reconnects produce one onError until the flag is reset.
     */
    private void notifyNetworkErrorOnce(int code, String msg) {
        synchronized (errorCallbackLock) {
            if (networkErrorReported) {
                Logger.logDebugTag(TAG, "suppress duplicate network error callback: " + msg);
                return;
            }
            networkErrorReported = true;
        }

        for (IVoiceChatCallback callback : iVoiceChatCallbacks) {
            if (callback != null) {
                callback.onError(code, msg);
            }
        }
    }

    /**
     * Synchronized so only one drain task is submitted; messages that arrive while a task runs are
     * picked up by its loop.
     */
    private synchronized void processNextMessage() {
        if (isProcessing || messageQueue.isEmpty()) {
            return;
        }

        isProcessing = true;
        // The single-thread executor runs handleMessage calls one after another in queue order.
        getOrCreateMessageProcessor().execute(() -> {
            try {
                while (!messageQueue.isEmpty()) {
                    handleMessage(messageQueue.poll());
                }
            } finally {
                isProcessing = false;
            }
        });
    }

    private void resetNetworkErrorReported() {
        synchronized (errorCallbackLock) {
            networkErrorReported = false;
        }
    }

    /**
     * Writes the session audio to device/vc/ under the SDK path, named by NTP-adjusted time in
     * yyyy-MM-dd_HH-mm-ss form with .opus. It returns the path, or the exception message on
     * failure.
     */
    private String saveFile(byte[] vcPcmData) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
        String fileName = StringConcat.concat(simpleDateFormat.format(new Date(NtpTimeSync.getAdjustedTime())), ".opus");
        String path = AiAgentSdk.getInstance().getSdkPath()+"device/vc/" + fileName;
        File f = new File(path);
        if (!f.exists()) {
            f.getParentFile().mkdirs();
        }
        try {
            if (!f.exists()) {
                f.createNewFile();
            }
            // FileOutputStream truncates an existing file, so two saves within the same second
            // leave only the second; try-with-resources closes the stream.
            try (OutputStream out = new FileOutputStream(path)) {
                out.write(vcPcmData, 0, vcPcmData.length);
                out.flush();
            }

            // Callbacks are told the path only after a successful write.
            for (IVoiceChatCallback iVoiceChatCallback : iVoiceChatCallbacks) {
                if (iVoiceChatCallback != null) {
                    iVoiceChatCallback.onAudioFileSave(path);
                }
            }
            return path;
        } catch (Exception e) {
            Logger.logDebugTag(TAG,"saveLog--" + e.getMessage());
            return e.getMessage();
        }
    }

    /**
     * Ordinary requests keep whatever is already queued.
     */
    private void send(String text) {
        send(text, false);
    }

    /**
     * Snapshots ws and isOpen under wsLock and sends outside the lock. When closed, the text is
     * queued, optionally after clearing the queue, and connectWs starts a connection.
     */
    private void send(String text, boolean clearPending) {
        WebSocket localWs;
        boolean localOpen;
        synchronized (wsLock) {
            localWs = ws;
            localOpen = isOpen;
        }

        if (localWs != null && localOpen) {
            try {
                localWs.send(text);
            } catch (Exception e) {
                ExceptionLogger.logException(e, new StringBuilder("send failed: "), TAG);
                synchronized (wsLock) {
                    isOpen = false;
                    ws = null;
                }
                connectWs();
            }
        } else {
            // 未连接时缓存待发送消息
            synchronized (mLock) {
                if (clearPending) {
                    pendingMessages.clear();
                }
                pendingMessages.offer(new PendingTextFrame(text));
            }
            connectWs();
        }
    }

    /**
     * Ignored when data is null or empty or no session is started. The data is cloned so the
     * caller may reuse its buffer; when closed, or when the send throws, the frame is queued with
     * its cache flag and a reconnect starts.
     */
    private void sendBinary(byte[] data, boolean cacheAudio) {
        if (data == null || data.length == 0 || !start) {
            return;
        }

        byte[] dataClone = data.clone();
        WebSocket localWs;
        boolean localOpen;
        synchronized (wsLock) {
            localWs = ws;
            localOpen = isOpen;
        }

        if (localOpen && localWs != null) {
            try {
                localWs.send(ByteString.of(dataClone));
                // Only audio from data() is kept for the saved file; firePayloadData passes false.
                if (cacheAudio) {
                    this.cacheAudio = ByteTools.concatAll(this.cacheAudio, dataClone);
                }
            } catch (Exception e) {
                ExceptionLogger.logException(e, new StringBuilder("data send failed: "), TAG);
                // 缓存消息，重连后补发
                synchronized (mLock) {
                    pendingMessages.offer(new PendingBinaryFrame(dataClone, cacheAudio));
                }
                // 重置状态 + 触发重连
                synchronized (wsLock) {
                    isOpen = false;
                    ws = null;
                }
                connectWs();
            }
        } else {
            synchronized (mLock) {
                pendingMessages.offer(new PendingBinaryFrame(dataClone, cacheAudio));
            }
            connectWs();
        }
    }

    /**
     * Null is ignored; adding the same callback twice makes it receive each event twice.
     */
    public void addVoiceChatCallback(IVoiceChatCallback iVoiceChatCallback) {
        if (iVoiceChatCallback != null) {
            iVoiceChatCallbacks.add(iVoiceChatCallback);
        }
    }

    /**
     * Uploaded audio is also kept in cacheAudio so stop can save it.
     */
    public void data( byte[] payloadPcmData) {
        sendBinary(payloadPcmData, true);
    }





    /**
     * 确保 ws 与 Handler/HandlerThread 已初始化（在 start/requestByText 等流程前调用）。
     * 注意：此方法会在 start 前自动被调用，外部可选择手动调用以提前初始化。
     */
    public synchronized void ensureInitialized() {
        if (handlerThread == null || handler == null) {
            Logger.logDebugTag(TAG,"ensureInitialized: start handler thread");
            initHandlerThread();
        }
        if (!isOpen && mContext != null) {
            Logger.logDebugTag(TAG,"ensureInitialized: connect ws");
            connectWs();
        }
    }


    /**
     * Sends payload data without adding it to the saved audio.
     */
    public void firePayloadData(byte[] payloadData) {
        sendBinary(payloadData, false);
    }

    /**
     * Refused while a session runs. Without successful auth the callback gets an empty list at
     * once; otherwise the callback is stored for the speakerList reply.
     */
    public void getSpeakerList(ISpeakerListCallback iSpeakerListCallback) {
        if (start) {
            Logger.logDebugTag(TAG,"is starting");
            return;
        }
         if(!AuthApiImpl.isAuthSuccess()){
             if (iSpeakerListCallback != null) {
                 iSpeakerListCallback.onResult(new ArrayList<VcSpeaker>());
             }
            return;
        }
        ensureInitialized();
        this.iSpeakerListCallback = iSpeakerListCallback;
        VcRequest request = new VcRequest();
        request.setType("speakerList");
        String speakerStr = new Gson().toJson(request);
        MessageLogger.logConcatenated("getSpeakerList--", speakerStr, TAG);
        send(speakerStr);
    }

    /**
     * Skips when closed, so heartbeats never queue frames or trigger connects.
     */
    public void heart() {
        if (!isOpen) {
            Logger.logDebugTag(TAG,"is not open");
            return;
        }
        VcRequest vcStop = new VcRequest();
        vcStop.setType("heartbeat");
        String vcStopStr = new Gson().toJson(vcStop);
        MessageLogger.logConcatenated("hearbeat--", vcStopStr, TAG);
        send(vcStopStr);

    }


    /**
     * Needs a prior start. It notifies callbacks, drops incoming audio until the next start or
     * text request, sends an interrupt for the newest dialog and ends the session.
     */
    public void interrupt() {
        if (TextUtils.isEmpty(startJson)) {
            return;
        }


        for (IVoiceChatCallback iVoiceChatCallback : iVoiceChatCallbacks) {
            if (iVoiceChatCallback != null) {
                iVoiceChatCallback.onStateChange(newestDialogId, "interrupt");
            }
        }
        interrupt = true;
        VcRequest vcStop = new VcRequest();
        vcStop.setDialogId(newestDialogId);
        vcStop.setType("interrupt");
        String vcStopStr = new Gson().toJson(vcStop);
        Logger.logDebugTag(TAG,"interrupt--" + stop);
        send(vcStopStr);
        start = false;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public boolean isStart() {
        return start;
    }

    /**
     * Only notifies callbacks of the over state for the newest dialog; nothing is sent.
     */
    public void over() {
        for (IVoiceChatCallback iVoiceChatCallback : iVoiceChatCallbacks) {
            if (iVoiceChatCallback != null) {
                iVoiceChatCallback.onStateChange(newestDialogId, "over");
            }
        }

    }

    /**
     * Needs a prior start and uses the caller's dialogId rather than newestDialogId.
     */
    public void prefetch(int dialogId) {
        if (TextUtils.isEmpty(startJson)) {
            return;
        }
        for (IVoiceChatCallback iVoiceChatCallback : iVoiceChatCallbacks) {
            if (iVoiceChatCallback != null) {
                iVoiceChatCallback.onStateChange(dialogId, "prefetch");
            }
        }

        VcRequest vcStop = new VcRequest();
        vcStop.setType("prefetch");
        vcStop.setDialogId(dialogId);
        String vcStopStr = new Gson().toJson(vcStop);
        MessageLogger.logConcatenated("prefetch--", vcStopStr, TAG);
        send(vcStopStr);
    }

    /**
     * Shuts the executor, drops callbacks and queued frames, resets the dialog id and flags,
     * closes the socket and removes every handler message before the thread quits, so no heartbeat
     * or reconnect fires afterwards.
     */
    public void release() {
        messageProcessor.shutdownNow();
        iVoiceChatCallbacks.clear();
        iSpeakerListCallback = null;
        pendingMessages.clear();
        newestDialogId = 0;
        resetNetworkErrorReported();
        // 重置连接标记
        synchronized (connectionLock) {
            isConnecting = false;
        }
        close();
        // 线程安全销毁Handler/HandlerThread
        synchronized (handlerLock) {
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
                handler = null;
            }
        }
        if (handlerThread != null) {
            handlerThread.quitSafely();
            handlerThread = null;
        }
    }

    public void removeVoiceChatCallback(IVoiceChatCallback iVoiceChatCallback) {
        if (iVoiceChatCallback != null) {
            iVoiceChatCallbacks.remove(iVoiceChatCallback);
        }
    }

    /**
     * Sends a text question as a new dialog: a negative newestDialogId restarts at 2, otherwise it
     * is incremented, 5 becoming 6. The new id is given to the device manager and recorded as a
     * text request.
     */
    public void requestByText(String text, boolean effect) {

        // 重置去重标记，使网络错误可再次上报
        resetNetworkErrorReported();

        ensureInitialized();

        for (IVoiceChatCallback iVoiceChatCallback : iVoiceChatCallbacks) {
            if (iVoiceChatCallback != null) {
                iVoiceChatCallback.onStateChange(newestDialogId, REQUEST_TYPE_START);
            }
        }
        if (newestDialogId < 0) {
            newestDialogId = 2;
        } else {
            newestDialogId++;
        }
        VoiceChatBtDataManager.getInstance().setVcDialogId(newestDialogId);

        VoiceChatBtDataManager.getInstance().textRequest(newestDialogId);
        VoiceChatBtDataManager.getInstance().textRequestDialogIdMap.add(newestDialogId);
        TextRequest vcRequest = new TextRequest();
        vcRequest.setDialogId(newestDialogId);

        if (TextUtils.isEmpty(contextId)) {
            contextId =  NtpTimeSync.getAdjustedTime() + "";
        }

        vcRequest.setContextId(contextId);
        vcRequest.setText(text);
        // effect decides whether the server also returns TTS audio for this text.
        vcRequest.setTts(effect);
        vcRequest.setEnableOpenClaw(true);

        if(speaker!=null&&!TextUtils.isEmpty(speaker.getRole()))
            vcRequest.setRole(speaker.getRole());

        if(speaker!=null&&!TextUtils.isEmpty(speaker.getId()))
            vcRequest.setTtsSpeakerId(speaker.getId());

        // 新请求重置打断标记
        interrupt = false;
        Logger.logDebugTag(TAG,"start send text:" + text + ", data = " + new Gson().toJson(vcRequest));
        send(new Gson().toJson(vcRequest));
        Logger.logDebugTag(TAG,"send text:" + text + " end");



    }

    /**
     * Applies from the next start request; text requests do not send a language.
     */
    public void setLanguage(LanguageType languageType) {
        vcLanguage = languageType;
    }

    /**
     * Clamped to 0.8 to 2.0 only when start builds its request.
     */
    public void setTtsSpeed(float ttsSpeed) {
        this.ttsSpeed = ttsSpeed;
    }

    /**
     * Ignored unless auth has succeeded; each accepted call also starts a new context id.
     */
    public void setVcSpeaker(VcSpeaker speaker) {
        Logger.logDebugTag(TAG,"setVcSpeaker--" + new Gson().toJson(speaker));
        if(!AuthApiImpl.isAuthSuccess()){
            return;
        }
        this.speaker = speaker;

        contextId =  NtpTimeSync.getAdjustedTime() + "";
        BuilderLogger.appendAndLog(new StringBuilder("contextId reset to ==> "), contextId, TAG);

    }

    /**
     * Only while started. Sends stop for the newest dialog and clears start, so later data() calls
     * are dropped, then saves any audio collected this session; the buffer stays until the next
     * start.
     */
    public void stop() {

        if (!start) {
            Logger.logDebugTag(TAG,"is not starting");
            return;
        }
        for (IVoiceChatCallback iVoiceChatCallback : iVoiceChatCallbacks) {
            if (iVoiceChatCallback != null) {
                iVoiceChatCallback.onStateChange(newestDialogId, "stop");
            }
        }
        VcRequest vcStop = new VcRequest();
        vcStop.setType("stop");
        vcStop.setDialogId(newestDialogId);
        String vcStopStr = new Gson().toJson(vcStop);
        MessageLogger.logConcatenated("stop--", vcStopStr, TAG);
        send(vcStopStr);
        start = false;

        if (cacheAudio != null && cacheAudio.length > 0) {
            IntAppendLogger.appendIntAndLog(new StringBuilder("saveFile--"), cacheAudio.length, TAG);
            saveFile(cacheAudio);
        } else {
            Logger.logDebugTag(TAG,"cacheAudio is empty");
        }
    }

}
