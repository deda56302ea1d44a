/*
 * Implements the device API as one shared object that hands each call to other singletons:
 * phone-microphone speech recognition, device recording through Bluetooth commands, voice chat,
 * text translation and summarization, and text-to-image. On the phone path, startRecordAsr checks
 * permission and authentication, then starts an AsrStreamClient. Its callback parses each JSON
 * result into AsrRes and forwards text, speaker, translation and TTS parts. A PcmRecorderThread
 * then starts; its chunks go to the stream client and are also turned into loudness levels. Device
 * commands are sent through ChatEventDispatcher.sendData with id 72 or 74 and a short byte
 * payload. Most entry points first check the static AppConfig.authenticated flag, which
 * initBtHandler resets to false.
 */
package app.speech;

import asr.bluetooth.AsrBtDataManager2;
import asr.bluetooth.DecoderRegistry;
import asr.bluetooth.HttpClientManager;
import asr.bluetooth.SummaryRequestTask;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Base64;

import androidx.core.content.ContextCompat;

import app.util.AudioLevelCalculator;

import app.callbacks.AsrCallback;
import app.callbacks.VoiceRecordCallback;

import com.doubaosdk.doubaoagentsdk.AiAgentSdk;
import com.doubaosdk.doubaoagentsdk.callback.BtMsgCallback;
import com.doubaosdk.doubaoagentsdk.callback.IConnectCallback;
import com.doubaosdk.doubaoagentsdk.callback.IFileSaveCallback;
import com.doubaosdk.doubaoagentsdk.callback.OnBtInitStateListener;
import com.doubaosdk.doubaoagentsdk.utils.SobLog;
import com.google.gson.Gson;
import com.garnevo.sdk.api.IAsrCallback;
import com.garnevo.sdk.api.IConnectionCallback;
import com.garnevo.sdk.api.IFileProcessingManager;
import com.garnevo.sdk.api.ISpeekerListCallback;
import com.garnevo.sdk.api.ISplitRequestCallback;
import com.garnevo.sdk.api.IGarneVoDeviceApi;
import com.garnevo.sdk.api.ITextSummaryCallback;
import com.garnevo.sdk.api.ITextToImageCallback;
import com.pellanex.sdk.api.ITextToSpeechCallback;
import com.garnevo.sdk.api.IVoiceChatCallback;
import com.garnevo.sdk.api.OnDeviceRecordStateListener;
import com.garnevo.sdk.core.feed.aigc.TextToImageManager;
import com.garnevo.sdk.core.file.FileProcessingManager;
import com.garnevo.sdk.req.LanguageType;
import com.garnevo.sdk.req.TTsFormat;
import com.garnevo.sdk.req.TTsType;
import com.garnevo.sdk.req.VcData;
import com.pellanex.sdk.req.VcRequest;
import com.garnevo.sdk.req.VcSpeeker;
import com.garnevo.sdk.resp.AsrRes;

import config.AppConfig;

import device.ChatEventDispatcher;
import com.pellanex.sdk.core.asr.IntAppendLogger;

import java.util.ArrayList;
import java.util.List;

import okhttp3.internal.sse.RealEventSource;

import app.recorder.PcmRecorderThread;

import com.pellanex.sdk.common.utils.ByteTools;

public final class GarneVoApiImpl implements IGarneVoDeviceApi {
    public static final String TAG = "GarneVoApiImpl";
    /**
     * Shared instance created when the class loads; all the per-session state below lives on it.
     */
    public static final GarneVoApiImpl instance = new GarneVoApiImpl();
    /**
     * Android context used for the permission check, AppConfig lookups and the stream client;
     * nothing in this class assigns it, so callers must set it before startRecordAsr,
     * setConnectionCallback, release or isConnected.
     */
    public Context context;
    public final Gson gson = new Gson();
    /**
     * Created on the first startRecordAsr and reused after that; stopRecordAsr clears its
     * recording flag and joins its thread.
     */
    public PcmRecorderThread recorder;
    /**
     * Created on the first startRecordAsr and kept across sessions; its active and started flags
     * decide whether a new start is refused.
     */
    public AsrStreamClient asrClient;

    public int asrResultType = 0;

    @Override
    public void setAsrResultType(int asrResultType) {
        this.asrResultType = asrResultType;
    }

    /**
     * Listener that connectCallback forwards to; while it is null, IoT events are only logged, and
     * connect failures are dropped.
     */
    public IConnectionCallback connectionCallback = null;

