/*
 * Streams speech-recognition sessions over one WebSocket: start serializes a "start" request, data
 * wraps audio bytes in "data" requests, and stop sends "stop" and closes the socket. Every
 * outgoing message passes through send, which, when no socket exists, fetches auth info and opens
 * a connection in initWs, then sends the pending message from onOpen. A private looper thread owns
 * the Handler that runs delayed end-timeout and reconnect messages, so init must run before start,
 * data or stop. The flags start, stop, isOpen and connecting are shared by caller threads, OkHttp
 * listener threads and that handler; they decide whether a closed or failed socket ends the
 * session or is reconnected after three seconds by replaying the saved start JSON. Two nested
 * helpers use reflection on OkHttp internals to log ping and pong frames.
 */
package com.pellanex.sdk.core.feed.ws;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import app.util.BytesEncoder;
import app.util2.JsonUtils;
import util.Logger;
import app.util.NetworkUtils;
import app.util.SdkConfig;

import com.google.gson.Gson;
import com.pellanex.sdk.common.okhttp.OkHttpUtils;
import com.garnevo.sdk.resp.AsrRes;
import com.pellanex.sdk.core.asr.WsAsrReq;
import com.pellanex.sdk.core.asr.callback.IWsAsrCallback;
import com.pellanex.sdk.core.asr.IntAppendLogger;
import com.pellanex.sdk.core.auth.AliAgentImpl;
import com.pellanex.sdk.core.auth.AuthInfoManager;
import com.pellanex.sdk.core.auth.api.IAuthInfoGetCallback;
import com.pellanex.sdk.core.network.NetworkConstants;
import com.pellanex.sdk.req.LanguageType;
import com.pellanex.sdk.req.OpusExtraInfo;
import com.garnevo.sdk.resp.AuthInfoRes;

import logging.BuilderLogger;
import logging.MessageLogger;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.CountDownLatch;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.internal.ws.WebSocketReader;

import okio.Buffer;
import okio.ByteString;

public class AsrWsRequestFeed {
    /**
     * Runs a Looper so that the delayed messages posted by the outer class run on one dedicated
     * thread; the outer handler field is assigned from here, which is why init waits on
     * handlerReady before returning.
     */
    public class AsrMsgLooperThread extends Thread {

        private AsrMsgLooperThread() {
        }

