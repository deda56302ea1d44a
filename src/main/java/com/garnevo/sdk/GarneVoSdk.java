/*
 * Acts as the process-wide entry point: a lazily created singleton whose init copies a
 * GarneVoConfig into static holders, builds HTTP clients, starts the worker threads of several
 * other singletons and wires listeners between them. getApi and getPhoneApi return shared
 * implementation objects after writing the stored context into them, so their context stays null
 * until init or refreshConfig has run. refreshConfig repeats only the config copying and leaves
 * clients, threads and listeners alone. setDecordOpus hands one decoder object to both the
 * Bluetooth data manager and the decoder registry.
 */
package com.garnevo.sdk;

import asr.bluetooth.AsrBtDataManager2;
import asr.bluetooth.DecoderRegistry;
import asr.bluetooth.DecoderStateCallback;
import asr.bluetooth.DecoderStateLogger;
import asr.bluetooth.HttpClientManager;

import android.content.Context;
import android.util.Log;

import app.speech.AsrStreamClient;
import app.speech.AsrWsClient;
import app.speech.AsrWsRequest2;
import speech.RecorderService;
import app.speech.TranslateRequestManager;

import com.doubaosdk.doubaoagentsdk.AiAgentSdk;
import com.doubaosdk.doubaoagentsdk.callback.IBtReceiverCallback;
import com.doubaosdk.doubaoagentsdk.utils.SobLog;
import com.garnevo.sdk.api.BaseOpusDecoder;
import com.garnevo.sdk.api.IGarneVoDeviceApi;
import com.garnevo.sdk.api.IGarneVoPhoneApi;
import com.garnevo.sdk.common.okhttp.OkHttpUtils;
import com.garnevo.sdk.common.okhttp.https.HttpsUtils;
import com.pellanex.sdk.common.okhttp.log.LoggerInterceptor;
import com.garnevo.sdk.req.GarneVoConfig;

import app.voicechat.api.ErrorListener;
import app.voicechat.api.SdkCore;
import app.voicechat.api.SessionListener;
import app.voicechat.api.SpeechListener;

import app.util.ContextProvider;
import audio.FileTranscoder;

import config.AppConfig;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import callback.AudioCallbackRegistry;

import config.ExtraHeaders;

public class GarneVoSdk {
    private static final String TAG = "GarneVoSdk";

    private Context mContext;
    private IBtReceiverCallback mIBtReceiverCallback;
    private static GarneVoSdk sInstance = null;

    private GarneVoSdk() {}

    /**
     * The outer check skips the lock once the instance exists; the inner check, under the class
     * lock, makes two threads that both saw null create only one instance.
     */
    public static GarneVoSdk getInstance(){
        if (sInstance == null){
            synchronized (GarneVoSdk.class){
                if (sInstance == null){
                    sInstance = new GarneVoSdk();
                }
            }
        }
        return sInstance;
    }

    /**
     * Each call writes the current mContext into the one shared GarneVoApiImpl.instance, so every
     * caller holds the same object, and a later call after refreshConfig changes the context for
     * all of them.
     */
    public IGarneVoDeviceApi getApi() {
        Context context = mContext;
        app.speech.GarneVoApiImpl instance = app.speech.GarneVoApiImpl.instance;
        instance.context = context;
        return instance;
    }


    public Context getContext() {
        return mContext;
    }


    /**
     * Same pattern as getApi, but on the voice-chat GarneVoApiImpl.INSTANCE, which backs the
     * phone-side API.
     */
    public IGarneVoPhoneApi getPhoneApi() {
        Context context = mContext;
        app.voicechat.api.GarneVoApiImpl instance = app.voicechat.api.GarneVoApiImpl.INSTANCE;
        instance.context = context;
        return instance;
    }

