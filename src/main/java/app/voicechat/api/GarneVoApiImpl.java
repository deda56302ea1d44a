/*
 * Implements the phone-side SDK API as a process-wide object that first establishes device
 * credentials and then drives voice chat, streaming ASR, voice cloning and text split requests.
 * register decrypts a caller-supplied secret, signs a registration request, and returns the issued
 * device secret re-encrypted as "cipherHex&ivHex". connect later turns that string back into the
 * secret, signs a token request, and stores the token, business signature and authenticated flag
 * in static AppConfig fields. The chat, ASR, clone and split-request entry points read that flag
 * first and refuse to start without it. Connection events from the lower SDK arrive through
 * connectCallback and are relayed to whichever IConnectionCallback was set last.
 */
package app.voicechat.api;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import androidx.core.content.ContextCompat;

import session.SpeechSessionHolder;
import app.audio.VoiceChatAudioManager;
import app.callbacks.AsrCallback;
import com.pellanex.sdk.common.utils.ByteTools;
import config.AppConfig;
import device.DeviceInfo;
import app.util2.JsonUtils;
import com.pellanex.sdk.core.asr.PrefixIntLogger;
import app.recorder.PcmRecorderThread;
import app.speech.AsrStreamClient;
import app.speech.SaveRecordingTask;
import app.speech.TranslateRequestManager;
import app.speech.VoiceChatClient;
import app.speech.AuthInfoLoader;
import app.speech.LlmStreamRequester;
import app.speech.VoiceCloneManager2;
import app.util.AudioLevelCalculator;
import app.util.ContextProvider;

import asr.bluetooth.AsrBtDataManager2;

import com.doubaosdk.doubaoagentsdk.AiAgentSdk;
import com.doubaosdk.doubaoagentsdk.callback.IConnectCallback;
import com.doubaosdk.doubaoagentsdk.utils.SobLog;
import com.google.gson.Gson;
import com.garnevo.sdk.api.IAsrCallback;
import com.garnevo.sdk.api.IConnectionCallback;
import com.garnevo.sdk.api.IRegisterCallback;
import com.garnevo.sdk.api.ISpeekerListCallback;
import com.garnevo.sdk.api.ISplitRequestCallback;
import com.garnevo.sdk.api.IGarneVoPhoneApi;
import com.garnevo.sdk.api.IVoiceChatCallback;
import com.garnevo.sdk.api.IVoiceCloneCallback;
import app.util.HmacUtils;
import com.garnevo.sdk.core.auth.GarneVoAuthImpl;
import com.garnevo.sdk.core.auth.callback.IDeviceRegisterCallback;
import com.garnevo.sdk.core.auth.callback.TokenReceivedCallback;
import com.garnevo.sdk.core.auth.model.DeviceRegisterRespBean;
import com.garnevo.sdk.core.auth.model.GetTokenResponseBean;
import com.garnevo.sdk.req.LanguageType;
import com.garnevo.sdk.req.TTsFormat;
import com.garnevo.sdk.req.TTsType;
import com.garnevo.sdk.req.VcData;
import com.pellanex.sdk.req.VcRequest;
import com.garnevo.sdk.req.VcSpeeker;
import com.garnevo.sdk.resp.AsrRes;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.OkHttpClient;
import okhttp3.internal.sse.RealEventSource;
import okhttp3.logging.HttpLoggingInterceptor;

public final class GarneVoApiImpl implements IGarneVoPhoneApi {
    public static final String TAG = "GarneVoApiImpl";
    /**
     * Shared instance created at class load; the constructor is also public, so each extra
     * instance builds its own OkHttpClient.
     */
    public static final GarneVoApiImpl INSTANCE = new GarneVoApiImpl();
    /**
     * No method in this class assigns it, so the owner must set it before startPhoneRecordAsr
     * (permission check), startVoiceClone, setConnectionCallback or connect's token callback use
     * it.
     */
    public Context context;

    /**
     * Only used for the not-authenticated errors of the voice chat calls; permission and busy
     * errors go through SdkCore's copy of the same callback.
     */
    public IVoiceChatCallback voiceChatCallback;
    /**
     * Created lazily by the first startPhoneRecordAsr and reused by later sessions;
     * stopPhoneRecordAsr reads its recording flag and thread.
     */
    public PcmRecorderThread recorder;