        @Override
        public void run() {
            //创建looper //关联消息队列
            Looper.prepare();
            // Created after Looper.prepare, so this Handler is bound to this thread's looper and
            // not to the caller's.
            handler = new Handler(){
                @Override
                public void handleMessage(@NonNull Message msg) {
                    super.handleMessage(msg);
                    //在这里接收消息
                    switch (msg.what) {
                        // The end timeout fires 10 seconds after stop(), or 5 seconds after the
                        // last server message once stop is set; it reports onEnd and drops the
                        // callback so that later results go nowhere.
                        case MSG_END_TIMEOUT:
                            try {
                                // With no socket, only stop and the callback are cleared; start is
                                // not reset in this branch.
                                if(ws == null){
                                    if (mCallback != null) {
                                        mCallback.onEnd();
                                    }
                                    stop = false;
                                    mCallback = null;
                                    return;
                                }
                                if (mCallback != null) {
                                    mCallback.onEnd();
                                }
                                stop = false;
                                start = false;
                                // 1000 is the WebSocket normal-closure status code.
                                ws.close(1000, "close");
                                Logger.logDebug("MSG_END_TIMEOUT close socket.");
                                ws = null;
                                mCallback = null;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        // Clearing ws makes send take the connect path, so the saved start JSON
                        // becomes the first message sent from onOpen on the new socket.
                        case MSG_RECONNECT:
                            Logger.logDebugTag(TAG,"MSG_RECONNECT--" + startJson);
                            if (ws != null) {
                                ws = null;
                            }
                            // Without a prior start there is nothing to replay, so no connection
                            // is opened.
                            if (TextUtils.isEmpty(startJson)) {
                                return;
                            }
                            send(startJson);
                            break;
                    }
                }
            };
            // Released only after handler is assigned, so init never returns with a null handler
            // unless it was interrupted.
            handlerReady.countDown();
            //此处会阻塞  循环消息
            Looper.loop();
            //此处不会执行到   可调用 Looper.myLooper().quit()方法 退出循环 即looper.loop() 的阻塞
        }
    }
    private static final int MSG_PING = 1001;//心跳
    private static final long PING_INTERVAL = 10;//心跳间隔
    private static final String TAG = "AsrWsRequestFeed";
    private final int MSG_END_TIMEOUT = 101;//关闭webSocket超时
    private final int MSG_RECONNECT = 102;//重连
    /**
     * Last error reported by onFailure; holding 30005 stops repeated network-unavailable reports
     * until onClosed resets it to -1.
     */
    private int errorCode = -1;
    private IWsAsrCallback mCallback;
    /**
     * Set by the first response with code 1099 in a session so that later 1099 responses are
     * dropped; start resets it.
     */
    private boolean rev1099 = false;
    private boolean enableSpeakerSeparate = false;
    private OkHttpClient client;
    /**
     * Null means no connection. It is assigned in initWs before onOpen runs, so a non-null socket
     * is not necessarily open; isOpen tracks that.
     */
    WebSocket ws = null;
    private final Gson mGson = new Gson();
    private boolean isOpen = false;
    private Context mContext;
    private boolean stop = false;//是否关闭websocket
    private boolean start = false;//会话开始
    private boolean reconnect = false;
    private AsrMsgLooperThread asrMsgLooperThread;
    private Handler handler;
    private final CountDownLatch handlerReady = new CountDownLatch(1);
    /**
     * Read and set under mLock in send, but cleared from the auth callbacks, which run outside
     * that lock.
     */
    private volatile boolean connecting = false;
    /**
     * Kept after start so MSG_RECONNECT can replay the same session request on a new socket.
     */
    private String startJson;
    /**
     * Created lazily by getInstance; the public constructor still allows other instances.
     */
    private static AsrWsRequestFeed instance;
    /**
     * Serializes send so that the check of connecting and the start of an auth fetch happen as one
     * step.
     */
    private final Object mLock = new Object();
    private AuthInfoRes myAuthInfoRes;

    /**
     * Same as the full overload with no Opus extra info.
     */
    public void start(boolean isTransformMode, String sourceLang, String targetLang, boolean tts, String ttsType, String audioFormat, String voiceType, String format, String codec, IWsAsrCallback callback) {
        start(isTransformMode, sourceLang, targetLang, tts, ttsType, audioFormat, voiceType, format, codec, null, callback);
    }

