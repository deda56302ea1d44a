/*
 * Singleton entry point that holds SDK-wide settings and pluggable components (image converter,
 * A2DP manager, audio recorder, Opus encoder), with getters that fall back to built-in defaults.
 * init must run first: it stores the context, syncs NTP time, installs the shared OkHttp client
 * and initializes the request and data managers in a fixed order. It then starts
 * voice-activity-detection setup, which retries with exponential backoff on the main thread. The
 * feature check on "feature_custom_audio" decides whether a caller-supplied recorder is ever used.
 */
package logging;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import util.Logger;
import app.util.SdkConfig;
import app.util.SharedPrefs;

import com.google.gson.Gson;
import com.obmetor.rsvad.Config;
import com.obmetor.rsvad.InitCallback;
import com.obmetor.rsvad.RSVad;
import com.pellanex.sdk.api.IStarBurstClientApi;
import com.pellanex.sdk.api.VadConfig;
import com.pellanex.sdk.common.okhttp.OkHttpUtils;
import com.pellanex.sdk.common.okhttp.log.LoggerInterceptor;
import com.pellanex.sdk.core.AiAgentSdk;
import com.pellanex.sdk.core.asr.AsrBtDataManager;
import com.pellanex.sdk.core.asr.HttpRequestManager;
import com.pellanex.sdk.core.auth.AuthApiImpl;
import com.pellanex.sdk.core.device.bt.BleMsgManager;
import com.pellanex.sdk.core.feature.TcFeatureManager;
import com.pellanex.sdk.core.feed.a2dp.BaseA2dpManager;
import com.pellanex.sdk.core.feed.a2dp.SecondA2dpManager;
import com.pellanex.sdk.core.feed.bt.AsrToAigcBtDataManager;
import com.pellanex.sdk.core.feed.deviceconfig.BluetoothConfigManager;
import com.pellanex.sdk.core.feed.ws.AsrWsRequestFeed;
import com.pellanex.sdk.core.image.BaseImageConverter;
import com.pellanex.sdk.core.image.DefaultImageConverter;
import com.pellanex.sdk.core.ntp.NtpTimeSync;
import com.pellanex.sdk.core.opus.BaseOpusEncoder;
import com.pellanex.sdk.core.recorder.BaseAudioRecorder;
import com.pellanex.sdk.core.recorder.StarburstAudioRecorder;
import com.pellanex.sdk.core.voicechat.VoiceChatBtDataManager;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class StarBurstSdk {
    public static final String TAG = "StarBurstSdk";

    public static final int MAX_RETRY_COUNT = 5;
    /**
     * The delay for a retry is this base times 2^retryCount, so the five scheduled retries wait
     * 500, 1000, 2000, 4000 and 8000 ms.
     */
    public static final long RETRY_BASE_DELAY_MS = 500; // 0.5s base delay, doubled each retry

    /**
     * Upper clamp applied to the computed backoff delay before scheduling.
     */
    public static final long MAX_RETRY_DELAY_MS = 10 * 1000; // 10s

    // implemented as a singleton
    public static volatile StarBurstSdk instance;

    public SdkConfig settings = new SdkConfig();

    public Context context;
    public BaseImageConverter imageConverter;

    public VadConfig vadConfig;
    public BaseA2dpManager a2dpManager;
    public BaseAudioRecorder audioRecorder;
    public BaseOpusEncoder opusEncoder;

    /**
     * Set true only in the init success callback and false on each failure.
     */
    public boolean vadReady;
    /**
     * Shared by resetAndInitVad and the init callbacks; it counts scheduled retries, not total
     * attempts.
     */
    public int retryCount = 0;

    /**
     * Bound to the main looper, so every VAD retry runs on the main thread whatever thread
     * reported the failure.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static StarBurstSdk getInstance() {
        // double-checked locking
        if (instance == null) {
            // The second null check inside the lock stops two racing threads from each creating an
            // instance.
            synchronized (StarBurstSdk.class) {
                if (instance == null) {
                    instance = new StarBurstSdk();
                }
            }
        }
        return instance;
    }

    public void setImageConverter(BaseImageConverter imageConverter) {
        Logger.logDebugTag(TAG, "image converter ==> " + imageConverter);
        this.imageConverter = imageConverter;
    }

    public void setOpusEncoder(BaseOpusEncoder opusEncoder) {
        this.opusEncoder = opusEncoder;
    }

    /**
     * The config is stored before the push to the engine, so a later initVad still uses it even if
     * setConfig throws; any Throwable is only logged.
     */
    public void setVadConfig(VadConfig config) {
        this.vadConfig = config;
        try {
            Config rsConfig = toRsVadConfig(config);
            if (rsConfig != null) {
                RSVad.setConfig(rsConfig);
            }
        } catch (Throwable t) {
            Logger.logDebugTag(TAG, "RSVad.setConfig failed: " + t.getMessage());
        }
    }

    /**
     * The map is serialized with Gson only for the log line, then stored in a static field on
     * SdkConfig.
     */
    public void startDebugWithConfig(HashMap<String, String> map) {
        Logger.logDebugTag(TAG, "startDebugWithConfig ==> " + new Gson().toJson(map));
        SdkConfig.ppeHeaders = map;
    }

    public void setDebugKey(String key) {
        SdkConfig.ppeEnv = key;
    }

    /**
     * Starts from fixed defaults and overrides only the two fields the caller set. Example:
     * speechNoiseThres 0.5 with minSpeechLength null gives a threshold of 0.5, a minimum speech
     * length of 240 and unchanged trailing-silence rules; a null config returns all the defaults.
     */
    public final Config toRsVadConfig(VadConfig config) {
        Config rsConfig = new Config();
        // 默认参数
        rsConfig.speech_noise_thres = 0.6f;
        rsConfig.min_speech_length = 240;
        rsConfig.silence_detected_length = 300;
        rsConfig.rule1_min_trailing_silence = 480;
        rsConfig.rule2_min_trailing_silence = 480;
        rsConfig.rule3_min_trailing_silence = 800;
        rsConfig.rule4_min_trailing_silence = 640;
        rsConfig.rule5_min_trailing_silence = 320;
        rsConfig.rule6_min_trailing_silence = 320;

        if (config == null) return rsConfig;

        // 只覆盖 VadConfig 中存在的参数
        if (config.speechNoiseThres != null) rsConfig.speech_noise_thres = config.speechNoiseThres;
        if (config.minSpeechLength != null) rsConfig.min_speech_length = config.minSpeechLength;
        return rsConfig;
    }

    /**
     * Lazily creates a SecondA2dpManager and keeps it until setA2dpManager replaces it.
     */
    public BaseA2dpManager getA2dpManager() {
        if (a2dpManager == null) {
            Logger.logDebugTag(TAG, "getA2dpManager ==> default, Please setA2dpManager first");
            a2dpManager = new SecondA2dpManager();
        }
        return a2dpManager;
    }

    public BaseAudioRecorder getAudioRecorder() {
        try {
            // When the feature is disallowed, any custom recorder is dropped and the shared
            // default is returned. If the check throws, the code falls through to the
            // custom-or-default choice below.
            if (!TcFeatureManager.getInstance().checkFeature("feature_custom_audio").isAllowed()) {
                this.audioRecorder = null;
                return StarburstAudioRecorder.getInstance(this.context);
            }
        } catch (Throwable ignored) {
        }
        return audioRecorder == null ? StarburstAudioRecorder.getInstance(context) : audioRecorder;
    }

    public IStarBurstClientApi getStarBurstClientApi() {
        return StarBurstClientApiImpl.getInstance(context);
    }

    public boolean isEarbudsSwitchSyncEnabled() {
        return settings.getEnableEarbudsSwitchSync();
    }

    public boolean isEmotionSyncEnabled() {
        return settings.getEnableEmotionSync();
    }

    public boolean isTextSyncEnabled() {
        return settings.getEnableTextSync();
    }

    /**
     * Logs on every call, including the fallback case, before lazily creating
     * DefaultImageConverter.
     */
    public BaseImageConverter getImageConverter() {
        Logger.logDebugTag(TAG, "getImageConverter ==> " + imageConverter);
        if (imageConverter == null) {
            Logger.logDebugTag(TAG, "getImageConverter ==> default, Please setImageConverter first");
            imageConverter = new DefaultImageConverter();
        }
        return imageConverter;
    }

    /**
     * Unlike the other getters, this has no default and returns null until setOpusEncoder is
     * called.
     */
    public BaseOpusEncoder getOpusEncoder() {
        return opusEncoder;
    }

    /**
     * Only logs when init has not run; callers still receive null.
     */
    public Context getContext() {
        if (context == null) {
           Log.e(TAG, "SDK not initialized, call init() first.");
        }
        return context;
    }

    /**
     * The context and appId are assigned before the null check, so a null context leaves both
     * fields set and then throws.
     */
    public void init(Context context, boolean isDebug, String appId) {
        this.context = context;
        AuthApiImpl.appId = appId;
        Logger.logDebugTag(TAG, "init " + isDebug + ", SDK Version: 6.3.1");
        if (context == null) {
            throw new IllegalArgumentException("context must be not null.");
        }

        // 同步 NTP 时间
        NtpTimeSync.syncTime();

        // Connect and read time out after 10 s and writes after 60 s; the interceptor logs traffic
        // under TAG.
        OkHttpClient client =
                new OkHttpClient.Builder()
                        .connectTimeout(10 * 1000, TimeUnit.MILLISECONDS)
                        .readTimeout(10 * 1000, TimeUnit.MILLISECONDS)
                        .writeTimeout(60 * 1000, TimeUnit.MILLISECONDS)
                        .addInterceptor(new LoggerInterceptor(TAG, true))
                        .build();
        // Installed as the shared client before the managers below are initialized.
        OkHttpUtils.initClient(client);
        SharedPrefs.getInstance().setContext(context);
        AsrWsRequestFeed.getInstance().init(context);
        AiAgentSdk.getInstance().init(context, isDebug, isDebug);
        AsrBtDataManager.getInstance().init();
        AsrToAigcBtDataManager.getInstance().init();
        HttpRequestManager.getInstance().init(context);
        VoiceChatBtDataManager.getInstance().init();
        if (isDebug) RSVad.isDebug(true);
        // A VAD setup exception is swallowed so that init still completes; readiness is tracked
        // separately in vadReady.
        try {
            resetAndInitVad();
        } catch (Exception ignored) {
        }
    }

    /**
     * Resetting the count gives an explicit re-init the full retry budget, even after an earlier
     * run gave up.
     */
    public final void resetAndInitVad() {
        // 重置重试计数
        retryCount = 0;
        initVad();
    }

    /**
     * Converts vadConfig again on every attempt, so a setVadConfig call between retries changes
     * the next attempt.
     */
    public final void initVad() {
        Config rsConfig = toRsVadConfig(vadConfig);
        RSVad.init(context, "YOUR_RSVAD_SDK_KEY", rsConfig, new InitCallback() {
            @Override
            public void onSuccess(int errorCode, Object extData) {
                vadReady = true;
                // Success clears the counter so that a later failure starts backing off from 500
                // ms again.
                retryCount = 0;
                Logger.logDebugTag(TAG, "vad init success");
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                vadReady = false;
                Logger.logDebugTag(TAG, "vad init failed, errorCode = " + errorCode + ", errorMessage = " + errorMsg + ", currentRetry = " + retryCount);

                // The first attempt plus five retries gives six attempts in all; the failure seen
                // with retryCount 5 stops here.
                if (retryCount >= MAX_RETRY_COUNT) {
                    Logger.logDebugTag(TAG, "vad init reach max retry times (" + MAX_RETRY_COUNT + "), stop retry");
                    return;
                }

                // Example: after the third scheduled retry fails, retryCount is 3, giving 500 *
                // 2^3 = 4000 ms.
                long delay = (long) (RETRY_BASE_DELAY_MS * Math.pow(2, retryCount));

                if (delay > MAX_RETRY_DELAY_MS) delay = MAX_RETRY_DELAY_MS;

                // Incremented before posting, so the log and the next failure both see the new
                // retry number.
                retryCount++;
                Logger.logDebugTag(TAG, "schedule vad init retry #" + retryCount + " after " + delay + " ms");
                // The method reference re-enters initVad directly, without resetAndInitVad, so the
                // count carries over.
                mainHandler.postDelayed(StarBurstSdk.this::initVad, delay);
            }
        });
    }

    /**
     * 根据蓝牙配置中的音频播放信息判断是否支持 A2DP
     */
    public boolean isA2dpSupported() {
        // Any non-zero isSupportA2dp value in the current Bluetooth config counts as supported.
        return BluetoothConfigManager.getInstance().getConfig().audioPlay.isSupportA2dp != 0;
    }

    public void setA2dpManager(BaseA2dpManager a2dpManager) {
        Logger.logDebugTag(TAG, "a2dp manager ==> " + a2dpManager);
        this.a2dpManager = a2dpManager;
    }

    public void setAudioRecorder(BaseAudioRecorder audioRecorder) {
        try {
            // A non-null custom recorder is refused while the feature is disallowed, but null is
            // always accepted and clears the field; if the check throws, the recorder is stored.
            if (audioRecorder != null && !TcFeatureManager.getInstance().checkFeature("feature_custom_audio").isAllowed()) {
                Logger.logDebugTag(TAG, "feature_custom_audio disabled, ignore setAudioRecorder(custom)");
                this.audioRecorder = null;
                return;
            }
        } catch (Throwable ignored) {
        }
        this.audioRecorder = audioRecorder;
    }

    /**
     * 设置是否开启耳机切换同步
     */
    public void setEarbudsSwitchSyncEnabled(boolean enable) {
        settings.setEnableEarbudsSwitchSync(enable);
    }

    /**
     * 设置是否开启情绪同步
     */
    public void setEmotionSyncEnabled(boolean enable) {
        settings.setEnableEmotionSync(enable);
    }

    /**
     * 设置是否开启文本同步
     */
    public void setTextSyncEnabled(boolean enable) {
        Logger.logDebugTag(TAG, "setEnableTextSync ==> " + enable);
        settings.setEnableTextSync(enable);
        // Unlike the other two sync setters, this also mirrors the flag into the BLE message
        // manager's field so it takes effect there.
        BleMsgManager.getInstance().FEATURE_IS_SYNC_TEXT = enable;
    }
}