    /**
     * Built once in the constructor with a BODY-level logging interceptor, so full request and
     * response bodies are written through SobLog.
     */
    public OkHttpClient httpClient;
    /**
     * Registered with AppConfig by setConnectionCallback; every handler reads connectionCallback
     * at the moment of the event, so the listener can be replaced or set to null at any time
     * without re-registering.
     */
    public final IConnectCallback connectCallback = new IConnectCallback() {//阿里联接回调
        @Override
        public void onIotConnected() {
            SobLog.d(TAG, "onIotConnected--" + connectionCallback);
            if (connectionCallback != null) connectionCallback.onIotConnected();
        }

        @Override
        public void onAuthentication() {
            SobLog.d(TAG, "onAuthentication--" + connectionCallback);
            if (connectionCallback != null) connectionCallback.onAuthentication();
        }

        @Override
        public void onIotDisconnected() {
            SobLog.d(TAG, "onIotDisconnected--");
            if (connectionCallback != null) connectionCallback.onIotDisconnected();
        }

        @Override
        public void onIotConnectFailure(String errMessage, int errorCode) {
            // Failures are passed on unlogged, with the lower SDK's message and code unchanged.
            if (connectionCallback != null) connectionCallback.onIotConnectFailure(errMessage, errorCode);
        }
    };

    public GarneVoApiImpl() {
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(message -> SobLog.d(TAG, message));
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY); // 设置日志级别为BODY，打印所有内容