    /**
     * A call while a session is already started is ignored; otherwise any existing socket is
     * closed and its callback gets onEnd before the new callback is installed.
     */
    public void start(boolean isTransformMode, String sourceLang, String targetLang, boolean tts, String ttsType, String audioFormat, String voiceType, String format, String codec, OpusExtraInfo opusExtraInfo, IWsAsrCallback callback) {
        if (start) {
            Logger.logDebugTag(TAG,"is starting");
            return;
        }
        if (ws != null) {
            try {
                stop = false;
                if (mCallback != null) {
                    mCallback.onEnd();
                }
                ws.close(1000, "close");
                Logger.logDebug("close socket.");
                ws = null;
                mCallback = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        rev1099 = false;
        // Cancels a pending end timeout from an earlier stop so it cannot end this new session.
        handler.removeMessages(MSG_END_TIMEOUT);
        mCallback = callback;
        stop = false;
        start = true;
        Logger.logDebugTag(TAG,"send start...");
        WsAsrReq wsAsrReq = new WsAsrReq();
        wsAsrReq.setType("start");
        wsAsrReq.setTranslate(isTransformMode);
        wsAsrReq.setTargetLanguage(targetLang);
        wsAsrReq.setTtsSpeaker(voiceType);
        wsAsrReq.setTtsAudioFormat(audioFormat);
        wsAsrReq.setLanguage(sourceLang);
        wsAsrReq.setTtsType(ttsType);
        //不开启tts时开启翻译文本优化
        if (!tts) {
            wsAsrReq.setEnableTranslateImprove(true);
        }
        wsAsrReq.setTts(tts);
        wsAsrReq.setCodec(codec);
        wsAsrReq.setFormat(format);
        // Inverse text normalization is enabled for every source language except the
        // automatic-detection value.
        wsAsrReq.setEnableItn(!LanguageType.AUTO.getLanguage().equals(sourceLang));
        wsAsrReq.setSpeakerSeparate(enableSpeakerSeparate);
        // The 900 end-window size is set only without speaker separation; with it, the field is
        // left unset.
        if (!enableSpeakerSeparate) {
            wsAsrReq.setEndWindowSize(900);
        }
        if (opusExtraInfo != null) {
            wsAsrReq.setExtraInfo(opusExtraInfo);
        }
        // Saved before sending so a reconnect can replay it. When ws is null at this point, send
        // opens a connection and this JSON is sent from onOpen.
        startJson = mGson.toJson(wsAsrReq);
        BuilderLogger.appendAndLog(new StringBuilder("start ==> "), startJson, TAG);
        send(startJson);
    }

    public AsrWsRequestFeed() {
    }

    public static AsrWsRequestFeed getInstance() {
        if (instance == null) {
            instance = new AsrWsRequestFeed();
        }
        return instance;
    }

    /**
     * Returns without connecting if no auth info has been loaded. msg is the message to deliver
     * once the socket opens.
     */
    private void initWs(final String msg) {
        Logger.logDebugTag(TAG,"initWs  " + this.myAuthInfoRes);
        if (this.myAuthInfoRes == null) {
            return;
        }

        // 请求连接
        OkHttpClient.Builder okhttpClientBuilder = OkHttpUtils.getInstance().getOkHttpClient().newBuilder();
        // Derived from the shared OkHttp client, so its settings carry over, with retry on
        // connection failure turned on.
        okhttpClientBuilder.retryOnConnectionFailure(true);
        client = okhttpClientBuilder.build();
        String targetUrl =
                "wss://ainf.tis.cn-beijing.volces.com/tis/ai/ws/audio/device/asr";
        // A configured custom domain replaces the scheme-and-host prefix while the path is kept.
        if (!TextUtils.isEmpty(NetworkConstants.CUSTOM_DOMAIN)) {
            String oldDomain = "wss://ainf.tis.cn-beijing.volces.com";
            targetUrl = targetUrl.replace(oldDomain, NetworkConstants.CUSTOM_DOMAIN);
        }
        Logger.logDebugTag(TAG,"targetUrl ==> " + targetUrl);
        Request.Builder builder = new Request.Builder().url(targetUrl);
        // Credentials and signature come from the loaded auth info; the timestamp is read from a
        // static field rather than from that object.
        builder
                .addHeader("appId", myAuthInfoRes.getAppId())
                .addHeader("token", myAuthInfoRes.getToken())
                .addHeader("productKey", myAuthInfoRes.getProductKey())
                .addHeader("deviceName", myAuthInfoRes.getDeviceName())
                .addHeader("timestamp", AliAgentImpl.sGetSignTimestamp)
                .addHeader("sign", myAuthInfoRes.getBusinessSign())
                .addHeader("signMethod", "hmacsha256");
        // Extra configured headers are added after the standard ones; addHeader appends, so a
        // repeated name yields two header values.
        if (SdkConfig.ppeHeaders != null) {
            Logger.logDebugTag(TAG,"addHeader ==> " + new Gson().toJson(SdkConfig.ppeHeaders));
            for (String key : SdkConfig.ppeHeaders.keySet()) {
                String value = SdkConfig.ppeHeaders.get(key);
                builder.addHeader(key, value);
                Logger.logDebugTag(TAG,"addHeader ==> " + key + "==>" + value);
            }
        }
        // ws is set as soon as the connection is requested, before onOpen; the listener callbacks
        // run on OkHttp's threads, not on the handler thread.
        ws = client.newWebSocket(builder.build(), new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                BuilderLogger.appendAndLog(new StringBuilder("Connected to the server "), msg, TAG);
                isOpen = true;
                // The connection is up, so any queued reconnect is cancelled before the pending
                // message is sent.
                handler.removeMessages(MSG_RECONNECT);
                if (!TextUtils.isEmpty(msg)) {
                    send(msg);
                }
            }

            @Override
            public void onMessage(WebSocket webSocket, String data) {
                // Each server message pushes the end timeout back; once stop is set, 5 seconds
                // without messages ends the session.
                handler.removeMessages(MSG_END_TIMEOUT);
                if (stop) {
                    handler.sendEmptyMessageDelayed(MSG_END_TIMEOUT, 5 * 1000);
                }
                AsrRes asrRes = JsonUtils.jsonToObject(data, AsrRes.class);
                Logger.logDebugTag(TAG,"Received message: " + rev1099 + "  " + data);
                if (asrRes == null) {
                    return;
                }
                // Example: the first code-1099 response in a session is forwarded and sets
                // rev1099, and a second one returns here without reaching the callback.
                if (asrRes.getCode() == 1099) {
                    if (rev1099) {
                        return;
                    }
                    rev1099 = true;
                }
                if (mCallback != null) {
                    mCallback.onAsrResult(data);
                }
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                Logger.logDebugTag(TAG,"onClosing..");
                isOpen = false;
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                MessageLogger.logConcatenated("Connection closed: ", reason, TAG);
                isOpen = false;
                errorCode = -1;
                // Only an active session reacts. With stop set it reports onClose then onEnd;
                // otherwise a reconnect is queued for 3 seconds, replacing any already queued.
                if (start) {
                    if (stop) {
                        if (mCallback != null) {
                            mCallback.onClose();
                        }
                        start = false;
                        if (mCallback != null) {
                            mCallback.onEnd();
                        }
                    } else {
                        handler.removeMessages(MSG_RECONNECT);
                        handler.sendEmptyMessageDelayed(MSG_RECONNECT, 3 * 1000);
                    }
                }
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                if (t != null) {
                    Logger.logDebugTag(TAG,"Error connecting to the server: " + t);
                    // The failure and HTTP response go to the auth manager, which decides whether
                    // the credentials need handling.
                    AuthInfoManager.handleUnauthorized(mContext, myAuthInfoRes, t, response);
                } else {
                    Logger.logDebugTag(TAG,"Error connecting to the server: t = null");
                }
                isOpen = false;
                if (start) {
                    if (stop) {
                        if (mCallback != null) {
                            mCallback.onClose();
                        }
                        start = false;
                        if (mCallback != null) {
                            mCallback.onEnd();
                        }
                    } else {
                        Logger.logDebugTag(TAG,"errorCode: " + errorCode);
                        // A ping timeout is reported as 30004 and, unlike other failures, queues
                        // no reconnect.
                        if (t.toString().contains("sent ping but didn't receive pong")) {
                            if (mCallback != null) {
                                mCallback.onError(30004, "sent ping but didn't receive pong");
                            }
                            errorCode = 30004;
                        } else {
                            // Lost connectivity is reported once as 30005, and the reconnect is
                            // queued whether or not the network is up.
                            if (!NetworkUtils.isNetworkConnected(mContext)) {
                                if (mCallback != null && errorCode != 30005) {
                                    mCallback.onError(30005, "network is unAvailable");
                                }
                                errorCode = 30005;
                            }

                            handler.removeMessages(MSG_RECONNECT);
                            handler.sendEmptyMessageDelayed(MSG_RECONNECT, 3 * 1000);
                        }
                    }
                }
            }
        });
    }