    /**
     * Registered with AppConfig by setConnectionCallback; each event reads connectionCallback when
     * it fires, so a new listener takes effect without registering again.
     */
    public final IConnectCallback connectCallback = new IConnectCallback() {
        @Override
        public void onIotConnected() {
            SobLog.d(TAG, "onIotConnected--" + connectionCallback);
            if (connectionCallback != null) {
                connectionCallback.onIotConnected();
            }
        }

        @Override
        public void onIotDisconnected() {
            SobLog.d(TAG, "onIotDisconnected--");
            if (connectionCallback != null) {
                connectionCallback.onIotDisconnected();
            }
        }

        @Override
        public void onIotConnectFailure(String error, int errorCode) {
            if (connectionCallback != null) {
                connectionCallback.onIotConnectFailure(error, errorCode);
            }
        }

        @Override
        public void onAuthentication() {
            SobLog.d(TAG, "onAuthentication--" + connectionCallback);
            if (connectionCallback != null) {
                connectionCallback.onAuthentication();
            }
        }
    };

    /**
     * Definite recognized segments of the current phone session; cleared on every start.
     */
    public final ArrayList<String> textResults = new ArrayList<>();
    /**
     * Definite translated segments of the current phone session; cleared on every start.
     */
    public final ArrayList<String> translateResults = new ArrayList<>();
    /**
     * Full translation text shown last; used to cut the part already on screen from the next,
     * cumulative translation.
     */
    public String lastTranslateText = "";

    @Override
    public void setConnectionCallback(IConnectionCallback connectionCallback) {
        // Every call registers the same connectCallback object with AppConfig again.
        this.connectionCallback = connectionCallback;
        AppConfig.getInstance(context).addLpConnectStateCallback(connectCallback);
    }

    @Override
    public void release() {
        SobLog.d(TAG, "release 123");
        // Teardown runs in this order: AppConfig connection, device recording, Bluetooth
        // messaging, then the voice-chat client with code 1002; the phone recorder and asrClient
        // are not touched.
        AppConfig.getInstance(context).disconnect();
        AsrBtDataManager2.getInstance().stopRecord();
        AiAgentSdk.getInstance().closeBtMsg();
        VoiceChatClient.getInstance().close(1002, context);
    }

    @Override
    public IFileProcessingManager getFileProcessingManager() {
        return FileProcessingManager.INSTANCE;
    }

    @Override
    public void startRecordAsr() {
        startRecordAsr(null);
    }

    @Override
    public void startRecordAsr(IAsrCallback asrCallback) {
        // Defaults: no translation, ZH_CN to EN_US at speed 1.0.
        startRecordAsr(false, LanguageType.ZH_CN, LanguageType.EN_US, 1.0f, asrCallback);
    }

    @Override
    public void startRecordAsr(boolean needTranslate, LanguageType sourceLanguageType, LanguageType targetLanguageType, float speed, IAsrCallback asrCallback) {
        // Defaults: no TTS, with MP3 format, STREAM type and a null speaker.
        startRecordAsr(needTranslate, sourceLanguageType, targetLanguageType, false, TTsFormat.MP3, TTsType.STREAM, null, speed, asrCallback);
    }

    @Override
    public void startRecordAsr(boolean needTranslate, LanguageType sourceLanguageType, LanguageType targetLanguageType, boolean needTts, TTsFormat ttsFormat, TTsType ttsType, String ttsSpeaker, float speed, IAsrCallback asrCallback) {
        SobLog.d(TAG, "start phone record asr...");
        // Fails fast with code 1000 when RECORD_AUDIO is not granted; nothing is created or
        // started in that case.
        int hasWriteStoragePermission = ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO);
        if (hasWriteStoragePermission != PackageManager.PERMISSION_GRANTED) {
            if (asrCallback != null) {
                asrCallback.onRecordError(1000, "没有授予录音权限");
            }
            return;
        }