    /**
     * Must run before the other singletons are used, since it sets their context, clients and
     * threads; a null config throws before any state changes, while a null context is stored into
     * mContext before the throw.
     */
    public void init(GarneVoConfig config){
        Log.d(TAG, "init " + config);
        if (config == null){
            throw new IllegalArgumentException("config must be not null.");
        }

        mContext = config.context;
        if (mContext == null){
            throw new IllegalArgumentException("context must be not null.");
        }

        // The chained assignment stores the same config object in both static fields.
        ExtraHeaders.config = ExtraHeaders.deviceConfig = config;
        AppConfig.appId = config.appId;

        Log.d(TAG, "init " + config.isDebug);
        // The headers come from the static GarneVoConfig.debugConfig, not from the config passed
        // in.
        ExtraHeaders.headers = GarneVoConfig.debugConfig;
        ExtraHeaders.customPrompt = config.customPrompt;
        ExtraHeaders.withVoiceClone = config.withVoiceClone;

        HttpsUtils.SSLParams sslParams1 = HttpsUtils.getSslSocketFactory(null, null, null);

        // The shared OkHttpUtils client gets 10-second connect and read timeouts and logs each
        // request through LoggerInterceptor.
        OkHttpUtils.initClient(new OkHttpClient.Builder()
                .connectTimeout(10000L, TimeUnit.MILLISECONDS)
                .readTimeout(10000L, TimeUnit.MILLISECONDS)
                .addInterceptor(new LoggerInterceptor(TAG, true))
                .sslSocketFactory(sslParams1.sSLSocketFactory, sslParams1.trustManager)
                .build());

        ContextProvider.getInstance().context = mContext;

        AsrStreamClient.getInstance().context = mContext;

        // Each singleton and its thread is created only when still null, so a second init reuses
        // the running threads instead of starting duplicates, while context and HTTP clients are
        // replaced on every call.
        if (AsrWsRequest2.instance == null) {
            AsrWsRequest2.instance = new AsrWsRequest2();
        }
        AsrWsRequest2 wsRequest = AsrWsRequest2.instance;
        wsRequest.context = mContext;
        if (wsRequest.thread == null) {
            // The inner-class instantiation binds the new looper thread to this particular
            // AsrWsRequest2 instance.
            wsRequest.thread = wsRequest.new AsrLooperThread();
            wsRequest.thread.start();
        }

        if (AsrWsClient.instance == null) {
            AsrWsClient.instance = new AsrWsClient();
        }
        AsrWsClient wsClient = AsrWsClient.instance;
        wsClient.context = mContext;
        if (wsClient.looperThread == null) {
            wsClient.looperThread = wsClient.new AsrLooperThread();
            wsClient.looperThread.start();
        }

        // isDebug is passed for both of the agent SDK's boolean flags.
        AiAgentSdk.getInstance().init(mContext, config.isDebug, config.isDebug);

        AsrBtDataManager2 dataManager = AsrBtDataManager2.getInstance();
        if (dataManager.recordThread == null) {
            dataManager.recordThread = dataManager.new RecordThread();
            dataManager.recordThread.start();
        }

        HttpClientManager httpClientManager = HttpClientManager.getInstance();
        httpClientManager.context = mContext;
        // A fresh client is built on every init, with a 10-second write timeout as well as connect
        // and read timeouts.
        httpClientManager.httpClient = new OkHttpClient()
                .newBuilder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .build();
        if (httpClientManager.worker == null) {
            httpClientManager.worker = httpClientManager.new HttpWorker();
            httpClientManager.worker.start();
        }

        TranslateRequestManager translateRequestManager = TranslateRequestManager.getInstance();
        translateRequestManager.context = mContext;
        translateRequestManager.client = new OkHttpClient()
                .newBuilder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .build();

        DecoderRegistry decoderRegistry = DecoderRegistry.getInstance();
        if (decoderRegistry.worker == null) {
            decoderRegistry.worker = decoderRegistry.new DecoderWorker();
            decoderRegistry.worker.start();
        }

        SdkCore sdkCore = SdkCore.getInstance();
        if (sdkCore.worker == null) {
            sdkCore.worker = sdkCore.new CoreWorker();
            sdkCore.worker.start();
        }
        sdkCore.context = mContext;

        // The session, transcoder-error and speech listeners each wrap sdkCore, so events from the
        // audio callback registry, the file transcoder and the recorder service all reach the same
        // core.
        AudioCallbackRegistry.getInstance().sessionListener = new SessionListener(sdkCore);

        sdkCore.fileTranscoder = new FileTranscoder(0);
        sdkCore.fileTranscoder.errorListener = new ErrorListener(sdkCore);
        RecorderService.getInstance().speechListener = new SpeechListener(sdkCore);
    }

    /**
     * Reapplies the static config fields exactly as init does, without rebuilding clients, threads
     * or listeners; it needs init to have run first for those to exist.
     */
    public void refreshConfig(GarneVoConfig config){

        mContext = config.context;
        if (mContext == null){
            throw new IllegalArgumentException("context must be not null.");
        }

        ExtraHeaders.config = ExtraHeaders.deviceConfig = config;
        AppConfig.appId = config.appId;

        Log.d(TAG, "refreshConfig " + config.isDebug);
        ExtraHeaders.headers = GarneVoConfig.debugConfig;
        ExtraHeaders.customPrompt = config.customPrompt;
        ExtraHeaders.withVoiceClone = config.withVoiceClone;
    }

    /**
     * A null argument is stored in AsrBtDataManager2 before the call on it throws. Each consumer
     * has a state listener set on the decoder right after it receives it.
     */
    public void setDecordOpus(BaseOpusDecoder baseOpusDecoder){
        SobLog.d(TAG,"setDecordOpus ==> "+baseOpusDecoder);
        AsrBtDataManager2.getInstance().opusDecoder = baseOpusDecoder;
        baseOpusDecoder.setDecoderStateListener(new DecoderStateCallback());
        DecoderRegistry.getInstance().decoder = baseOpusDecoder;
        baseOpusDecoder.setDecoderStateListener(new DecoderStateLogger());
    }

}