    /**
     * With no socket and no connection pending, the message is not sent here. It is carried into
     * initWs and sent from onOpen once the connection is up. While a connection is pending, or
     * with a socket that is not yet open, the message is dropped, so
     * audio sent before onOpen is lost.
     */
    private void send(final String msg) {
        // Holding the lock, two callers cannot both see ws null and connecting false, so only one
        // auth fetch and connection attempt starts.
        synchronized (mLock) {
            if (ws == null) {
                if (connecting) {
                    return;
                }
                connecting = true;
                AuthInfoManager.getAuthInfo(mContext, new IAuthInfoGetCallback() {
                    @Override
                    public void onAuthInfoLoad(AuthInfoRes authInfoRes) {
                        Logger.logDebugTag(TAG,"AuthInfoManager.getAuthInfo onAuthInfoLoad... ");
                        myAuthInfoRes = authInfoRes;
                        Log.d(TAG," handler = " + handler);
                        handler.removeMessages(MSG_RECONNECT);
                        initWs(msg);
                        // Cleared after initWs has assigned ws, so later sends find the socket
                        // instead of starting another fetch.
                        connecting = false;
                    }

                    @Override
                    public void onLoadFailed() {
                        connecting = false;
                        if (start) {
                            start = false;
                            if (mCallback != null) {
                                mCallback.onEnd();
                            }
                        }
                    }
                });
                return;
            }
            Logger.logDebugTag(TAG,"ws--" + isOpen);
            if (!isOpen) {
                return;
            }
            Logger.logDebugTag(TAG,"send state--" + ws.send(msg));
        }
    }