        if (httpClient == null) {
            httpClient = new OkHttpClient.Builder()
                    .addInterceptor(loggingInterceptor)
                    .build();
        }
    }

    /**
     * Besides relayed events, it also receives local failures: -1003 when register throws or a
     * token comes back empty, and -1001 when connect cannot decode the stored secret.
     */
    public IConnectionCallback connectionCallback = null;

    @Override
    public void release() {
        SobLog.d(TAG, "release 456");

        // Only Bluetooth recording and messaging are shut down here; the phone recorder, ASR
        // stream and voice chat keep whatever state they have.
        AsrBtDataManager2.getInstance().stopRecord();
        AiAgentSdk.getInstance().closeBtMsg();
    }

    @Override public void setConnectionCallback(IConnectionCallback callback) {
        connectionCallback = callback;
        // The same connectCallback object is handed to AppConfig on every call; only the
        // forwarding target changes.
        AppConfig.getInstance(context).addLpConnectStateCallback(connectCallback);
    }

    /**
     * Builds the registration sign by concatenating labels and values without separators, then
     * taking an HMAC-SHA256 hex keyed with the secret. For example, deviceName "d1", productKey
     * "p1" and random "123" give "deviceNamed1productKeyp1random123". On any exception it returns
     * "", and register still sends that empty sign.
     */
    public static String computeDeviceSign(String deviceSecret, String deviceName, String productKey, String random) {
        try {
            String signContent = String.format("deviceName%sproductKey%srandom%s",
                    deviceName,
                    productKey,
                    random);
            SobLog.d(TAG, " signContent = " + signContent);
            return HmacUtils.hmacSha256Hex(signContent, deviceSecret);
        } catch (Exception e) {
            SobLog.d(TAG, "Error generating sign: " + e.getMessage());
            return "";
        }
    }

    /**
     * Same HMAC-SHA256 hex as computeDeviceSign but over ready-made content; it also returns "" on
     * failure, so a missing key yields an empty signature rather than an exception.
     */
    private static String hmac(String content, String key) {
        try {
            return HmacUtils.hmacSha256Hex(content, key);
        } catch (Exception e) {
            SobLog.d(TAG, "Error generating sign: " + e.getMessage());
            return "";
        }
    }

    @Override
    public void register(String deviceName, String productKey, byte[] deviceSecret, byte[] iv, IRegisterCallback registerCallback) {
        /* 设置设备名称、产品Key*/
        AppConfig.deviceName = deviceName;
        // Stored before any decryption, so these AppConfig fields change even when the rest of
        // registration fails.
        AppConfig.productKey = productKey;

        Arrays.toString(deviceSecret);
        try {
            // The AES key is the 16-byte MD5 digest of the product key, which makes it AES-128;
            // DeviceRegisterCallback and connect derive the same key the same way, so all three
            // must agree on productKey.
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(productKey.getBytes());
            byte[] raw =  md5.digest();

            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // The first pass uses the caller's iv, which must be exactly 16 bytes for CBC or init
            // throws and the failure path below runs.
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(deviceSecret);
            // The hex round trip returns the same bytes it was given, so KEY equals the first-pass
            // plaintext.
            String KEY_STR = ByteTools.byteArrToHex(encrypted);
            byte[] KEY = ByteTools.hexToByteArr(KEY_STR);

            skeySpec = new SecretKeySpec(raw, "AES");
            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // The second pass decrypts that plaintext again with the same key, using the MD5
            // digest as the IV this time; its hex form becomes the HMAC key for the sign.
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(raw));
            encrypted = cipher.doFinal(KEY);
            KEY_STR = ByteTools.byteArrToHex(encrypted);
            // The current time in milliseconds serves as the random value; it is stored in
            // DeviceInfo and is also sent with the request, so the server sees exactly the string
            // that was signed.
            DeviceInfo.random = String.valueOf(System.currentTimeMillis());
            String sign = computeDeviceSign(KEY_STR, deviceName, productKey, DeviceInfo.random);
            SobLog.d(TAG, "sign = " + sign);
            // Registration is asynchronous; its outcome reaches the caller only through
            // DeviceRegisterCallback.
            GarneVoAuthImpl.getInstance()
                    .registDevice(
                            productKey,
                            deviceName,
                            DeviceInfo.random,
                            sign,
                            "hmacsha256",
                            new GarneVoApiImpl.DeviceRegisterCallback(registerCallback, productKey)
                    );
        } catch (Exception e) {
            // Any failure above, such as bad padding, a wrong IV length or a null productKey, is
            // reported twice: to the connection listener with code -1003 and to the register
            // callback's onFail.
            e.printStackTrace();
            if (connectionCallback != null) {
                connectionCallback.onIotConnectFailure(e.getMessage(), -1003);
            }
            if (registerCallback != null) {
                registerCallback.onFail(e.getMessage());
            }
        }

    }

    /**
     * Bridges the registration result to the caller. On success it stores the plaintext device
     * secret in AppConfig, then re-encrypts it for the caller in the exact "cipherHex&ivHex" form
     * that connect splits apart.
     */
    private static final class DeviceRegisterCallback implements IDeviceRegisterCallback {

        private final String productKey;
        private final IRegisterCallback callback;

        DeviceRegisterCallback(IRegisterCallback registerCallback, String productKey) {
            this.callback = registerCallback;
            this.productKey = productKey;
        }

        @Override
        public void onDeviceRegisterSuccess(DeviceRegisterRespBean deviceRegisterRespBean) {
            SobLog.d("onRegisteredResult ==> " + deviceRegisterRespBean.toString());
            AppConfig.deviceSecret = deviceRegisterRespBean.getDeviceSecret();
            // AppConfig.deviceSecret is set even without a callback; only the encryption and
            // hand-back are skipped.
            if(callback!=null) {
                // A fresh random 16-byte IV, one AES block, is used for each registration, so the
                // same secret encrypts differently each time; the IV travels with the ciphertext.
                byte[] iv = new byte[16]; //16字节 = 128位
                new SecureRandom().nextBytes(iv);
                try {
                    MessageDigest md5 = MessageDigest.getInstance("MD5");
                    md5.update(productKey.getBytes());
                    byte[] raw =  md5.digest();

                    byte[] deviceSecret = deviceRegisterRespBean.getDeviceSecret().getBytes();

                    SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
                    Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                    cipher.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec(iv));
                    String encryptedStr = ByteTools.byteArrToHex(cipher.doFinal(deviceSecret));
                    String ivStr = ByteTools.byteArrToHex(iv);
                    SobLog.d(TAG,"encodeStr--"+encryptedStr);
                    // For example, a 20-byte secret pads to 32 cipher bytes, which gives 64 hex
                    // characters, then "&", then 32 hex characters of IV.
                    callback.onRegisterSuccess(encryptedStr+"&"+ivStr);
                } catch (Exception e) {
                    // Errors here are only logged; the caller then receives neither
                    // onRegisterSuccess nor onFail.
                    SobLog.d(TAG,"encodeStr-err-"+e.getMessage());
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onDeviceRegisterFailed(String errorMsg) {
            if(callback!=null)
                callback.onFail(errorMsg);
        }
    }

    @Override
    public void connect(String deviceName, String productKey, String iv, String encodeStr) {
        // A different device name invalidates the cached token, expiry, secret and authenticated
        // flag. The next successful token then fires onAuthentication and onIotConnected again.
        if (!TextUtils.equals(deviceName, AppConfig.deviceName)) {//设备变化了，重新请求token
            AppConfig.token = null;
            AppConfig.expireTime = 0;
            AppConfig.deviceSecret = null;
            AppConfig.authenticated = false;
        }
        AppConfig.deviceName = deviceName;
        AppConfig.productKey = productKey;
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(productKey.getBytes());
            byte[] raw =  md5.digest();
            SobLog.d(TAG,"decodeStr..."+encodeStr);

            // encodeStr must be the "cipherHex&ivHex" string produced after registration. A string
            // without "&" throws ArrayIndexOutOfBoundsException, and a null one throws
            // NullPointerException; both land in the catch below as -1001.
            String[] strArray = encodeStr.split("&");
            byte[] IV = ByteTools.hexToByteArr(strArray[1]);
            byte[] dsByte = ByteTools.hexToByteArr(strArray[0]);

            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(IV));
            byte[] originalBytes = cipher.doFinal(dsByte);
            // Decoded with the platform default charset, matching the getBytes() call that
            // produced the plaintext during registration.
            AppConfig.deviceSecret = new String(originalBytes);
        } catch (Exception e) {
            e.printStackTrace();
            if (connectionCallback != null) {
                connectionCallback.onIotConnectFailure("ds decode fail", -1001);
            }
            // On decode failure no token is requested, and AppConfig keeps the new deviceName and
            // productKey.
            return;
        }
        long timestamp = System.currentTimeMillis();
        // The productKey.deviceName pair forms the client id. For example, productKey "p1",
        // deviceName "d1" and timestamp 1000 give
        // "clientIdp1.d1deviceNamed1productKeyp1timestamp1000", which is signed with the decoded
        // secret.
        String signContent = String.format("clientId%s.%sdeviceName%sproductKey%stimestamp%d", AppConfig.productKey, AppConfig.deviceName, AppConfig.deviceName, AppConfig.productKey, timestamp);
        SobLog.d(TAG,"signContent = " + signContent);
        String sign = hmac(signContent, AppConfig.deviceSecret);
        SobLog.d(TAG,"sign = " + sign);

        // The token arrives asynchronously; until then AppConfig.authenticated keeps its previous
        // value.
        GarneVoAuthImpl.getInstance()
                .getTokenInfo(
                        productKey,
                        deviceName,
                        sign,
                        "hmacsha256", timestamp,
                        new TokenReceivedCallback() {
                            @Override
                            public void onTokenReceived(GetTokenResponseBean getTokenResponseBean) {
                                // A null response is dropped without notifying anyone.
                                if (getTokenResponseBean == null) return;

                                if (TextUtils.isEmpty(getTokenResponseBean.getToken())) {
                                    if (connectionCallback != null) connectionCallback.onIotConnectFailure("token empty", -1003);
                                    return;
                                }

                                // Without a listener the token is not stored at all, so connect
                                // only takes effect while a connection callback is set.
                                if (connectionCallback == null) return;
                                if (!TextUtils.isEmpty(getTokenResponseBean.getToken())) {
                                    AppConfig.appId = getTokenResponseBean.getAppId();
                                    AppConfig.token = getTokenResponseBean.getToken();
                                    AppConfig.expireTime = getTokenResponseBean.getExpireTime();

                                    long timestamp = System.currentTimeMillis();
                                    // The business sign uses key=value pairs joined by "&". For
                                    // example, appId "a", token "t", productKey "p1", deviceName
                                    // "d1" and timestamp 1000 give
                                    // "appId=a&token=t&productKey=p1&deviceName=d1&timestamp=1000".
                                    String signContent = String.format("appId=%s&token=%s&productKey=%s&deviceName=%s&timestamp=%d", AppConfig.appId, AppConfig.token, productKey, deviceName, timestamp);
                                    AppConfig.businessSign = hmac(signContent, AppConfig.deviceSecret);
                                    SobLog.d(TAG,"(onTokenReceived)signContent ==> " + signContent + ", businessSign ==> " + AppConfig.businessSign);
                                    // Keeps the exact timestamp that went into businessSign; the
                                    // two values must stay paired.
                                    DeviceInfo.timestamp = String.valueOf(timestamp);
                                    // Authentication events fire only on the first token after a
                                    // reset; later refreshes just overwrite the token fields.
                                    if (!AppConfig.authenticated) {
                                        connectionCallback.onAuthentication();
                                        connectionCallback.onIotConnected();
                                        AppConfig.authenticated = true;
                                    }

                                    // Runs after every stored token, refreshes included, closing
                                    // the voice chat client with code 1001.
                                    VoiceChatClient.getInstance().close(1001, context);
                                } else {
                                    connectionCallback.onIotConnectFailure("token empty", -1003);
                                }
                            }

                            @Override
                            public void onTokenReceivedFailed(int i, String errorMsg) {
                                if (connectionCallback != null) {
                                    connectionCallback.onIotConnectFailure(errorMsg, i);
                                }
                            }
                        }
                );

    }

    /**
     * Reads static state, so the answer is shared by every instance and changes whenever connect
     * succeeds or the device name changes.
     */
    @Override public boolean hasAuthentication() {return AppConfig.authenticated;}


    /**
     * Kept in two places because startPhoneVoiceChat reports the auth error through this field but
     * the permission and busy errors through SdkCore.callback.
     */
    @Override public void setupVoiceChatCallback(IVoiceChatCallback callback) {
        this.voiceChatCallback = callback;
        SdkCore.getInstance().callback = callback;
    }

    @Override public void startPhoneVoiceChat() {
        if (!AppConfig.authenticated) {
            SobLog.d(TAG, "not Authentication-");
            if (voiceChatCallback != null) {
                voiceChatCallback.onError(1002, "not Authentication start fail ");
            }
            return;
        }
        SdkCore sdkCore = SdkCore.getInstance();
        // The permission check uses SdkCore's context, not this class's context field.
        if (ContextCompat.checkSelfPermission(sdkCore.context, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            if (sdkCore.callback != null) {
                sdkCore.callback.onError(1000, "没有授予录音权限");
            }
        } else if (VoiceChatClient.getInstance().running) {
            SobLog.d(sdkCore.tag, "VoiceChatWs is starting...");
            if (sdkCore.callback != null) {
                sdkCore.callback.onError(1001, "VoiceChat is starting");
            }
        } else {
            VoiceChatAudioManager.getInstance().start(sdkCore.context);
        }

    }

    @Override public void stopPhoneVoiceChat() {
        if (!AppConfig.authenticated) {
            SobLog.d(TAG, "not Authentication-");
            if (voiceChatCallback != null) {
                voiceChatCallback.onError(1002, "not Authentication stop fail ");
            }
            return;
        }
        // Teardown order: stop audio capture, drop any pending message 104 from SdkCore's handler,
        // stop TTS playback, then stop the chat client.
        SdkCore sdkCore = SdkCore.getInstance();
        VoiceChatAudioManager.getInstance().stop();
        sdkCore.handler.removeMessages(104);
        sdkCore.ttsPlayer.stop();
        VoiceChatClient.getInstance().stop();
    }

    /**
     * With no callback, results are still streamed, but nothing is reported back.
     */
    @Override public void startPhoneRecordAsr() {
        this.startPhoneRecordAsr((IAsrCallback)null);
    }

    @Override public void startPhoneRecordAsr(IAsrCallback callback) {
        // Defaults to recognition only, with ZH_CN as source and EN_US as target languages.
        this.startPhoneRecordAsr(false, LanguageType.ZH_CN, LanguageType.EN_US, callback);
    }

    @Override public void startPhoneRecordAsr(boolean isTranslate, LanguageType sourceLanguage, LanguageType targetLanguage, IAsrCallback callback) {
        // Defaults for the TTS options: TTS off, MP3, STREAM type, no voice code and speed 1.
        this.startPhoneRecordAsr(isTranslate, sourceLanguage, targetLanguage, false, TTsFormat.MP3, TTsType.STREAM, null, 1f, callback);
    }

    /**
     * Checks run in order: record permission (1000), authentication (1002), then an
     * already-streaming session. The last one returns silently with no callback.
     */
    @Override public void startPhoneRecordAsr(boolean isTranslate, LanguageType sourceLanguage, LanguageType targetLanguage, boolean needTTs, TTsFormat format, TTsType type, String voiceCode, float speed, IAsrCallback callback) {
        SobLog.d(TAG, "start Phone record asr...");
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            if (callback != null) {callback.onRecordError(1000, "没有授予录音权限");}
            return;
        }
        if (!AppConfig.authenticated) {
            SobLog.d(TAG, "startPhoneRecordAsr-not Authentication-");
            if (callback != null) {
                callback.onRecordError(1002, "Not Authentication");
            }
            return;
        }

        if (AsrStreamClient.getInstance().isStreaming()) {
            SobLog.d(TAG, "asr is starting...");
            return;
        }

        if (recorder == null) {
            recorder = new PcmRecorderThread();
        }

        if (AsrStreamClient.getInstance() != null) {
            // Both lists are cleared per session, so they hold only the final segments of the
            // current recognition.
            asrTexts.clear();
            translateTexts.clear();
            AsrStreamClient.getInstance().start(isTranslate, sourceLanguage.getLanguage(),
                    targetLanguage.getLanguage(), needTTs, type.getValue(), format.getType(),
                    voiceCode, "raw", null, speed, new AsrCallback() {
                        @Override public void onAsrResult(String resp) {
                            SobLog.d("json ==> " + resp);
                            // Unparseable JSON yields null and the message is dropped.
                            AsrRes asrRes = JsonUtils.jsonToObject(resp, AsrRes.class);
                            if (asrRes == null) return;
                            // Any code other than 200 goes to onRecordError with the server's own
                            // code and message; recognition, translation and TTS parts of that
                            // message are ignored.
                            if (asrRes.getCode() != 200) {
                                if (callback != null) callback.onRecordError(asrRes.getCode(), asrRes.getMsg());
                            } else {
                                String textResult = asrRes.getTextResult();
                                if (!TextUtils.isEmpty(textResult)) {
                                    Boolean definite = asrRes.isDefinite();

                                    Iterator<String> iterator3 = asrTexts.iterator();
                                    while (iterator3.hasNext()) {
                                        break;
                                    }

                                    // Only definite (final) segments are accumulated; partial ones
                                    // are still forwarded to onRecognizeText for live display.
                                    if (definite) {
                                        asrTexts.add(textResult);
                                    }

                                    if (callback != null) {
                                        callback.onRecognizeText(asrRes);
                                    }

                                }

                                AsrRes.TranslateResultDTO translateResult = asrRes.getTranslateResult();
                                SobLog.d(TAG, "translateResult--" + translateResult);
                                if (translateResult != null) {
                                    Boolean definite = translateResult.isDefinite();

                                    String translateResultText = translateResult.getText();

                                    SobLog.d(TAG, "translateResultText--" + translateResultText);

                                    if (!TextUtils.isEmpty(translateResultText)) {

                                        Iterator<String> iterator3 = translateTexts.iterator();
                                        while (iterator3.hasNext()) {
                                            break;

                                        }

                                        // Like recognition, only final translation segments are
                                        // kept, while every non-empty one is forwarded.
                                        if (definite) {
                                            translateTexts.add(translateResultText);
                                        }

                                        if (callback != null) {
                                            callback.onTranslateText(asrRes);
                                        }
                                    }


                                }

                                AsrRes.TtsResultDTO ttsResult = asrRes.getTtsResult();
                                SobLog.d(TAG, "ttsResult--" + ttsResult);
                                // TTS pieces are delivered only if needTTs was requested; each
                                // base64 piece is decoded to raw audio bytes of the chosen format.
                                if (ttsResult != null && needTTs) {
                                    byte[] decode = Base64.decode(ttsResult.getStreamPiece(), Base64.DEFAULT);

                                    if (callback != null) {
                                        SobLog.d(TAG, "ttsResult.getTranslateIndex()--" + ttsResult.getTranslateIndex());
                                        // A missing translate index is reported as -1, so
                                        // consumers can tell unindexed audio apart.
                                        callback.onTtsResult(ttsResult.getTranslateIndex() == null ? -1 : ttsResult.getTranslateIndex(), decode);
                                    }
                                }
                            }
                        }

                        // The stream's end, not its close, is what the caller sees as onClose; the
                        // stream's own onClose is only logged.
                        @Override public void onEnd() {
                            Log.d(TAG, "onEnd");
                            if (callback != null) callback.onClose();
                        }

                        @Override public void onClose() {
                            Log.d(TAG, "onClose");
                        }

                        @Override public void onError(int code, String err) {
                            PrefixIntLogger.logPrefixedInt("onError  ", code, TAG);
                            if (callback != null) callback.onRecordError(code, err);
                        }
                    });
        }

        // Recording starts only after the stream's start call, and every chunk goes to
        // AsrStreamClient.send through VoiceRecordCallback.
        recorder.startRecord(new VoiceRecordCallback(callback));
    }

    @Override public void stopPhoneRecordAsr() {
        SobLog.d(TAG, "stop Phone record asr...");
        PcmRecorderThread recorder = this.recorder;
        // Not gated on authentication; it only acts while a recording is in progress.
        if (recorder != null && recorder.recording) {
            // Clearing the flag ends the recorder loop, and join blocks the caller until that
            // thread exits, so the save below sees the complete recording.
            recorder.recording = false;
            try {
                recorder.thread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Saving runs on its own thread so the caller is not held up by file writing; it still
            // runs after an interrupted join.
            Thread saveThread = new Thread(new SaveRecordingTask(recorder));
            saveThread.start();
        }
    }

    /**
     * Receives each PCM chunk from PcmRecorderThread, fans it out to the caller and the ASR
     * stream, and derives one row of level values per chunk.
     */
    private static final class VoiceRecordCallback implements app.callbacks.VoiceRecordCallback {
        private final IAsrCallback callback;

        VoiceRecordCallback(IAsrCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onVoiceRecord(byte[] pcmChunk) {
            // The raw chunk reaches the caller and the ASR stream before any level processing, so
            // the early return below never skips them.
            if (callback != null) {
                callback.onVoiceRecord(pcmChunk);
            }

            if (AsrStreamClient.getInstance() != null) {
                SobLog.d("send data..." + pcmChunk.length);
                AsrStreamClient.getInstance().send(pcmChunk);
            }

            int size = pcmChunk.length;

            // Samples are 16-bit little-endian, two bytes each; an odd trailing byte is ignored.
            int numSamples = pcmChunk.length / 2;

            float[] pcmData = new float[numSamples];

            // Chunks shorter than one sample produce no intensity callback.
            if (pcmChunk.length < 2) return;
            // The low byte is masked and the high byte is sign-extended. For example, bytes
            // 0x00,0x80 give -32768, which maps to 1.0, and 0xFF,0x7F give 32767, which maps to
            // about 0.99997.
            for (int i = 0; i < numSamples; i++) {
                // 组合两个字节成一个short数值
                short sample = (short) ((pcmChunk[2 * i + 1] << 8) | (pcmChunk[2 * i] & 0xFF));
                // 归一化到[0, 1]范围
                pcmData[i] = Math.abs(sample / 32768.0f);
            }
            float[][] intensityArrays = new float[1][];

            // Receives the byte length, not the sample count.
            intensityArrays[0] = AudioLevelCalculator.calculate(pcmData, size);

            if (callback != null) {
                // One intensity row per chunk, with 1 passed as the first argument alongside the
                // single-row array.
                callback.onIntensityData(1, intensityArrays);
            }

        }

        @Override
        public void onFileSaved(String resultFile) {
            SobLog.d("onFileSaved ==> " + resultFile);
            if (callback != null) {
                callback.onFileSaved(resultFile);
            }
        }

        @Override
        public void onStop() {
            // The ASR stream is stopped before the caller hears onStop, with an empty string.
            if (AsrStreamClient.getInstance() != null) {
                AsrStreamClient.getInstance().stop();
            }

            if (callback != null) {
                callback.onStop("");
            }
        }

    }

    /**
     * Without authentication the speaker change is ignored silently.
     */
    @Override public void setVcSpeeker(VcSpeeker speeker) {
        if (!AppConfig.authenticated) {
            SobLog.d(TAG, "not Authentication-");
            return;
        }
        VoiceChatClient voiceChatClient = VoiceChatClient.getInstance();
        SobLog.d("VoiceChatWs", "setVcSpeeker--" + new Gson().toJson(speeker));
        if (AppConfig.authenticated) {
            // Each speaker change starts a new context id from the current millisecond time.
            voiceChatClient.contextId = "" + System.currentTimeMillis();
            voiceChatClient.speaker = speeker;
        }
    }

    /**
     * When unauthenticated it answers immediately with an empty list; otherwise the answer arrives
     * later through the chat client.
     */
    @Override public void getVcSpeekerList(ISpeekerListCallback callback) {
        if (!AppConfig.authenticated) {
            SobLog.d(TAG, "not Authentication-");
            if (callback != null) callback.onResult(new ArrayList<>());
            return;
        }
        VoiceChatClient voiceChatClient = VoiceChatClient.getInstance();
        if (!AppConfig.authenticated) {
            if (callback != null) callback.onResult(new ArrayList<>());
        } else {
            // Only one pending list callback is held; a second call before the reply replaces the
            // first.
            voiceChatClient.speakerListCallback = callback;
            VcRequest request = new VcRequest();
            request.setType("speakerList");
            String requestJson = new Gson().toJson(request);
            SobLog.d("VoiceChatWs", "getSpeekerList--" + requestJson);
            voiceChatClient.send(requestJson);
        }
    }

    /**
     * Rebuilds the chat history from the JSON cached under "key_msg_cache"; an empty or missing
     * cache gives whatever JsonUtils returns for it.
     */
    @Override public List<VcData> getChatCache() {
        return JsonUtils.jsonToList(ContextProvider.getInstance().getCache("key_msg_cache"), VcData.class);
    }

    /**
     * The manager is a shared static object, so this callback serves every clone session until
     * replaced.
     */
    @Override public void setiVoiceCloneCallback(IVoiceCloneCallback callback) {
        if (VoiceCloneManager2.instance == null) {
            VoiceCloneManager2.instance = new VoiceCloneManager2();
        }
        VoiceCloneManager2.instance.callback = callback;
    }

    @Override public void startVoiceClone() {
        if (!AppConfig.authenticated) {
            SobLog.d(TAG, "startVoiceClone-not Authentication-");
            return;
        }
        // Double-checked creation under the class lock, so concurrent starts create one holder.
        if (SpeechSessionHolder.instance == null) {
            synchronized (SpeechSessionHolder.class) {
                if (SpeechSessionHolder.instance == null) {
                    SpeechSessionHolder.instance = new SpeechSessionHolder();
                }
            }
        }
        // The holder is re-initialised with the current context on every start.
        SpeechSessionHolder.instance.init(context);
        if (VoiceCloneManager2.instance == null) {
            VoiceCloneManager2.instance = new VoiceCloneManager2();
        }
        VoiceCloneManager2.instance.start();
    }

    @Override public void stopVoiceClone() {
        if (!AppConfig.authenticated) {
            SobLog.d(TAG, "stopVoiceClone-not Authentication-");
            return;
        }
        if (VoiceCloneManager2.instance == null) {
            VoiceCloneManager2.instance = new VoiceCloneManager2();
        }
        VoiceCloneManager2 manager = VoiceCloneManager2.instance;
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "finish");
        String finishJson = new Gson().toJson(map);
        SobLog.d("VoiceCloneWs", "finishSendJson--" + finishJson);
        // The finish message is sent before the local flags change, so the server is told to
        // finish before recording stops.
        manager.send(finishJson);
        manager.finished = true;
        manager.recording = false;
        byte[] audioData = manager.audioData;
        // Named from the current local time with pattern yyyy-MM-dd_HH-mm-ss; two stops within one
        // second write to the same file name.
        String fileName = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss").format(new Date(System.currentTimeMillis())) + ".mp3";
        String filePath = ContextProvider.getInstance().getStoragePath() + "device/vc/" + fileName;
        File file = new File(filePath);
        // mkdirs runs only when the file is absent, creating the device/vc folder under the
        // storage path on first use.
        if (!file.exists()) {
            file.getParentFile().mkdirs();
        }
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            try (OutputStream stream = new FileOutputStream(filePath)) {
                stream.write(audioData, 0, audioData.length);
                stream.flush();
            }
            // The buffer is emptied only after a successful write, so a failed write keeps the
            // audio in memory.
            manager.audioData = new byte[0];
        } catch (Exception e) {
            SobLog.d("VoiceCloneWs", "saveLog--" + e.getMessage());
            e.getMessage();
        }
        if (SpeechSessionHolder.instance == null) {
            synchronized (SpeechSessionHolder.class) {
                if (SpeechSessionHolder.instance == null) {
                    SpeechSessionHolder.instance = new SpeechSessionHolder();
                }
            }
        }
        // The speech session is stopped whether or not the file was saved.
        SpeechSessionHolder.instance.stop();
    }

    @Override public String getVoiceCloneText() {
        if (VoiceCloneManager2.instance == null) {
            VoiceCloneManager2.instance = new VoiceCloneManager2();
        }
        VoiceCloneManager2 manager = VoiceCloneManager2.instance;
        // Picks a random prompt and remembers it as currentText; an empty cloneTexts array makes
        // nextInt throw IllegalArgumentException.
        int index = new Random().nextInt(manager.cloneTexts.length);
        return manager.currentText = manager.cloneTexts[index];
    }

    /**
     * Per-session collections of final recognition and translation texts, cleared on each
     * startPhoneRecordAsr and filled from the ASR callback.
     */
    public final ArrayList<String> asrTexts = new ArrayList<>();
    public final ArrayList<String> translateTexts = new ArrayList<>();

    @Override public void summaryBytextWithSplit(String text, ISplitRequestCallback callback) {
        if (!AppConfig.authenticated) {
            SobLog.d(TAG, "summaryBytextWithSplit-not Authentication-");
            if (callback != null) callback.onError(1002, "Not Authentication");

            return;
        }
        TranslateRequestManager manager = TranslateRequestManager.getInstance();
        // The callback lives on the shared manager, so a later summary or translation replaces it
        // for any request still running.
        manager.callback = callback;
        // Auth info is loaded first; LlmStreamRequester then sends the text with the loaded
        // credentials.
        AuthInfoLoader.loadAuthInfo(manager.context, new LlmStreamRequester(manager, text));
    }

    @Override public void translateBytextWithSplit(String text, LanguageType soureLanguageType, LanguageType targetLanguageType, ISplitRequestCallback callback) {
        if (!AppConfig.authenticated) {
            SobLog.d(TAG, "translateBytextWithSplit-not Authentication-");
            if (callback != null) callback.onError(1002, "Not Authentication");
            return;
        }
        // Validation and streaming are handled by TranslateRequestManager; only the authentication
        // gate is checked here.
        TranslateRequestManager.getInstance()
                .translate(text, soureLanguageType, targetLanguageType, callback);
    }

    @Override public void cancleSplitRequest() {
        TranslateRequestManager manager = TranslateRequestManager.getInstance();
        RealEventSource eventSource = manager.eventSource;
        // Clearing the field after cancel makes repeated cancels do nothing; with no active stream
        // the call has no effect.
        if (eventSource != null) {
            eventSource.cancel();
            manager.eventSource = null;
        }
    }

}