        // Checked after permission, so a missing permission is reported first; this check reports
        // code 1002.
        if (!hasAuthentication()) {
            if (asrCallback != null) {
                asrCallback.onRecordError(1002, "Not Authentication ");
            }
            return;
        }
        if (asrClient == null) {
            asrClient = new AsrStreamClient();
            asrClient.context = context;
        }
        // Only a running session refuses; one whose stop is pending is closed by the new start.
        if (asrClient.active && !asrClient.started) {
            SobLog.d(TAG, "is starting...");
            return;
        }
        // The recorder is created once and reused; it is not restarted if it is already recording.
        if (recorder == null) {
            recorder = new PcmRecorderThread();
        }
        if (asrClient != null) {
            // The accumulators are reset before the stream opens, so the prefix cutting below
            // never compares against text from an earlier session.
            textResults.clear();
            translateResults.clear();
            lastTranslateText = "";
            String orgLanguage = "";
            String tarLanguage = "";
            // Languages are sent only as a pair. If either type is null or gives an empty
            // language, both become empty strings; for example, ZH_CN with a null target sends ""
            // and "".
            if (sourceLanguageType != null && targetLanguageType != null) {
                orgLanguage = sourceLanguageType.getLanguage();
                tarLanguage = targetLanguageType.getLanguage();
            }
            if (TextUtils.isEmpty(orgLanguage) || TextUtils.isEmpty(tarLanguage)) {
                orgLanguage = "";
                tarLanguage = "";
            }
            // ttsType and ttsFormat are dereferenced even when needTts is false, so they must not
            // be null; the shorter overloads pass STREAM and MP3.
            asrClient.start(needTranslate, orgLanguage, tarLanguage, needTts, ttsType.getValue(), ttsFormat.getType(), ttsSpeaker, "raw", null, speed, new AsrCallback() {
                @Override
                public void onAsrResult(String json) {
                    SobLog.d("json ==> " + json);
                    // Each message is one JSON result; a message that parses to null is dropped.
                    AsrRes asrRes = gson.fromJson(json, AsrRes.class);
                    if (asrRes == null) {
                        return;
                    }
                    // Any code other than 200 is reported as a record error, and the rest of that
                    // message is skipped.
                    if (asrRes.getCode() != 200) {
                        if (asrCallback != null) {
                            asrCallback.onRecordError(asrRes.getCode(), asrRes.getMsg());
                        }
                        return;
                    }
                    // The last-package notice fires before this same message's text, translation
                    // and TTS are forwarded.
                    if (asrRes.getLastPackage()) {
                        if (asrCallback != null) {
                            asrCallback.onLastPackage();
                        }
                    }
                    String textResult = asrRes.getTextResult();
                    if (!TextUtils.isEmpty(textResult)) {
                        Boolean definite = asrRes.isDefinite();
                        for (String rs : textResults) {
                        }
                        // Only definite segments are stored and pushed to ChatEventDispatcher;
                        // interim text still reaches onRecognizeText.
                        if (definite) {
                            textResults.add(textResult);
                        }
                        if (asrCallback != null) {
                            asrCallback.onRecognizeText(asrRes);
                            if (asrResultType == 0) {

                            }
                        }
                        if (definite) {
                            // With translation on, definite source text goes through
                            // sendTranslateText with true as its first argument; otherwise it goes
                            // through sendRecognizeText with 0.
                            if (needTranslate) {
                                ChatEventDispatcher.getInstance().sendTranslateText(true, textResult, definite, asrRes.getDefiniteIndex());
                            } else {
                                ChatEventDispatcher.getInstance().sendRecognizeText(textResult, 0, definite, asrRes.getDefiniteIndex());
                            }
                        }
                    }
                    // Speaker results are forwarded only when the list is present and not empty,
                    // whether or not this message has text.
                    if ((asrRes.getSpeakerResult() != null && !asrRes.getSpeakerResult().isEmpty())) {
                        if (asrCallback != null) {
                            asrCallback.onSpeakerResult(asrRes);
                        }
                    }

                    AsrRes.TranslateResultDTO translateResult = asrRes.getTranslateResult();
                    if (translateResult != null) {
                        Boolean definite = translateResult.isDefinite();
                        String translate = translateResult.getText();
                        if (!TextUtils.isEmpty(translate)) {
                            for (String rs : translateResults) {
                            }
                            if (definite) {
                                translateResults.add(translate);
                            }
                            if (asrCallback != null) {
                                asrCallback.onTranslateText(asrRes);
                                if (asrResultType == 0) {

                                }
                            }

                            // 每次上屏的时候，需要把上次的翻译文本去掉
                            String showText = translate;
                            // Example: if lastTranslateText is "Hello" and translate is "Hello
                            // world", " world" is shown; text that does not start with the
                            // previous text is shown in full. lastTranslateText always becomes the
                            // full new text.
                            if (!TextUtils.isEmpty(lastTranslateText)) {
                                if (translate.startsWith(lastTranslateText)) {
                                    // 去掉老数据
                                    showText = translate.substring(lastTranslateText.length());
                                }
                            }
                            lastTranslateText = translate;
                            ChatEventDispatcher.getInstance().sendTranslateText(false, showText, definite, translateResult.getDefiniteIndex());
                        }
                    }
                    AsrRes.TtsResultDTO ttsResult = asrRes.getTtsResult();
                    // The TTS piece is base64-decoded only when this session asked for TTS; a
                    // missing translate index is reported as -1.
                    if (ttsResult != null && needTts) {
                        byte[] ttsBytes = Base64.decode(ttsResult.getStreamPiece(), Base64.DEFAULT);
                        IntAppendLogger.appendIntAndLog(new StringBuilder("ttsResult-ttsBytes-"), ttsBytes.length, TAG);
                        if (asrCallback != null) {
                            SobLog.d(TAG, "ttsResult.getTranslateIndex()--" + ttsResult.getTranslateIndex());
                            asrCallback.onTtsResult(ttsResult.getTranslateIndex() != null ? ttsResult.getTranslateIndex() : -1, ttsBytes);
                        }
                    }
                }

                @Override
                public void onEnd() {
                    SobLog.d(TAG, "onEnd");
                    // The end of the stream is reported to the caller as onClose; the stream's own
                    // onClose below only logs.
                    if (asrCallback != null) {
                        asrCallback.onClose();
                    }
                }

                @Override
                public void onError(int code, String msg) {
                    if (asrCallback != null) {
                        asrCallback.onRecordError(code, msg);
                    }
                }

                @Override
                public void onClose() {
                    SobLog.d(TAG, "onClose");
                }
            });
        }
        // Starts after asrClient.start; each chunk goes first to the caller, then to asrClient,
        // and is then measured for level.
        recorder.startRecord(new VoiceRecordCallback() {

            @Override
            public void onStop() {
                // When the recorder stops, the stream is closed first, then onStop is reported
                // with an empty string.
                if (asrClient != null) {
                    asrClient.stop();
                }
                if (asrCallback != null) {
                    asrCallback.onStop("");
                }
            }

            @Override
            public void onFileSaved(String filePath) {
                SobLog.d("onFileSaved ==> " + filePath);
                if (asrCallback != null) {
                    asrCallback.onFileSaved(filePath);
                }

            }

            @Override
            public void onVoiceRecord(byte[] voice) {
                if (asrCallback != null) {
                    asrCallback.onVoiceRecord(voice);
                }
                if (asrClient != null) {
                    SobLog.d("send data..." + voice.length);
                    asrClient.send(voice);
                }
                // byteSize is the raw byte count, passed to AudioLevelCalculator together with an
                // array of half as many samples; a chunk under 2 bytes gives no level callback.
                int byteSize = voice.length;
                float[][] intensitys = new float[1][];
                if (voice.length < 2) {

                } else {
                    // 16-bit little-endian PCM samples, normalized to 0..1
                    float[] data = new float[voice.length / 2];
                    for (int i = 0, j = 0; j < data.length; j++, i += 2) {
                        // The low byte is masked to 0..255 and the high byte keeps its sign. Bytes
                        // 0x00,0x40 give 16384, or 0.5; bytes 0x00,0x80 give -32768, or 1.0. A
                        // trailing odd byte is ignored because data.length rounds down.
                        short v = (short) ((voice[i] & 0xFF) | (voice[i + 1] << 8));
                        data[j] = (float) Math.abs(v) / 32768.0f;
                    }
                    intensitys[0] = AudioLevelCalculator.calculate(data, byteSize);
                    if (asrCallback != null) {
                        asrCallback.onIntensityData(1, intensitys);
                    }
                }

            }
        });
    }

    @Override
    public void stopRecordAsr() {
        SobLog.d(TAG, "stop record asr...");
        if (recorder != null) {
            // When recording is off, the call does nothing. Otherwise the flag is cleared and the
            // calling thread blocks until the recorder thread ends; an interrupt is only printed,
            // and the save task still starts on its own thread.
            if (recorder.recording) {
                recorder.recording = false;
                try {
                    recorder.thread.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                new Thread(new SaveRecordingTask(recorder)).start();
            }
        }
    }

    @Override
    public String getDeviceName() {
        // Read from static AppConfig; initBtHandler sets it to null.
        return AppConfig.deviceName;
    }

    @Override
    public void startDeviceRecord(int mode) {
        // Starts device recording with no file name.
        AsrBtDataManager2.getInstance().startDeviceRecord(mode, null);
    }

    @Override
    public void stopDeviceRecord(int mode) {
        AsrBtDataManager2 manager = AsrBtDataManager2.getInstance();
        SobLog.d("AsrBtDataManager", "stopDeviceRecord, type = " + mode);
        // If the dispatcher is not initialized, the device callback gets code 1003 and no command
        // is sent.
        if (!ChatEventDispatcher.getInstance().initialized) {
            IAsrCallback callback = manager.asrCallback;
            if (callback != null) {
                callback.onRecordError(1003, "Device Not Init");
            }
        } else {
            // Two-byte stop command under id 72: the first byte is 2 for mode 1, 50 for mode 3 and
            // 14 for any other mode; the second byte is 0.
            byte[] command = new byte[2];
            if (mode == 1) {
                command[0] = 2;
            } else if (mode == 3) {
                command[0] = 50;
            } else {
                command[0] = 14;
            }
            command[1] = 0;
            ChatEventDispatcher.getInstance().sendData(72, command);
        }
    }

    @Override
    public void startDeviceRecord(int mode, String fileName) {
        AsrBtDataManager2.getInstance().startDeviceRecord(mode, fileName);
    }

    @Override
    public void setAudioSaveCallback(IFileSaveCallback callback) {

    }

    @Override
    public void textToSpeech(String companyId, String token, String appId, float speed, String voice, String format, ITextToSpeechCallback callback) {
        // Reports -1002 when not authenticated; otherwise auth info is loaded, and
        // TtsRequestCallback sends the request once it arrives.
        if (!AppConfig.authenticated) {
            SobLog.d(TAG, "textToSpeech-not Authentication-");
            if (callback != null) {
                callback.onError(-1002, "Not Authentication");
            }
            return;
        }
        AuthInfoLoader.loadAuthInfo(context, new TtsRequestCallback(voice, format, speed, appId, token, companyId, callback));
    }

    @Override
    public void setupVoiceChatCallback(IVoiceChatCallback callback) {
        VoiceChatClient.getInstance().callback = callback;
    }

    @Override
    public void setVoiceChatLanguage(LanguageType languageType) {
        VoiceChatClient.getInstance().language = languageType;
    }

    @Override
    public void setVcSpeeker(VcSpeeker vcSpeeker) {
        VoiceChatClient client = VoiceChatClient.getInstance();
        SobLog.d("VoiceChatWs", "setVcSpeeker--" + new Gson().toJson(vcSpeeker));
        // Only when authenticated are a new contextId, taken from the current time in
        // milliseconds, and the speaker stored; otherwise the call is only logged.
        if (AppConfig.authenticated) {
            client.contextId = "" + System.currentTimeMillis();
            client.speaker = vcSpeeker;
        }
    }

    @Override
    public VcSpeeker getVcSpeeker() {
        return VoiceChatClient.getInstance().speaker;
    }

    @Override
    public void getVcSpeekerList(ISpeekerListCallback callback) {
        // 获取声音列表
        if (!hasAuthentication()) {
            // Callers that are not authenticated get an empty list at once instead of an error.
            SobLog.d(TAG, "not Authentication-");
            if (callback != null) {
                callback.onResult(new ArrayList<>());
            }
            return;
        }
        VoiceChatClient client = VoiceChatClient.getInstance();
        if (!AppConfig.authenticated) {
            if (callback != null) {
                callback.onResult(new ArrayList<>());
            }
        } else {
            // The callback is stored on the client, and a VcRequest of type speakerList is sent as
            // JSON; the reply arrives through the client, not here.
            client.speakerListCallback = callback;
            VcRequest request = new VcRequest();
            request.setType("speakerList");
            String json = new Gson().toJson(request);
            SobLog.d("VoiceChatWs", "getSpeekerList--" + json);
            client.send(json);
        }
    }

    @Override
    public List<VcData> getChatCache() {
        // Returns null rather than an empty list, so callers must check for null.
        return null;
    }

    @Override
    public void setOnDeviceRecordStateListener(OnDeviceRecordStateListener stateListener) {
        AsrBtDataManager2.getInstance().stateListener = stateListener;
    }

    @Override
    public void setDeviceAsrCallback(IAsrCallback asrCallback) {
        // The device path reports through this callback, including the 1002 and 1003 errors below.
        AsrBtDataManager2.getInstance().asrCallback = asrCallback;
    }

    @Override
    public void startDeviceRecord(int scene, boolean needTranslate, LanguageType sourceLanguageType, LanguageType targetLanguageType, boolean needTts, TTsFormat ttsFormat, TTsType ttsType, float speed, String savePath) {
        AsrBtDataManager2 manager = AsrBtDataManager2.getInstance();
        SobLog.d("AsrBtDataManager", "startDeviceRecord-2-");
        // Authentication is checked before device initialization, and each failure is reported
        // through manager.asrCallback.
        if (!AppConfig.authenticated) {
            IAsrCallback callback = manager.asrCallback;
            if (callback != null) {
                callback.onRecordError(1002, "Not Authentication");
            }
            return;
        }
        if (!ChatEventDispatcher.getInstance().initialized) {
            IAsrCallback callback = manager.asrCallback;
            if (callback != null) {
                callback.onRecordError(1003, "Device Not Init");
            }
            return;
        }
        // Both language types are dereferenced without a null check, unlike
        // setDeviceTranslateChannelLanguage.
        manager.sourceLanguage = sourceLanguageType.getLanguage();
        manager.targetLanguage = targetLanguageType.getLanguage();
        // needTranslate is stored as callMode and needTts as callActive on the shared manager.
        manager.callMode = needTranslate;
        manager.callActive = needTts;
        manager.ttsFormat = ttsFormat;
        manager.ttsType = ttsType;
        manager.customFilePath = savePath;
        byte[] command = new byte[2];
        // Scene 1 sends a first byte of 0 and scene 2 sends 12; any other scene leaves the array
        // zero-filled, which matches scene 1.
        if (scene == 1) {
            command[0] = 0;
        } else if (scene == 2) {
            command[0] = 12;
        }
        command[1] = 0;
        ChatEventDispatcher.getInstance().sendData(72, command);
    }

    @Override
    public void stopVoiceChat(int scene) {
        DecoderRegistry manager = DecoderRegistry.getInstance();
        SobLog.d("VoiceChatBtDataManager", "stopVoiceChat");
        // The payload under id 74 is 6 followed by ByteTools' 4-byte encoding of scene; then the
        // chat client stops and both DecoderRegistry flags are cleared.
        byte[] idBytes = ByteTools.little_intToByte(scene, 4);
        ChatEventDispatcher.getInstance().sendData(74, ByteTools.concatAll(new byte[]{6}, idBytes));
        VoiceChatClient.getInstance().stop();
        manager.ttsPlaying = false;
        manager.voiceChatting = false;
    }

    @Override
    public void initBtHandler(OnBtInitStateListener listener) {
        // Clears every cached auth and device field, so hasAuthentication returns false until
        // AppConfig.authenticated is set again, then starts Bluetooth messaging.
        AppConfig.authTime = 0L;
        AppConfig.accessToken = null;
        AppConfig.authInfo = null;
        AppConfig.deviceId = null;
        AppConfig.deviceName = null;
        AppConfig.deviceAddress = null;
        AppConfig.authenticated = false;

        AiAgentSdk.getInstance().initBtMsg(listener);
    }

    @Override
    public void setLlmTranslate(boolean llmTranslate) {
        // Sets the same static flag on all three clients, so the phone path and the WebSocket
        // paths agree.
        AsrStreamClient.llmTranslate = llmTranslate;
        AsrWsRequest2.llmTranslate = llmTranslate;
        AsrWsClient.llmTranslate = llmTranslate;
    }

    @Override
    public void enableSpeakerSeparate(boolean flag) {
        // AsrStreamClient holds a static flag, while the other two hold per-instance flags, so
        // their shared instances are created here if missing to carry the setting.
        AsrStreamClient.speakerSeparate = flag;
        if (AsrWsRequest2.instance == null) {
            AsrWsRequest2.instance = new AsrWsRequest2();
        }
        AsrWsRequest2.instance.speakerSeparate = flag;
        if (AsrWsClient.instance == null) {
            AsrWsClient.instance = new AsrWsClient();
        }
        AsrWsClient.instance.speakerSeparate = flag;
    }

    @Override
    public boolean isConnected() {
        return AppConfig.getInstance(context).connected;
    }

    @Override
    public void setDeviceTranslateChannelLanguage(LanguageType leftSourceLanguageType, LanguageType leftTargetLanguageType, LanguageType rightSourceLanguageType, LanguageType rightTargetLanguageType) {
        AsrBtDataManager2 manager = AsrBtDataManager2.getInstance();
        // Each null type leaves that channel's language unchanged; dualChannelActive is set to
        // true in every case, and nothing in this class sets it back to false.
        if (leftSourceLanguageType != null) {
            manager.leftSourceLanguage = leftSourceLanguageType.getLanguage();
        }
        if (leftTargetLanguageType != null) {
            manager.leftTargetLanguage = leftTargetLanguageType.getLanguage();
        }
        if (rightSourceLanguageType != null) {
            manager.rightSourceLanguage = rightSourceLanguageType.getLanguage();
        }
        if (rightTargetLanguageType != null) {
            manager.rightTargetLanguage = rightTargetLanguageType.getLanguage();
        }
        manager.dualChannelActive = true;
    }

    @Override
    public void setDeviceTranslateLanguage(LanguageType sourceLanguageType, LanguageType targetLanguageType) {
        AsrBtDataManager2 manager = AsrBtDataManager2.getInstance();
        // Both types are dereferenced without a null check.
        manager.sourceLanguage = sourceLanguageType.getLanguage();
        manager.targetLanguage = targetLanguageType.getLanguage();
    }

    @Override
    public void startPlayTtsAudio(int ttsDialogId) {
        DecoderRegistry manager = DecoderRegistry.getInstance();
        SobLog.d("VoiceChatBtDataManager", "startPlayAudio ttsDialogId -> " + ttsDialogId);
        SobLog.d("VoiceChatBtDataManager", "MSG_TTS_START--, current dialogId -> " + manager.dialogId + "" + ttsDialogId);
        int dialogId = manager.dialogId;
        // The command is sent only when ttsDialogId matches the current DecoderRegistry.dialogId,
        // so a stale id is ignored; start sets ttsPlaying and sends lead byte 8.
        if (dialogId == ttsDialogId) {
            manager.ttsPlaying = true;
            byte[] idBytes = ByteTools.little_intToByte(dialogId, 4);
            ChatEventDispatcher.getInstance().sendData(74, ByteTools.concatAll(new byte[]{8}, idBytes));
        }
    }

    @Override
    public void stopPlayTtsAudio(int ttsDialogId) {
        DecoderRegistry manager = DecoderRegistry.getInstance();
        SobLog.d("VoiceChatBtDataManager", "stopPlayAudio ttsDialogId -> " + ttsDialogId);
        SobLog.d("VoiceChatBtDataManager", "MSG_TTS_END--, current dialogId -> " + manager.dialogId + "" + ttsDialogId);
        int dialogId = manager.dialogId;
        // Same dialog-id match as start; stop sends lead byte 10 and leaves ttsPlaying as it is.
        if (dialogId == ttsDialogId) {
            byte[] idBytes = ByteTools.little_intToByte(dialogId, 4);
            ChatEventDispatcher.getInstance().sendData(74, ByteTools.concatAll(new byte[]{10}, idBytes));
        }
    }

    @Override
    public void cancleFileTask() {

    }

    @Override
    public void translateByText(String text, LanguageType orgLanguage, LanguageType tarLanguage, ITextSummaryCallback callback) {
        // 文本翻译
        if (HttpClientManager.getInstance().starting) {
            if (callback != null) {
                callback.onError(1001, "有任务进行中");
            }
            return;
        }
        if (!hasAuthentication()) {
            if (callback != null) {
                callback.onError(1002, "Not Authentication");
            }
            return;
        }
        // HttpClientManager runs one task at a time: starting is checked first, with code 1001,
        // and set true here before auth loads; the same flag gates summaryByText. The translate
        // fields are set only on this path, and summaryByText does not reset them.
        HttpClientManager manager = HttpClientManager.getInstance();
        TranslateCallbackAdapter adapter = new TranslateCallbackAdapter(callback);
        manager.starting = true;
        manager.callback = adapter;
        manager.translateMode = true;
        manager.targetLanguage = tarLanguage;
        manager.sourceLanguage = orgLanguage;
        AuthInfoLoader.loadAuthInfo(manager.context, new SummaryRequestTask(manager, text));
    }

    @Override
    public void cancleTranslateSplit() {
        TranslateRequestManager manager = TranslateRequestManager.getInstance();
        // Cancels whatever stream is stored in the shared TranslateRequestManager's eventSource,
        // then clears it; cancleSummaryBytext does the same.
        RealEventSource eventSource = manager.eventSource;
        if (eventSource != null) {
            eventSource.cancel();
            manager.eventSource = null;
        }
    }

    @Override
    public void translateBytextWithSplit(String text, LanguageType orgLanguage, LanguageType tarLanguage, ISplitRequestCallback callback) {
        if (!hasAuthentication()) {
            if (callback != null) {
                callback.onError(1002, "Not Authentication");
            }
            return;
        }
        // Only the authentication check happens here; TranslateRequestManager does the rest.
        TranslateRequestManager.getInstance().translate(text, orgLanguage, tarLanguage, callback);
    }

    @Override
    public void setBtMsgCallBack(BtMsgCallback btMsgCallback) {
        AiAgentSdk.getInstance().setBtMsgCallback(btMsgCallback);
    }

    @Override
    public void startA2DPTranslate(LanguageType fromLanguageType, LanguageType toLanguageType) {
        // Stores the languages, then sends id 72 with an empty payload; stopA2DPTranslate sends
        // the identical empty command.
        setDeviceTranslateLanguage(fromLanguageType, toLanguageType);
        SobLog.d("AsrBtDataManager", "");
        ChatEventDispatcher.getInstance().sendData(72, new byte[]{});
    }

    @Override
    public void stopA2DPTranslate() {
        SobLog.d("AsrBtDataManager", "");
        ChatEventDispatcher.getInstance().sendData(72, new byte[]{});
    }

    @Override
    public boolean hasAuthentication() {
        // Reads the static flag that initBtHandler resets; it is not tied to the connection state.
        return AppConfig.authenticated;
    }

    @Override
    public void extracTraveInfoByText(String text, ISplitRequestCallback callback) {
        if (!hasAuthentication()) {
            if (callback != null) {
                callback.onError(1002, "Not Authentication");
            }
            return;
        }
        TranslateRequestManager manager = TranslateRequestManager.getInstance();
        // The callback is stored on the shared manager before auth loads, so a later call replaces
        // it.
        manager.callback = callback;
        AuthInfoLoader.loadAuthInfo(manager.context, new TravelInfoAuthCallback(manager, text));
    }

    @Override
    public void summaryByText(String text, LanguageType languageType, ITextSummaryCallback callback) {
        SobLog.d(TAG, "summaryByText--" + text + "--" + HttpClientManager.getInstance().starting);
        if (HttpClientManager.getInstance().starting) {
            if (callback != null) {
                callback.onError(1001, "有任务进行中");
            }
            return;
        }
        if (!hasAuthentication()) {
            if (callback != null) {
                callback.onError(1002, "Not Authentication");
            }
            return;
        }
        // Same single-task gate as translateByText, but translateMode and the languages are not
        // set here.
        HttpClientManager manager = HttpClientManager.getInstance();
        SummaryCallbackAdapter adapter = new SummaryCallbackAdapter(callback);
        manager.starting = true;
        manager.callback = adapter;
        AuthInfoLoader.loadAuthInfo(manager.context, new SummaryRequestTask(manager, text));
    }

    @Override
    public void cancleSummaryBytext() {
        TranslateRequestManager manager = TranslateRequestManager.getInstance();
        RealEventSource eventSource = manager.eventSource;
        if (eventSource != null) {
            eventSource.cancel();
            manager.eventSource = null;
        }
    }

    @Override
    public void summaryBytextWithSplit(String text, ISplitRequestCallback callback) {
        if (!hasAuthentication()) {
            if (callback != null) {
                callback.onError(1002, "Not Authentication");
            }
            return;
        }
        TranslateRequestManager manager = TranslateRequestManager.getInstance();
        // Shares TranslateRequestManager.callback with the split translation and travel-info
        // calls; each new call replaces it.
        manager.callback = callback;
        AuthInfoLoader.loadAuthInfo(manager.context, new LlmStreamRequester(manager, text));
    }

    @Override
    public void startTextToImage(String prompt, int width, int height, int chainCount, ITextToImageCallback callback) {
        // Text-to-image calls go straight to TextToImageManager, with none of the authentication
        // checks used elsewhere here.
        TextToImageManager.getInstance().startTextToImage(prompt, width, height, chainCount, callback);
    }

    @Override
    public void queryByTaskId(String taskId, ITextToImageCallback callback) {
        TextToImageManager.getInstance().queryByTaskId(taskId, callback);
    }

    @Override
    public void cancelTextToImage(String prompt) {
        TextToImageManager.getInstance().cancelTextToImage(prompt);
    }
}