    /**
     * Same paths as send but without the lock or the connecting guard, so overlapping calls can
     * each start an auth fetch; auth failure is ignored.
     */
    private void sendNoLock(final String msg) {
        if (ws == null) {
            AuthInfoManager.getAuthInfo(mContext, new IAuthInfoGetCallback() {
                @Override
                public void onAuthInfoLoad(AuthInfoRes authInfoRes) {
                    Logger.logDebugTag(TAG,"AuthInfoManager.getAuthInfo onAuthInfoLoad... ");
                    myAuthInfoRes = authInfoRes;
                    Log.d(TAG," handler = " + handler);
                    handler.removeMessages(MSG_RECONNECT);
                    initWs(msg);
                }

                @Override
                public void onLoadFailed() {
                }
            });
            return;
        }
        Logger.logDebugTag(TAG,"nolock ws--" + isOpen);
        if (!isOpen) {
            return;
        }
        Logger.logDebugTag(TAG,"nolock send state--" + ws.send(msg));
    }

    /**
     * The raw bytes are encoded by BytesEncoder into the request's data field; because this goes
     * through send, chunks sent before the socket opens are dropped.
     */
    public void data(byte[] bytes) {
        WsAsrReq wsAsrReq = new WsAsrReq();
        wsAsrReq.setType("data");
        wsAsrReq.setData(BytesEncoder.encode(bytes));
        send(mGson.toJson(wsAsrReq));
        IntAppendLogger.appendIntAndLog(new StringBuilder("send--data--"), bytes.length, TAG);
    }

    /**
     * Stores the context used for auth and network checks. The looper thread is created once;
     * later calls return at once because the latch stays released.
     */
    public void init(Context context) {
        this.mContext = context;
        if (asrMsgLooperThread == null) {
            //创建子线程 //此处子线程循环读取MyLooper类中的消息队列
            asrMsgLooperThread = new AsrMsgLooperThread();
            //开启子线程
            asrMsgLooperThread.start();
        }
        try {
            handlerReady.await();
        } catch (InterruptedException e) {
            // Restores the interrupt flag; in that case handler may still be null when init
            // returns.
            Thread.currentThread().interrupt();
        }
    }

    public boolean isStart() {
        return start;
    }

    public void sendPing() {
    }


    public void setEnableSpeakerSeparate(boolean enableSpeakerSeparate) {
        this.enableSpeakerSeparate = enableSpeakerSeparate;
    }

    /**
     * Posts MSG_PING on the handler after PING_INTERVAL, which sendMessageDelayed treats as
     * milliseconds.
     */
    public void startHeartbeat() {
        handler.sendMessageDelayed(handler.obtainMessage(MSG_PING), PING_INTERVAL);
    }

    /**
     * Does nothing unless a session is started. Since start is cleared before the socket closes,
     * onClosed and onFailure neither report onEnd nor reconnect; the 10-second end timeout
     * delivers onEnd instead.
     */
    public void stop() {
        if (!start) {
            return;
        }
        // Cancelled first so a reconnect queued after an earlier failure cannot reopen the session
        // being stopped.
        handler.removeMessages(MSG_RECONNECT);
        WsAsrReq wsAsrReq = new WsAsrReq();
        wsAsrReq.setType("stop");
        String stopJson = mGson.toJson(wsAsrReq);
        MessageLogger.logConcatenated("send--stop--", stopJson, TAG);
        if (ws != null) {
            send(stopJson);
        }
        // Set before closing so that messages still arriving rearm the 5-second end timeout in
        // onMessage.
        stop = true;
        start = false;
        if (ws != null) {
            ws.close(1000, "close");
        }
        // Cleared so that the next send opens a fresh connection instead of using the closing
        // socket.
        ws = null;
        handler.removeMessages(MSG_END_TIMEOUT);
        handler.sendEmptyMessageDelayed(MSG_END_TIMEOUT, 10 * 1000);
    }

    /**
     * Uses reflection to reach the reader inside OkHttp's real WebSocket and wraps its frame
     * callback in a proxy that logs pong payloads; any reflection error is only logged and leaves
     * the socket unchanged.
     */
    public static class PongInterceptor {
        private static final String TAG = "PongDebug";

        /**
         * 核心拦截方法
         */
        public static void hookRealWebSocketPong(WebSocket webSocket) {
            try {
                Object realWebSocket = getRealWebSocket(webSocket);
                Class<?> realWebSocketClass = Class.forName(
                        "okhttp3.internal.ws.RealWebSocket");
                Field readerField = realWebSocketClass.getDeclaredField("reader");
                readerField.setAccessible(true);
                final Object reader = readerField.get(realWebSocket);
                Field frameCallbackField = reader.getClass().getDeclaredField("frameCallback");
                frameCallbackField.setAccessible(true);
                final Object frameCallback = frameCallbackField.get(reader);
                frameCallbackField.set(reader, Proxy.newProxyInstance(
                        WebSocketReader.FrameCallback.class.getClassLoader(),
                        new Class<?>[]{WebSocketReader.FrameCallback.class},
                        (proxy, method, args) -> {
                            if ("onReadPong".equals(method.getName())) {
                                ByteString payload = (ByteString) args[0];
                                Log.d(TAG, "Internal Pong Received: " + payload.utf8());
                            }
                            // Every call, including onReadPong, is forwarded to the original
                            // callback so OkHttp's frame handling stays the same.
                            return method.invoke(frameCallback, args);
                        }
                ));
            } catch (Exception e) {
                Log.e(TAG, "Hook failed", e);
            }
        }

        /**
         * 获取真实 WebSocket 实例
         */
        private static Object getRealWebSocket(WebSocket webSocket)
                throws IllegalAccessException, NoSuchFieldException {
            Object realWebSocket = webSocket;
            // A socket whose class name contains "Proxy" is unwrapped through its delegate field;
            // any other socket is used as given.
            if (webSocket.getClass().getSimpleName().contains("Proxy")) {
                Field delegateField = webSocket.getClass().getDeclaredField("delegate");
                delegateField.setAccessible(true);
                realWebSocket = delegateField.get(webSocket);
            }
            return realWebSocket;
        }
    }

    /**
     * Replaces the socket's messageStreams field with a dynamic proxy over the same interfaces, so
     * reads can be inspected and then passed on; errors are logged and the field is left as it
     * was.
     */
    public static class WebSocketInterceptor {
        private static final String TAG = "WebSocketDebug";

        public static void intercept(WebSocket webSocket) {
            try {
                // 获取 RealWebSocket 的私有字段 messageStreams
                Field streamsField = webSocket.getClass().getDeclaredField("messageStreams");
                streamsField.setAccessible(true);

                // 创建动态代理拦截消息流
                Object streams = streamsField.get(webSocket);
                InvocationHandler handler = new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
                        if (method.getName().equals("readMessage")) {
                            // 读取消息时触发回调
                            Object result = method.invoke(streams, args);
                            if (result != null) {
                                // 检查是否为 Ping/Pong 帧
                                ByteString ba = (ByteString) result;
                                // The low four bits of the first byte are read as the frame
                                // opcode; in the WebSocket protocol 0x9 is ping and 0xA is pong.
                                int opcode = ba.getByte(0) & 0x0F;
                                if (opcode == 0x9) {
                                    Log.d(TAG, "收到协议层 Ping | 内容: " + ba.utf8());
                                } else if (opcode == 0xA) {
                                    Log.d(TAG, "收到协议层 Pong | 内容: " + ba.utf8());
                                }
                            }
                            return result;
                        }
                        // Calls other than readMessage are forwarded unchanged.
                        return method.invoke(streams, args);
                    }
                };

                // 替换字段为代理对象
                Object proxyStreams = Proxy.newProxyInstance(
                        streams.getClass().getClassLoader(),
                        streams.getClass().getInterfaces(),
                        handler
                );
                // After this assignment, subsequent reads on this socket go through the proxy.
                streamsField.set(webSocket, proxyStreams);
            } catch (Exception e) {
                Log.e(TAG, "反射失败", e);
            }
        }
    }
}
