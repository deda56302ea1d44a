/*
 * Connects a Bluetooth audio device to streaming speech recognition. Public methods build short
 * command payloads and send them to the device. handMsg posts the device's replies and its own
 * requests onto a private looper thread, which picks a case by payload data type. A confirmed
 * start opens record files, reads the Opus frame sizes and starts one mono recognition request, or
 * one request per channel for a stereo call. Incoming audio is buffered, then sent to recognition
 * and the decoder, and three callbacks parse the recognition JSON for the app and the device.
 */
package com.pellanex.sdk.core.asr;

import com.garnevo.sdk.resp.AsrRes;
import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;

import util.Logger;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pellanex.sdk.api.IFileDownLoadCallback;
import com.pellanex.sdk.api.IGetFileCallback;
import com.pellanex.sdk.api.ISpeechProcessingCallback;
import com.garnevo.sdk.api.OnDeviceRecordStateListener;
import com.pellanex.sdk.common.utils.ByteTools;
import com.pellanex.sdk.core.AiAgentSdk;
import com.pellanex.sdk.core.asr.callback.IWsAsrCallback;
import com.pellanex.sdk.core.device.bt.BleMsgManager;
import com.pellanex.sdk.core.device.bt.ConnectedDeviceManager;
import com.pellanex.sdk.core.device.bt.entity.BleData;
import com.pellanex.sdk.core.device.bt.entity.BlePayload;
import com.pellanex.sdk.core.ntp.NtpTimeSync;
import com.pellanex.sdk.core.opus.BaseOpusDecoder;
import com.pellanex.sdk.req.LanguageType;
import com.pellanex.sdk.req.OpusExtraInfo;
import com.garnevo.sdk.req.TTsFormat;
import com.garnevo.sdk.req.TTsType;
import com.pellanex.sdk.resp.DeviceAudioFile;

import logging.BuilderLogger;
import logging.ExceptionLogger;
import logging.MessageLogger;
import logging.StarBurstSdk;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Shared state for one recording session at a time. The caller's thread writes the options and the
 * looper thread reads them when the device confirms a start. The looper thread also owns the
 * buffers, streams and flags while audio flows.
 */
public class AsrBtDataManager {
    private final String TAG = "AsrBtDataManager";

    /**
     * Created and started by init. Its run method creates mAsrMsgHandler.
     */
    private AsrMsgLooperThread asrMsgLooperThread;
    /**
     * Bound to the looper thread. It stays null until that thread has run, and handMsg drops
     * messages while it is null.
     */
    private Handler mAsrMsgHandler;
    /**
     * App-level listener. Every use is null-checked, so results and errors are dropped when none
     * is set.
     */
    private ISpeechProcessingCallback callback;
    private IGetFileCallback fileCallback;//获取文件
    private IFileDownLoadCallback iFileDownLoadCallback;//下载文件
    private String recordFilePath;//录音文件路径
    private OutputStream recordFileStream;//录音文件输出流
    private boolean isStart = false;
    /**
     * Grows with every MSG_AUDIO_DATA chunk until the size threshold computed there is reached.
     * Each start or stop message resets it.
     */
    private byte[] fireAudioCache = new byte[0];//录音实时通话缓存
    /**
     * Collects decoded interleaved 16-bit stereo PCM until 15360 bytes (240 ms) are available for
     * splitting.
     */
    private byte[] fireStereoPCM16Cache = new byte[0];//录音实时通话缓存
    /**
     * Holds the chunks stored for the current download. They are written to disk when the end
     * message reports success.
     */
    private byte[] fileAudioB = new byte[0];//设备文件下载缓存
    private DeviceAudioFile downLoadFile;//设备文件的表示
    /**
     * Filled by an accepted start message and returned by getAudioConfig. Stop and release reset
     * it to empty.
     */
    private byte[] audioConfig = new byte[0];
    private int recordType = 0;//0默认空闲,1主动录音,2通话录音
    private int audioChannels = 1;//录音模式,1单声道,2双声道
    /**
     * Defaults of 40 encoded bytes and 320 samples per frame. An accepted start message overwrites
     * them from data[3] and little-endian data[4..5]. Their ratio sets the buffering threshold for
     * encoded audio.
     */
    private int opusInputPackageSize = 20 * 2;
    private int opusOutputPackageSize = 160 * 2;
    /**
     * Amount of audio gathered before each send. At 16 kHz 16-bit this is 240 * 16000 / 1000 * 2 =
     * 7680 PCM bytes per channel.
     */
    private int audioSendIntervalMs = 240;

    /**
     * Created on the first stereo start and reused afterwards. Each request is started with its
     * own channel callback.
     */
    private AsrWsRequest leftAsrWsRequest;
    private AsrWsRequest rightAsrWsRequest;
    private String recordFilePathL;
    private String recordFilePathR;
    private OutputStream recordFileStreamL;
    private OutputStream recordFileStreamR;
    private boolean isTTS = false;//是否需要tts
    private boolean isTranslate = false;//是否需要双语翻译
    private float ttsSpeed = 1.0f;//tts语速
    private TTsFormat tTsFormat = TTsFormat.MP3;//tts格式
    private TTsType tTsType = TTsType.STREAM;//tts类型
    private String ttsSpeaker;//音色

    // 是否双声道
    private int mCallChannelCount = 1;

    /**
     * Clears the translation and TTS flags, so a session started here never asks for translation
     * unless an A2DP start sets recordType 3. Sends a 7-byte payload: command byte, 1, four zero
     * bytes, channel count. Example: recordType 2 with two channels sends {12, 1, 0, 0, 0, 0, 2},
     * and any other recordType sends command 0. Recording only begins when the device answers
     * through handMsg.
     */
    public void startDeviceRecord(int recordType, String savePath) {
        Logger.logDebugTag(TAG, "startDeviceRecord--");
        // Not authenticated gives error 1002 and Bluetooth not initialised gives 1003. Nothing is
        // sent and no fields change in either case.
        if (!StarBurstSdk.getInstance().getStarBurstClientApi().hasAuthentication()) {
            if (callback != null) {
                callback.onError(1002, "Not Authentication");
            }

            return;
        }
        if (!BleMsgManager.getInstance().btInitSuccess) {
            if (callback != null) {
                callback.onError(1003, "Device Not Init");
            }

            return;
        }

        // Drops any partial stereo PCM left from a previous session, so the first split of the new
        // session starts on fresh data.
        fireStereoPCM16Cache = new byte[0];
        this.isTranslate = false;
        this.isTTS = false;
        // A non-empty savePath replaces the generated raw record file name when the start message
        // opens files. Stop clears it.
        this.savePath = savePath;
        byte type = 0;//会议录音
        if (recordType == 1) {
            type = 0;
        } else if (recordType == 2) {
            type = 12;//通话录音
        }

        int index = 0;
        byte[] header = new byte[2];
        header[index++] = type;
        header[index++] = 1;

        byte[] levelBs = new byte[5];
        levelBs[4] = (byte) (mCallChannelCount & 0xFF);

        byte[] bytes = ByteTools.concatAll(
                header,
                levelBs
        );

        BleCommandSender.send(BleMsgManager.getInstance(), 72, bytes);
    }

    /**
     * Same as the full overload with no speaker voice.
     */
    public void startDeviceRecord(int recordType, boolean isTranslate, LanguageType fromLanguage, LanguageType toLanguage, boolean isTTS, TTsFormat tTsFormat, TTsType tTsType, float ttsSpeed, String savePath) {
        startDeviceRecord(recordType, isTranslate, fromLanguage, toLanguage, isTTS, tTsFormat, tTsType, null, ttsSpeed, savePath);
    }


    /**
     * Definite recognition sentences of the current mono session. Socket close and each accepted
     * start clear it.
     */
    private final List<String> ttsTextMap = new ArrayList<>();
    /**
     * Definite translated sentences of the mono session. Each one is added after the existing list
     * is joined.
     */
    private final List<String> translateList = new ArrayList<>();

    /**
     * Stores languages, translation and TTS options for the looper thread, which reads them when
     * the device confirms the start. Then sends the same 7-byte payload as the shorter overload.
     * fromLanguage and toLanguage are dereferenced, so both must be non-null. The checks above run
     * first, so a refused call leaves the earlier options in place.
     */
    public void startDeviceRecord(int recordType, boolean isTranslate, LanguageType fromLanguage, LanguageType toLanguage, boolean isTTS, TTsFormat tTsFormat, TTsType tTsType, String ttsSpeaker, float ttsSpeed, String savePath) {
        Logger.logDebugTag(TAG, "startDeviceRecord-2-");
        if (!StarBurstSdk.getInstance().getStarBurstClientApi().hasAuthentication()) {
            if (callback != null) {
                callback.onError(1002, "Not Authentication");
            }

            return;
        }
        if (!BleMsgManager.getInstance().btInitSuccess) {
            if (callback != null) {
                callback.onError(1003, "Device Not Init");
            }

            return;
        }

        this.fromLanguage = fromLanguage.getLanguage();
        this.toLanguage = toLanguage.getLanguage();
        this.isTranslate = isTranslate;
        this.isTTS = isTTS;
        this.tTsFormat = tTsFormat;
        this.tTsType = tTsType;
        this.ttsSpeaker = ttsSpeaker;
        this.savePath = savePath;
        this.ttsSpeed = ttsSpeed;
        byte type = 0;//会议录音
        if (recordType == 1) {
            type = 0;
        } else if (recordType == 2) {
            type = 12;//通话录音
        }

        int index = 0;
        byte[] header = new byte[2];
        header[index++] = type;
        header[index++] = 1;

        byte[] levelBs = new byte[5];
        levelBs[4] = (byte) (mCallChannelCount & 0xFF);

        byte[] bytes = ByteTools.concatAll(
                header,
                levelBs
        );

        BleCommandSender.send(BleMsgManager.getInstance(), 72, bytes);
    }

    private String savePath;

    /**
     * Builds the three recognition callbacks once. The first serves mono sessions. The other two
     * serve the left and right channels of a stereo call, which report to the app as channels 1
     * and 2.
     */
    public AsrBtDataManager() {
        iWsAsrCallback = new IWsAsrCallback() {
            @Override
            public void onAsrResult(String json) {
                MessageLogger.logConcatenated("json ==> ", json, TAG);
                try {
                    // A pre-parse picks out code 600001 messages. They carry TTS playback
                    // parameters, which are stored under their requestId for later TTS chunks and
                    // not treated as results. A parse failure here falls through to the normal
                    // path.
                    JsonObject jo = JsonParser.parseString(json).getAsJsonObject();
                    int code = jo.has("code") ? jo.get("code").getAsInt() : 0;
                    if (code == 600001) {
                        TtsPlayProtocol600001 protocol = new Gson().fromJson(json, TtsPlayProtocol600001.class);
                        if (protocol != null && !TextUtils.isEmpty(protocol.requestId)) {
                            TtsUtils.putTtsPlayParam(protocol.requestId, protocol);
                        }
                        return;
                    }
                } catch (Throwable ignored) {
                }


                // A null parse result is ignored. Any code other than 200 is reported to the app
                // as an error and ends processing of this message.
                AsrRes asrRes = new Gson().fromJson(json, AsrRes.class);
                if (null == asrRes) {
                    return;
                }
                if (asrRes.getCode() != 200) {
                    if (callback != null) {
                        callback.onError(asrRes.getCode(), asrRes.getMsg());
                    }

                    return;
                }

                // The last-package flag is reported before any text in the same message.
                if (asrRes.getLastPackage()) {
                    if (callback != null) {
                        callback.onLastPackage();
                    }
                }

                String originalResult = asrRes.getTextResult();
                // Definite sentences go into ttsTextMap, and partial and definite text both go to
                // the app and the device. Translate mode mirrors through the bilingual sync with
                // the original-text flag. Otherwise the plain sync is used with channel 0.
                if (!TextUtils.isEmpty(originalResult)) {
                    Boolean definite = asrRes.isDefinite();
                    if (definite) {
                        ttsTextMap.add(originalResult);
                    }

                    resultTogether(ttsTextMap);
                    if (callback != null) {
                        callback.onRecognizeText(asrRes);
                        if (asrResultType == 1) {

                        }
                    }

                    if (isTranslate) {
                        BleMsgManager.getInstance().synchronizedMsgToDevice1(true, originalResult, definite, asrRes.getDefiniteIndex(), 0, 1);
                    } else {
                        BleMsgManager.getInstance().synchronizedMsgToDevice0(originalResult, 0, definite, asrRes.getDefiniteIndex(), 0, 1);
                    }

                    // asrCache holds the sentence still being refined. It empties once the result
                    // becomes definite.
                    if (definite) {
                        asrCache = "";
                    } else {
                        asrCache = originalResult;
                    }
                }

                if (asrRes.getSpeakerResult() != null && !asrRes.getSpeakerResult().isEmpty()) {
                    if (callback != null) {
                        callback.onSpeakerResult(asrRes);
                    }
                }

                AsrRes.TranslateResultDTO translateResult = asrRes.getTranslateResult();
                if (translateResult != null) {
                    Boolean definite = translateResult.isDefinite();
                    String text = translateResult.getText();
                    if (!TextUtils.isEmpty(text)) {
                        resultTogether(translateList);
                        if (definite) {
                            translateList.add(text);
                        }
                        if (callback != null) {
                            callback.onTranslateText(asrRes);
                        }

                        // 只向设备同步新增部分，缓存保留完整译文
                        String sendText = text;
                        // Example: with transCache "Hello" and text "Hello world", only " world"
                        // is sent. If the new text does not start with the cache, the whole text
                        // is sent. The cache then takes the full new text, even after a definite
                        // result.
                        if (!TextUtils.isEmpty(transCache)) {
                            if (text.startsWith(transCache)) {
                                sendText = text.substring(transCache.length());
                            }
                        }
                        transCache = text;
                        BleMsgManager.getInstance().synchronizedMsgToDevice1(false, sendText, definite, translateResult.getDefiniteIndex(), 0, 1);
                    }
                }

                AsrRes.TtsResultDTO ttsResult = asrRes.getTtsResult();
                Logger.logDebugTag(TAG, "ttsResult--" + ttsResult);
                if (ttsResult != null) {
                    String streamPiece = ttsResult.getStreamPiece();
                    // Each TTS piece is Base64 audio. Playback defaults to 16000 Hz and an empty
                    // bit string. A 600001 message stored under the same requestId replaces both
                    // after normalisation, and any lookup failure keeps the defaults.
                    byte[] ttsBytes = Base64.decode(streamPiece, Base64.DEFAULT);

                    int playSampleRate = 16000;
                    String playBit = "";
                    try {
                        String requestId = asrRes.getRequestId();
                        if (!TextUtils.isEmpty(requestId)) {
                            TtsPlayProtocol600001 param = TtsUtils.getTtsPlayParam(requestId);
                            if (param != null) {
                                playSampleRate = TtsUtils.normalizeSampleRate(param.playAudioSampleRate);
                                playBit = TtsUtils.normalizePlayBit(param.playAudioBit);
                            }
                        }
                    } catch (Throwable ignored) {
                    }

                    if (callback != null) {
                        Logger.logDebugTag(TAG, "ttsResult.getTranslateIndex()--" + ttsResult.getTranslateIndex());
                        // A missing translate index is reported as -1.
                        callback.onTtsResult(ttsResult.getTranslateIndex() != null ? ttsResult.getTranslateIndex() : -1, ttsBytes, playSampleRate, playBit);
                    }
                }

            }

            @Override
            public void onEnd() {

            }

            // Clears the per-session text state so the next mono session starts fresh, then
            // notifies the app.
            @Override
            public void onClose() {
                ttsTextMap.clear();
                asrCache = "";
                transCache = "";
                if (callback != null) {
                    callback.onClose();
                }

            }

            @Override
            public void onError(int code, String error) {
                if (callback != null) {
                    callback.onError(code, error);
                }

            }
        };


        // Left-channel handler. It reports through the stereo callback methods with channel 1 and
        // has no 600001 pre-parse, so TTS chunks carry no playback parameters. Only definite text
        // is mirrored to the device, and only when not translating. Translations reach the app
        // only.
        iWsAsrCallbackLeft = new IWsAsrCallback() {
            @Override
            public void onAsrResult(String json) {
                Logger.logDebugTag(TAG, "iWsAsrCallbackLeft--json ==> " + json);

                AsrRes asrRes = new Gson().fromJson(json, AsrRes.class);
                if (null == asrRes) {
                    return;
                }

                if (asrRes.getCode() != 200) {
                    if (callback != null) {
                        callback.onError(asrRes.getCode(), asrRes.getMsg());
                    }

                    return;
                }

                String originalResult = asrRes.getTextResult();
                if (!TextUtils.isEmpty(originalResult)) {
                    Boolean definite = asrRes.isDefinite();
                    if (callback != null) {
                        callback.onStereoRecognizeText(1, asrRes);
                    }

                    if (definite) {
                        if (!isTranslate) {
                            BleMsgManager.getInstance().synchronizedMsgToDevice0(originalResult, 1, definite, asrRes.getDefiniteIndex(), 0, 1);
                        }

                    }
                }

                if (asrRes.getSpeakerResult() != null && !asrRes.getSpeakerResult().isEmpty()) {
                    if (callback != null) {
                        callback.onStereoSpeakerResult(1, asrRes);
                    }
                }

                AsrRes.TranslateResultDTO translateResult = asrRes.getTranslateResult();
                if (translateResult != null) {
                    Boolean definite = translateResult.isDefinite();
                    String text = translateResult.getText();
                    if (!TextUtils.isEmpty(text)) {

                        if (callback != null) {
                            callback.onStereoTranslateText(1, asrRes);
                        }


                    }
                }

                AsrRes.TtsResultDTO ttsResult = asrRes.getTtsResult();
                Logger.logDebugTag(TAG, "ttsResult--" + ttsResult);
                if (ttsResult != null) {
                    String streamPiece = ttsResult.getStreamPiece();
                    byte[] ttsBytes = Base64.decode(streamPiece, Base64.DEFAULT);

                    if (callback != null) {
                        Logger.logDebugTag(TAG, "ttsResult.getTranslateIndex()--" + ttsResult.getTranslateIndex());

                        callback.onStereoTtsResult(1, ttsResult.getTranslateIndex() != null ? ttsResult.getTranslateIndex() : -1, ttsBytes);
                    }
                }

            }

            @Override
            public void onEnd() {

            }

            // The left channel does not forward close. Only the right channel's onClose reaches
            // the app, so a stereo session reports close once.
            @Override
            public void onClose() {

            }

            @Override
            public void onError(int code, String error) {
                if (callback != null) {
                    callback.onError(code, error);
                }

            }
        };


        // Right-channel handler, the same as the left but tagged 2. Its onClose is the one that
        // reaches the app.
        iWsAsrCallbackRight = new IWsAsrCallback() {
            @Override
            public void onAsrResult(String json) {
                Logger.logDebugTag(TAG, "iWsAsrCallbackRight--json ==> " + json);
                AsrRes asrRes = new Gson().fromJson(json, AsrRes.class);
                if (null == asrRes) {
                    return;
                }

                if (asrRes.getCode() != 200) {
                    if (callback != null) {
                        callback.onError(asrRes.getCode(), asrRes.getMsg());
                    }

                    return;
                }

                String originalResult = asrRes.getTextResult();
                if (!TextUtils.isEmpty(originalResult)) {
                    Boolean definite = asrRes.isDefinite();
                    if (callback != null) {
                        callback.onStereoRecognizeText(2, asrRes);
                    }

                    if (definite) {


                        if (!isTranslate) {
                            BleMsgManager.getInstance().synchronizedMsgToDevice0(originalResult, 2, definite, asrRes.getDefiniteIndex(), 0, 1);
                        }

                    }
                }

                if (asrRes.getSpeakerResult() != null && !asrRes.getSpeakerResult().isEmpty()) {
                    if (callback != null) {
                        callback.onStereoSpeakerResult(2, asrRes);
                    }
                }

                AsrRes.TranslateResultDTO translateResult = asrRes.getTranslateResult();
                if (translateResult != null) {
                    Boolean definite = translateResult.isDefinite();
                    String text = translateResult.getText();
                    if (!TextUtils.isEmpty(text)) {


                        if (callback != null) {
                            callback.onStereoTranslateText(2, asrRes);
                        }


                    }
                }

                AsrRes.TtsResultDTO ttsResult = asrRes.getTtsResult();
                Logger.logDebugTag(TAG, "ttsResult--" + ttsResult);
                if (ttsResult != null) {
                    String streamPiece = ttsResult.getStreamPiece();
                    byte[] ttsBytes = Base64.decode(streamPiece, Base64.DEFAULT);

                    if (callback != null) {
                        Logger.logDebugTag(TAG, "ttsResult.getTranslateIndex()--" + ttsResult.getTranslateIndex());

                        callback.onStereoTtsResult(2, ttsResult.getTranslateIndex() != null ? ttsResult.getTranslateIndex() : -1, ttsBytes);
                    }
                }
            }

            @Override
            public void onEnd() {

            }

            @Override
            public void onClose() {
                if (callback != null) {
                    callback.onClose();
                }

            }

            @Override
            public void onError(int code, String error) {
                if (callback != null) {
                    callback.onError(code, error);
                }

            }
        };


    }

    private String asrCache = "";
    private String transCache = "";

    /**
     * Used by mono sessions, and by both stereo channels unless setTranslateLanForChannels has set
     * useChannelLanguage.
     */
    private String fromLanguage = LanguageType.ZH_CN.getLanguage();
    private String toLanguage = LanguageType.EN_US.getLanguage();

    // 双声道独立翻译语言（左右声道可配置不同语言）
    private String leftFromLanguage = LanguageType.ZH_CN.getLanguage();
    private String leftToLanguage = LanguageType.EN_US.getLanguage();
    private String rightFromLanguage = LanguageType.EN_US.getLanguage();
    private String rightToLanguage = LanguageType.ZH_CN.getLanguage();
    private boolean useChannelLanguage = false; // 是否使用独立声道语言
    private int asrResultType = 0;

    private BaseOpusDecoder opusDecoder;

    private OnDeviceRecordStateListener onDeviceRecordStateListener;
    private final IWsAsrCallback iWsAsrCallback;
    private final IWsAsrCallback iWsAsrCallbackLeft;
    private final IWsAsrCallback iWsAsrCallbackRight;

    /**
     * Creates the shared instance on the first call and returns the same object after that.
     */
    public static AsrBtDataManager getInstance() {
        if (null == instance) {
            instance = new AsrBtDataManager();
        }
        return instance;
    }

    private static AsrBtDataManager instance;

    /**
     * Picks the feature id sent with each recognition request. Call record (2) and subtitle
     * translate (3) take priority over the translate flag. Example: recordType 1 with translation
     * gives the talk-translate id, and without translation the meeting-record id.
     */
    private static String resolveFeatureId(int recordType, boolean isTranslate) {
        if (recordType == 2) {
            return "feature_call_record";
        }
        if (recordType == 3) {
            return "feature_subtitle_translate";
        }
        if (isTranslate) {
            return "feature_talk_translate";
        }
        return "feature_meeting_record";
    }

    /**
     * Joins the entries in list order with no separator. An empty list gives an empty string.
     */
    private String resultTogether(List<String> list) {
        StringBuilder builder = new StringBuilder();
        for (String s : list) {
            builder.append(s);
        }
        return builder.toString();
    }

    /**
     * Remembers the target file and callback, then asks the device to stream that file. Null input
     * or uninitialised Bluetooth reports status 3 and sends nothing. Payload: 20, 0, channel byte
     * (3 for channel 1, 4 for channel 2, else 0), one type byte, one length byte, then the name.
     * For fileType 1 the stored file id bytes replace the encoded name. Chunks then arrive as
     * MSG_DOWNLOAD_FILE_DATA.
     */
    public void downLoadFile(DeviceAudioFile deviceAudioFile, IFileDownLoadCallback fileDownLoadCallback) {
        Logger.logDebugTag(TAG, "downLoadFile--" + new Gson().toJson(deviceAudioFile));
        if (deviceAudioFile == null) {
            if (fileDownLoadCallback != null) {
                fileDownLoadCallback.onStatusChange(3, "audioFile is null");
            }

            return;
        }

        if (!BleMsgManager.getInstance().btInitSuccess) {
            if (fileDownLoadCallback != null) {
                fileDownLoadCallback.onStatusChange(3, "Device is not init");
            }

            return;
        }
        this.downLoadFile = deviceAudioFile;
        this.iFileDownLoadCallback = fileDownLoadCallback;
        byte[] msgNameB = {AsrMsgLooperThread.MSG_DOWNLOAD_FILE, 0, 0};
        if (this.downLoadFile.getFileChannel() == 1) {
            msgNameB[2] = 0x03;
        } else if (this.downLoadFile.getFileChannel() == 2) {
            msgNameB[2] = 0x04;
        }
        byte[] nameB = this.downLoadFile.getFileName().getBytes();

        byte[] msgFileTypeB = ByteTools.int2Bytes(this.downLoadFile.getFileType(),1);
        if (this.downLoadFile.getFileType() == 1) {
            nameB = this.downLoadFile.getFileId();
        }
        byte[] msgNameLen = ByteTools.int2Bytes(nameB.length,1);

        byte[] concatAll = ByteTools.concatAll(
                msgNameB,
                msgFileTypeB,
                msgNameLen,
                nameB
        );
        BleCommandSender.send(BleMsgManager.getInstance(), 72, concatAll);
    }

    /**
     * Returns the field array itself, so callers see the reset to empty after a stop.
     */
    public byte[] getAudioConfig() {
        return audioConfig;
    }

    /**
     * Asks the device for its stored recordings with {30, index}, with index cast to one byte. The
     * answer arrives as MSG_GET_DEVICE_RECORD_REP and goes to fileCallback. Uninitialised
     * Bluetooth reports 1003 there instead.
     */
    public void getDeviceCacheRecord(int index) {
        if (!BleMsgManager.getInstance().btInitSuccess) {
            if (fileCallback != null) {
                fileCallback.onError(1003);
            }

            return;
        }
        byte[] msgData = {AsrMsgLooperThread.MSG_GET_DEVICE_RECORD, (byte) index};
        BleCommandSender.send(BleMsgManager.getInstance(), 72, msgData);
    }

    /**
     * Uses the payload's data type as Message.what, so the switch in handleMessage picks the case.
     * bleData and its payload must be non-null.
     */
    public void handMsg(BleData bleData) {
        if (null != mAsrMsgHandler) {
            Message message = mAsrMsgHandler.obtainMessage(bleData.getBlePayload().getDataType());
            message.obj = bleData;
            mAsrMsgHandler.sendMessage(message);
        }
    }

    /**
     * Starts the looper thread on the first call. Later calls do nothing while the thread object
     * exists.
     */
    public void init() {
        if (null == asrMsgLooperThread) {
            asrMsgLooperThread = new AsrMsgLooperThread();
            asrMsgLooperThread.start();
        }
    }

    public boolean isDeviceRecordTranslateEnabled() {
        return isTranslate;
    }


    public boolean isStart() {
        return isStart;
    }

    public int recordTypeGet() {
        return recordType;
    }

    /**
     * For a lost device. A pending download fails with status 3 and its state is cleared. A
     * running recording closes its streams and reports the raw file path, or null if the file is
     * missing or empty, then stops the shared mono request. audioConfig is always reset and state
     * 2 is reported for the current recordType.
     */
    public void release() {
        //文件下载过程中释放时，通知下载失败
        if (null != downLoadFile) {
            if (iFileDownLoadCallback != null) {
                iFileDownLoadCallback.onStatusChange(3, "device disconnect");
            }
            fileAudioB = new byte[0];
            downLoadFile = null;
        }

        if (isStart) {
            isStart = false;
            try {
                if (audioChannels == 1) {
                    if (null != recordFileStream) {
                        recordFileStream.flush();
                        recordFileStream.close();
                        recordFileStream = null;
                    }
                } else {
                    if (null != recordFileStream) {
                        recordFileStream.flush();
                        recordFileStream.close();
                        recordFileStream = null;
                    }

                    if (null != recordFileStreamL) {
                        recordFileStreamL.flush();
                        recordFileStreamL.close();
                        recordFileStreamL = null;
                    }

                    if (null != recordFileStreamR) {
                        recordFileStreamR.flush();
                        recordFileStreamR.close();
                        recordFileStreamR = null;
                    }
                }
            } catch (Exception e) {
                ExceptionLogger.logException(e, new StringBuilder("close record file error"), TAG);
            }


            // recordFilePath was set when the start message opened the record files.
            File recordFile = new File(recordFilePath);
            if (!(recordFile.exists() && recordFile.length() > 0)) {
                if (callback != null) {
                    callback.onStop(null);
                    callback.onFileSaved(null);

                }
            } else {
                if (callback != null) {
                    callback.onStop(recordFilePath);
                    callback.onFileSaved(recordFilePath);

                }
            }

            AsrWsRequest.getInstance().stop();
        }
        audioConfig = new byte[0];
        if (onDeviceRecordStateListener != null) {
            onDeviceRecordStateListener.onStateChange(recordType, 2);
        }
    }


    /**
     * Writes bytes over any existing content and returns the path, or the exception message on
     * failure. The default name is the NTP-adjusted time plus .opus under cache/. fileType 1 uses
     * device/<downloaded name>.opus and returns "invalid file name" if it resolves outside
     * device/. A non-empty savePath replaces either path. Only fileType 0 calls onFileSaved and
     * then onStop.
     */
    public String saveFile(byte[] bytes, int fileType) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
        Date date = new Date(NtpTimeSync.getAdjustedTime());
        String nameTime = formatter.format(date);
        String fileName = StringConcat.concat(nameTime, ".opus");

        String filePath = AiAgentSdk.getInstance().getSdkPath() + "cache/" + fileName;
        if (fileType == 1) {
            //设备文件
            String deviceDir = AiAgentSdk.getInstance().getSdkPath() + "device/";
            // Requires downLoadFile to be set, as it is while a download is in progress.
            filePath = deviceDir + downLoadFile.getFileName() + ".opus";
            // The containment check applies only when no savePath will replace this path.
            if (TextUtils.isEmpty(savePath) && !isInsideDir(deviceDir, filePath)) {
                Logger.logDebugTag(TAG, "saveFile--invalid file name");
                return "invalid file name";
            }
        }

        if (!TextUtils.isEmpty(savePath)) {
            filePath = savePath;
        }

        File f = new File(filePath);
        if (!f.exists()) {
            f.getParentFile().mkdirs();
        }
        try {
            if (!f.exists()) {
                boolean fileFlag = f.createNewFile();
            }
            try (OutputStream fileStream = new FileOutputStream(filePath)) {
                fileStream.write(bytes);
                fileStream.flush();
            }

            if (fileType == 0 && callback != null) {
                callback.onFileSaved(filePath);
                callback.onStop(filePath);
            }
            Logger.logDebugTag(TAG, "saveFile--" + filePath);


            return filePath;
        } catch (Exception e) {
            Logger.logDebugTag(TAG, "saveLog--" + e.getMessage());
            return e.getMessage();
        }
    }

    /**
     * Compares canonical paths, so "." and ".." segments are resolved first. Example: dir
     * "/sdk/device/" and path "/sdk/device/../x.opus" give "/sdk/x.opus", which lacks the
     * "/sdk/device/" prefix and fails. Appending the separator also rejects a sibling like
     * "/sdk/device2/a". Any IOException counts as outside.
     */
    private static boolean isInsideDir(String dir, String path) {
        try {
            String base = new File(dir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Appends instead of overwriting. Calls within the same second with the same index therefore
     * grow one file named <time><index>.pcm under cache/. Returns the path, or the exception
     * message on failure.
     */
    public String saveFilePcm(byte[] bytes, String index) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
        Date date = new Date(NtpTimeSync.getAdjustedTime());
        String nameTime = formatter.format(date);
        String fileName = nameTime + index + ".pcm";

        String filePath = AiAgentSdk.getInstance().getSdkPath() + "cache/" + fileName;


        File f = new File(filePath);
        if (!f.exists()) {
            f.getParentFile().mkdirs();
        }
        try {
            if (!f.exists()) {
                boolean fileFlag = f.createNewFile();
            }
            try (OutputStream fileStream = new FileOutputStream(filePath, true)) {
                fileStream.write(bytes);
                fileStream.flush();
            }


            Logger.logDebugTag(TAG, "saveFilePcm--" + filePath);


            return filePath;
        } catch (Exception e) {
            Logger.logDebugTag(TAG, "saveLog--" + e.getMessage());
            return e.getMessage();
        }
    }



    public void setAsrCallBack(ISpeechProcessingCallback callback) {
        this.callback = callback;
    }

    public void setAsrResultType(int asrResultType) {
        this.asrResultType = asrResultType;
    }

    /**
     * 设置通话录音双声道
     *
     * @param callChannelCount
     */
    public void setCallChannelCount(int callChannelCount) {
        this.mCallChannelCount = callChannelCount;
    }


    public void setFileCallback(IGetFileCallback fileCallback) {
        this.fileCallback = fileCallback;
    }


    public void setOnDeviceRecordStateListener(OnDeviceRecordStateListener onDeviceRecordStateListener) {
        this.onDeviceRecordStateListener = onDeviceRecordStateListener;
    }

    /**
     * Replaces the decoder and attaches a listener that ignores decode errors and successes. The
     * argument must be non-null. setPcmDataListener must run afterwards, and each start message
     * calls it.
     */
    public void setOpusDecoder(BaseOpusDecoder opusDecoder) {
        this.opusDecoder = opusDecoder;
        this.opusDecoder.setDecoderStateListener(new BaseOpusDecoder.DecoderStateListener() {
            @Override
            public void onDecoderError(int sequence, int subSequence, int code, @NonNull String error) {

            }

            @Override
            public void onDecoderSucceeded(int sequence, int subSequence) {

            }
        });

    }

    /**
     * Registers PCM output handling on the current decoder. With no decoder it only logs, so
     * stereo audio then never reaches the channel requests.
     */
    public void setPcmDataListener() {
        if (opusDecoder == null) {
            Logger.logDebugTag(TAG, "opusDecoder is null");
            return;
        }

        opusDecoder.setPCMDataListener(new BaseOpusDecoder.PcmDataListener() {
            @Override
            public void onIntensityData(int se, float[][] decibels) {
                // Intensity data is forwarded only while a session is running.
                if (callback != null && isStart) {
                    callback.onIntensityData(se, decibels);
                }
            }

            @Override
            public void onStereoData(int se, int subSequence, @NonNull byte[] pcmData) {
                fireStereoPCM16Cache = ByteTools.concatAll(fireStereoPCM16Cache, pcmData);
                IntAppendLogger.appendIntAndLog(new StringBuilder("onStereoData-cachePcm-"), fireStereoPCM16Cache.length, TAG);
                // Threshold: 240 * 16000 / 1000 * 2 * 2 = 15360 bytes, i.e. 240 ms of 16-bit 16
                // kHz stereo. Smaller amounts wait for the next decoded chunk.
                if (fireStereoPCM16Cache.length < audioSendIntervalMs * 16000 / 1000 * 2 * 2) {
                    return;
                }

                // 分离双声道
                byte[][] stereoData = splitStereoPCM16(fireStereoPCM16Cache);
                // Null means the buffered length is not a multiple of 4. The buffer is kept and
                // grows with the next chunk until it splits evenly.
                if (stereoData == null) {
                    return;
                }
                byte[] leftPcm = stereoData[0];
                byte[] rightPcm = stereoData[1];

                // Each channel goes both to its recognition request and to its own PCM file. A
                // file write failure is logged and does not stop recognition.
                if (leftPcm.length > 0) {
                    if (leftAsrWsRequest != null) {
                        leftAsrWsRequest.data(leftPcm);
                    }
                    try {
                        if (recordFileStreamL != null && leftPcm != null) {
                            recordFileStreamL.write(leftPcm);
                        }
                    } catch (Exception e) {
                        ExceptionLogger.logException(e, new StringBuilder("write record stream failed"), TAG);
                    }
                }

                if (rightPcm.length > 0) {
                    if (rightAsrWsRequest != null) {
                        rightAsrWsRequest.data(rightPcm);
                    }
                    try {
                        if (recordFileStreamR != null && rightPcm != null) {
                            recordFileStreamR.write(rightPcm);
                        }
                    } catch (Exception e) {
                        ExceptionLogger.logException(e, new StringBuilder("write record stream failed"), TAG);
                    }
                }

                // Cleared only after both channels are handled, so each batch is sent exactly
                // once.
                fireStereoPCM16Cache = new byte[0];
            }

        });
    }


    /**
     * 设置翻译语种
     * @param fromLanguage
     * @param toLanguage
     */
    public void setTranslateLan(LanguageType fromLanguage, LanguageType toLanguage) {
        this.fromLanguage = fromLanguage.getLanguage();
        this.toLanguage = toLanguage.getLanguage();
    }

    /**
     * 设置双声道独立翻译语言
     * 左声道配置: leftFromLanguage -> leftToLanguage
     * 右声道配置: rightFromLanguage -> rightToLanguage
     */
    public void setTranslateLanForChannels(LanguageType leftFrom, LanguageType leftTo,
                                           LanguageType rightFrom, LanguageType rightTo) {
        if (leftFrom != null) this.leftFromLanguage = leftFrom.getLanguage();
        if (leftTo != null) this.leftToLanguage = leftTo.getLanguage();
        if (rightFrom != null) this.rightFromLanguage = rightFrom.getLanguage();
        if (rightTo != null) this.rightToLanguage = rightTo.getLanguage();
        this.useChannelLanguage = true;
    }

    /**
     * Sends {48, 1}. The device's response starts a recordType 3 session, which always asks
     * recognition for translation.
     */
    public void startA2DPTranslate() {
        Logger.logDebugTag(TAG, "");
        byte[] msgData = {AsrMsgLooperThread.MSG_START_A2DP_TRANSLATE, 1};
        BleCommandSender.send(BleMsgManager.getInstance(), 72, msgData);
    }

    /**
     * Sends {50, 0}, the same command byte stopDeviceRecord uses for type 3.
     */
    public void stopA2DPTranslate() {
        Logger.logDebugTag(TAG, "");
        byte[] msgData = {AsrMsgLooperThread.MSG_STOP_A2DP_TRANSLATE, 0};
        BleCommandSender.send(BleMsgManager.getInstance(), 72, msgData);
    }

    /**
     * Maps type 1 to 2, type 3 to 50 and any other value to 14, then sends {command, 0}. Files
     * close and callbacks fire only when the device's stop reply or stop message arrives.
     */
    public void stopDeviceRecord(int type) {
        Logger.logDebugTag(TAG, "stopDeviceRecord, type = " + type);
        if (!BleMsgManager.getInstance().btInitSuccess) {
            if (callback != null) {
                callback.onError(1003, "Device Not Init");
            }

            return;
        }
        byte msgStop;
        if (type == 1) {
            msgStop = 2;
        } else if (type == 3) {
            msgStop = 50;//看词录音
        } else {
            msgStop = 14;//通话录音
        }


        int index = 0;
        byte[] header = new byte[2];
        header[index++] = msgStop;
        header[index++] = 0;


        BleCommandSender.send(BleMsgManager.getInstance(), 72, header);
    }

    /**
     * Runs a looper and handles every device message posted by handMsg in order on one thread.
     * Each request code and its response differ by one, e.g. 0/1 start record, 12/13 call record,
     * 20/21 download. 12 and 14 match the command bytes sent by startDeviceRecord and
     * stopDeviceRecord.
     */
    public class AsrMsgLooperThread extends Thread {
        public static final int MSG_START_RECORD = 0;
        public static final int MSG_START_RECORD_REP = 1;
        public static final int MSG_STOP_RECORD = 2;
        public static final int MSG_STOP_RECORD_REP = 3;
        public static final int MSG_START_CALL_RECORD = 12;
        public static final int MSG_START_CALL_RECORD_REP = 13;
        public static final int MSG_STOP_CALL_RECORD = 14;
        public static final int MSG_STOP_CALL_RECORD_REP = 15;
        public static final int MSG_START_TRANSLATE = 8;
        public static final int MSG_STOP_TRANSLATE = 10;
        public static final int MSG_GET_STATE = 26;
        public static final int MSG_DOWNLOAD_FILE = 20;
        public static final int MSG_DOWNLOAD_FILE_REP = 21;
        public static final int MSG_DOWNLOAD_END = 22;
        public static final int MSG_DOWNLOAD_END_REP = 23;
        public static final int MSG_AUDIO_DATA = 24;
        public static final int MSG_DOWNLOAD_FILE_DATA = 32;
        public static final int MSG_GET_DEVICE_RECORD = 30;
        public static final int MSG_GET_DEVICE_RECORD_REP = 31;
        public static final int MSG_DOWNLOAD_REP = 33;
        public static final int MSG_START_A2DP_TRANSLATE = 48;
        public static final int MSG_START_A2DP_TRANSLATE_RESPONSE = 49;
        public static final int MSG_STOP_A2DP_TRANSLATE = 50;
        public static final int MSG_STOP_A2DP_TRANSLATE_RESPONSE = 51;
        public static final int MSG_STATUS_SYNC = 52;
        public static final int MSG_STATUS_SYNC_REP = 53;
        public static final int MSG_REMOTE_FUNCTION_REQUEST = 54;
        public static final int MSG_REMOTE_FUNCTION_REQUEST_REP = 55;

        private AsrMsgLooperThread() {
        }

        private String bytesToHex(byte[] bytes) {
            if (bytes == null) return "null";
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("", b));
            }
            return sb.toString().trim();
        }


        @Override
        public void run() {
            // Looper.prepare must come before creating the handler so the handler binds to this
            // thread. Looper.loop then blocks and dispatches messages for the life of the thread.
            Looper.prepare();
            mAsrMsgHandler = new Handler() {


                @SuppressLint("HandlerLeak")
                @Override
                public void handleMessage(@NonNull Message msg) {
                    super.handleMessage(msg);
                    // msg.obj is the BleData posted by handMsg. data stays null when the payload
                    // is missing.
                    BleData bleData = (BleData) msg.obj;
                    byte[] data = null;
                    BlePayload blePayload = bleData.getBlePayload();
                    if (null != blePayload) {
                        data = blePayload.getDatas();
                    }

                    switch (msg.what) {
                        // Handles the device's own start requests and the replies to ours. Clears
                        // both audio buffers and registers the PCM listener again. recordType
                        // becomes 1 for meeting record and its reply, 2 for call record and its
                        // reply, and 3 for the A2DP response.
                        case MSG_START_CALL_RECORD_REP:
                        case MSG_START_CALL_RECORD:
                        case MSG_START_A2DP_TRANSLATE_RESPONSE:
                        case MSG_START_RECORD_REP:
                        case MSG_START_RECORD: {

                            Logger.logDebugTag(TAG, "MSG_START_RECORD---");
                            fireAudioCache = new byte[0];
                            fireStereoPCM16Cache = new byte[0];
                            byte[] replyMsg = new byte[2];
                            setPcmDataListener();
                            if (msg.what == MSG_START_RECORD) {
                                replyMsg[0] = 0x01;
                                recordType = 1;
                            } else if (msg.what == MSG_START_CALL_RECORD || msg.what == MSG_START_CALL_RECORD_REP) {
                                replyMsg[0] = 0x0D;
                                recordType = 2;
                            } else if (msg.what == MSG_START_A2DP_TRANSLATE_RESPONSE) {
                                recordType = 3;
                            } else {
                                recordType = 1;
                            }
                            // Reply status is 2 if the shared recognition request already runs,
                            // else 0. It becomes 3 when not authenticated.
                            replyMsg[1] = (byte) ((AsrWsRequest.getInstance().isStart() ? 0x02 : 0x00) & 0xFF);

                            if (msg.what == MSG_START_RECORD_REP
                                    || msg.what == MSG_START_CALL_RECORD_REP
                                    || msg.what == MSG_START_A2DP_TRANSLATE_RESPONSE
                                    ) {
                                // In a reply, data[1] is the result code. On success the array
                                // drops data[0], so the layout matches a device request. Example:
                                // {1, 0, 1, 1, 40, 0x40, 0x01} becomes {0, 1, 1, 40, 0x40, 0x01}:
                                // flag 1, mode 1 (Opus), input 40 bytes, output 0x0140 = 320.
                                int code = ByteTools.byte2Int(data[1]);
                                if (code == 0) {
                                    byte[] ms = {data[1]};
                                    byte[] vb = new byte[data.length - 2];
                                    System.arraycopy(data, 2, vb, 0, vb.length);
                                    data = ByteTools.concatAll(
                                            ms,
                                            vb
                                    );
                                } else {
                                    // A non-zero result code ends here. The state listener gets
                                    // the error, and no files, requests or state change follow.
                                    if (onDeviceRecordStateListener != null) {
                                        onDeviceRecordStateListener.onError(recordType, code);
                                    }

                                    return;
                                }
                            }

                            if (StarBurstSdk.getInstance().getStarBurstClientApi().hasAuthentication()) {
                                // Only a start flag of 1 in data[1] opens a session. Otherwise
                                // only the reply and the state notification below happen.
                                if (data != null && data.length > 1 && ByteTools.byte2Int(data[1]) == 1) {
                                    ttsTextMap.clear();
                                    int audioMode = ByteTools.byte2Int(data[2]);
                                    // Audio modes 1 and 2 tell the recognition request to decode
                                    // Opus. Any other mode leaves that flag off.
                                    boolean isOpusMode = (audioMode == 1 || audioMode == 2);

                                    // If the device sends 0 here, MSG_AUDIO_DATA falls back to a
                                    // compression ratio of 16.
                                    opusInputPackageSize = ByteTools.byte2Int(data[3]);


                                    byte[] opusBytes = new byte[2];
                                    System.arraycopy(data, 4, opusBytes, 0, opusBytes.length);
                                    opusOutputPackageSize = ByteTools.little_bytesToInt(opusBytes);

                                    // Stereo is chosen only for call recording with
                                    // mCallChannelCount 2. Meeting and A2DP sessions are always
                                    // mono.
                                    audioChannels = 1;
                                    if (msg.what == MSG_START_CALL_RECORD || msg.what == MSG_START_CALL_RECORD_REP) {
                                        // 根据成员属性mCallChannelCount决定单声道还是双声道
                                        if (mCallChannelCount == 2) {
                                            audioChannels = 2;
                                        }
                                    }
                                    Logger.logDebugTag(TAG, "current audio channels = " + audioChannels);


                                    // Raw encoded audio goes to savePath or to a name from local
                                    // time, not the NTP time used by saveFile. Stereo adds left
                                    // and right PCM files with the same timestamp. Every stream
                                    // opens in append mode. A failure is only logged, the session
                                    // still starts, and null streams are skipped on write.
                                    try {
                                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
                                        String recordFileDir = AiAgentSdk.getInstance().getSdkPath() + "cache/";
                                        String dateTime = formatter.format(new Date());

                                        File dir = new File(recordFileDir);
                                        dir.mkdirs();

                                        if (TextUtils.isEmpty(savePath)) {
                                            recordFilePath = recordFileDir + dateTime + "_raw.opus";
                                        } else {
                                            recordFilePath = savePath;
                                        }

                                        recordFileStream = new FileOutputStream(recordFilePath, true);


                                        if (audioChannels == 2) {

                                            recordFilePathL = recordFileDir + dateTime + "_left.pcm";
                                            recordFilePathR = recordFileDir + dateTime + "_right.pcm";
                                            recordFileStreamL = new FileOutputStream(recordFilePathL, true);
                                            recordFileStreamR = new FileOutputStream(recordFilePathR, true);
                                        }


                                        Logger.logDebugTag(TAG, "record files created: " + recordFilePath);

                                    } catch (Exception e) {
                                        ExceptionLogger.logException(e, new StringBuilder("file create failed"), TAG);
                                    }


                                    OpusExtraInfo extraInfo = new OpusExtraInfo();
                                    extraInfo.setDecodeOpus(isOpusMode);
                                    extraInfo.setOpusInputPackageSize(opusInputPackageSize);
                                    extraInfo.setOpusOutputPackageSize(opusOutputPackageSize);

                                    // recordType and isTranslate are read now, so the options
                                    // stored by startDeviceRecord decide the feature id.
                                    String featureId = resolveFeatureId(recordType, isTranslate);

                                    // Mono sends encoded device audio ("raw" input, "opus" format)
                                    // to the shared request with the mono callback. audioConfig
                                    // keeps the data from index 1 onward.
                                    if (audioChannels == 1) {
                                        Logger.logDebugTag(TAG, "extraInfo--" + new Gson().toJson(extraInfo));

                                        // Clears the partial recognition and translation text so
                                        // suffix sync for the new session starts from nothing.
                                        asrCache = "";
                                        transCache = "";
                                        Logger.logDebugTag(TAG, "recordType1 = " + recordType);
                                        AsrWsRequest.getInstance().start(isTranslate || recordType == 3, fromLanguage, toLanguage, isTTS, tTsType.getValue(), tTsFormat.getType(), ttsSpeaker, "raw", "opus", extraInfo, featureId, iWsAsrCallback);

                                        audioConfig = new byte[data.length - 1];
                                        System.arraycopy(data, 1, audioConfig, 0, audioConfig.length);

                                    } else {
                                        // Stereo recognition gets decoded PCM per channel from
                                        // onStereoData. Both requests therefore use "raw" for both
                                        // formats and their own callbacks.
                                        Logger.logDebugTag(TAG, "audioChannels--" + audioChannels);

                                        if (leftAsrWsRequest == null) {
                                            leftAsrWsRequest = AsrWsRequest.createNewInstance();
                                        }

                                        if (rightAsrWsRequest == null) {
                                            rightAsrWsRequest = AsrWsRequest.createNewInstance();
                                        }

                                        // 根据是否使用独立声道语言确定左右声道的翻译语言
                                        String leftFrom = useChannelLanguage ? leftFromLanguage : fromLanguage;
                                        String leftTo = useChannelLanguage ? leftToLanguage : toLanguage;
                                        String rightFrom = useChannelLanguage ? rightFromLanguage : fromLanguage;
                                        String rightTo = useChannelLanguage ? rightToLanguage : toLanguage;

                                        leftAsrWsRequest.start(isTranslate || recordType == 3, leftFrom, leftTo, isTTS, tTsType.getValue(), tTsFormat.getType(), ttsSpeaker, "raw", "raw", extraInfo, featureId, iWsAsrCallbackLeft);
                                        rightAsrWsRequest.start(isTranslate || recordType == 3, rightFrom, rightTo, isTTS, tTsType.getValue(), tTsFormat.getType(), ttsSpeaker, "raw", "raw", extraInfo, featureId, iWsAsrCallbackRight);

                                        // For MSG_START_CALL_RECORD audioConfig keeps data from
                                        // index 1. For the reply, already shifted by one above, it
                                        // skips two. Other messages leave audioConfig unchanged in
                                        // stereo.
                                        if (msg.what == MSG_START_CALL_RECORD && data.length >= 2) {
                                            //通话录音
                                            audioConfig = new byte[data.length - 1];
                                            System.arraycopy(data, 1, audioConfig, 0, audioConfig.length);
                                            BuilderLogger.appendAndLog(new StringBuilder("MSG_START_CALL_RECORD-- "), bytesToHex(audioConfig), TAG);
                                        } else if (msg.what == MSG_START_CALL_RECORD_REP && data.length >= 2) {
                                            //通话录音
                                            audioConfig = new byte[data.length - 2];
                                            System.arraycopy(data, 2, audioConfig, 0, audioConfig.length);
                                            BuilderLogger.appendAndLog(new StringBuilder("MSG_START_CALL_RECORD_REP-- "), bytesToHex(audioConfig), TAG);
                                        }


                                    }

                                    // Set only after files and requests are started, so audio and
                                    // intensity data arriving earlier are not forwarded.
                                    isStart = true;
                                }

                            } else {
                                replyMsg[1] = 0x03;

                                Logger.logDebugTag(TAG, "not connect--");
                            }
                            // Only device-initiated messages are acknowledged. Replies to this
                            // side's own commands get no answer.
                            if (msg.what != MSG_START_RECORD_REP && msg.what != MSG_START_CALL_RECORD_REP && msg.what != MSG_START_A2DP_TRANSLATE_RESPONSE) {
                                BleMsgManager.getInstance().sendAnswerMsgNoEncryption(ConnectedDeviceManager.getInstance().getMasterDevice(), 72, bleData.getHeader().getMsgId(), replyMsg);
                            }


                            // State 1 is reported whenever this case finishes, also when no
                            // session was started because of the flag or authentication.
                            if (onDeviceRecordStateListener != null) {
                                onDeviceRecordStateListener.onStateChange(recordType, 1);
                            }

                            break;
                        }

                        // Handles the device's stop requests and the replies to our stop commands.
                        // Call-record messages set recordType 2, the A2DP response sets 3, and the
                        // rest set 1. The buffered encoded audio is discarded.
                        case MSG_STOP_RECORD_REP:
                        case MSG_STOP_RECORD:
                        case MSG_STOP_CALL_RECORD_REP:
                        case MSG_STOP_CALL_RECORD:
                        case MSG_STOP_A2DP_TRANSLATE_RESPONSE: {
                            fireAudioCache = new byte[0];
                            byte[] replyMsg = new byte[2];
                            replyMsg[0] = 0x03;
                            if (msg.what == MSG_STOP_RECORD) {
                                replyMsg[0] = 0x03;
                                recordType = 1;
                            } else if (msg.what == MSG_STOP_CALL_RECORD) {
                                replyMsg[0] = 0x0F;
                                recordType = 2;
                            } else if (msg.what == MSG_STOP_CALL_RECORD_REP) {
                                recordType = 2;
                            } else if (msg.what == MSG_STOP_A2DP_TRANSLATE_RESPONSE) {
                                recordType = 3;
                            } else {
                                recordType = 1;
                            }

                            replyMsg[1] = 0x00;
                            // Acknowledges only device-initiated stop messages, with {3, 0} for a
                            // plain stop and {15, 0} for a call stop.
                            if (msg.what != MSG_STOP_RECORD_REP
                                    && msg.what != MSG_STOP_CALL_RECORD_REP
                                    && msg.what != MSG_STOP_A2DP_TRANSLATE_RESPONSE) {
                                BleMsgManager.getInstance().sendAnswerMsgNoEncryption(ConnectedDeviceManager.getInstance().getMasterDevice(), 72, bleData.getHeader().getMsgId(), replyMsg);
                            }


                            Logger.logDebugTag(TAG, "MSG_STOP_RECORD---" + isStart + "recordType = " + recordType);
                            // When a session is running, closes the streams and clears savePath so
                            // the next start makes a new name. Then it reports the raw file, or
                            // null if missing or empty, and stops the mono and both channel
                            // requests. Without a running session only onStop(null) is sent.
                            if (isStart) {
                                isStart = false;
                                try {
                                    if (audioChannels == 1) {
                                        if (null != recordFileStream) {
                                            recordFileStream.flush();
                                            recordFileStream.close();
                                            recordFileStream = null;
                                        }
                                    } else {
                                        if (null != recordFileStream) {
                                            recordFileStream.flush();
                                            recordFileStream.close();
                                            recordFileStream = null;
                                        }

                                        if (null != recordFileStreamL) {
                                            recordFileStreamL.flush();
                                            recordFileStreamL.close();
                                            recordFileStreamL = null;
                                        }

                                        if (null != recordFileStreamR) {
                                            recordFileStreamR.flush();
                                            recordFileStreamR.close();
                                            recordFileStreamR = null;
                                        }
                                    }
                                } catch (Exception e) {
                                    Logger.logDebugTag(TAG, "close record file error" + e.getMessage());
                                } finally {
                                    savePath = null;
                                }


                                File recordFile = new File(recordFilePath);

                                if (!(recordFile.exists() && recordFile.length() > 0)) {
                                    if (callback != null) {
                                        callback.onStop(null);
                                        Logger.logDebugTag(TAG, "onFileSaved = null");

                                        callback.onFileSaved(null);

                                    }


                                } else {

                                    if (callback != null) {
                                        callback.onStop(recordFilePath);
                                        Logger.logDebugTag(TAG, "onFileSaved = " + recordFilePath);

                                        callback.onFileSaved(recordFilePath);
                                    }


                                }

                                AsrWsRequest.getInstance().stop();

                                if (leftAsrWsRequest != null) {
                                    leftAsrWsRequest.stop();
                                }

                                if (rightAsrWsRequest != null) {
                                    rightAsrWsRequest.stop();
                                }

                            } else {
                                if (callback != null) {
                                    callback.onStop(null);
                                }

                            }

                            audioConfig = new byte[0];
                            if (onDeviceRecordStateListener != null) {
                                onDeviceRecordStateListener.onStateChange(recordType, 2);
                            }

                            break;
                        }

                        case MSG_STOP_TRANSLATE: {
                            Logger.logDebugTag(TAG, "MSG_STOP_TRANSLATE---");

                            byte[] replyMsg = new byte[2];
                            // Answers a device stop-translate request with {0x0B, 0}.
                            replyMsg[0] = 0x0B;
                            AsrWsRequest.getInstance().isStart();
                            replyMsg[1] = (byte) (0 & 0xFF);

                            BleMsgManager.getInstance().sendAnswerMsgNoEncryption(ConnectedDeviceManager.getInstance().getMasterDevice(), 72, bleData.getHeader().getMsgId(), replyMsg);

                            break;
                        }

                        case MSG_START_TRANSLATE: {
                            Logger.logDebugTag(TAG, "MSG_START_TRANSLATE---");

                            // Acknowledges the device's start-translate request with an empty
                            // reply and starts nothing.
                            BleMsgManager.getInstance().sendAnswerMsgNoEncryption(ConnectedDeviceManager.getInstance().getMasterDevice(), 72, bleData.getHeader().getMsgId(), new byte[]{});

                            break;
                        }

                        case MSG_DOWNLOAD_FILE_REP: {
                            // The device accepted the download. The buffer is emptied and status 1
                            // is reported before data packets arrive.
                            fileAudioB = new byte[0];
                            if (iFileDownLoadCallback != null) {
                                iFileDownLoadCallback.onStatusChange(1, "DOWNLOADING");
                            }

                            break;
                        }

                        case MSG_DOWNLOAD_END_REP:
                        case MSG_DOWNLOAD_END: {
                            // data[1] is the result. Success saves the buffer as a device file and
                            // reports 2 only when the returned string starts with the SDK path; an
                            // error message or a path elsewhere gives 3. Only the device's own end
                            // message is answered and clears the download state.
                            int errorCode = ByteTools.byte2Int(data[1]);
                            PrefixIntLogger.logPrefixedInt("MSG_DOWNLOAD_END--", errorCode, TAG);
                            if (errorCode == 0) {
                                String path = saveFile(fileAudioB, 1);
                                if (iFileDownLoadCallback != null) {
                                    iFileDownLoadCallback.onStatusChange(path.startsWith(AiAgentSdk.getInstance().getSdkPath()) ? 2 : 3, path);
                                }
                            } else {
                                if (iFileDownLoadCallback != null) {
                                    iFileDownLoadCallback.onStatusChange(3, "" + errorCode);
                                }
                            }
                            if (msg.what == MSG_DOWNLOAD_END) {
                                BleMsgManager.getInstance().sendAnswerMsgNoEncryption(ConnectedDeviceManager.getInstance().getMasterDevice(), 72, bleData.getHeader().getMsgId(), new byte[]{});
                                fileAudioB = new byte[0];
                                downLoadFile = null;
                            }


                            break;
                        }

                        case MSG_DOWNLOAD_FILE_DATA: {
                            // Packets arriving with no download in progress are neither stored nor
                            // acknowledged.
                            if (downLoadFile == null) {
                                Logger.logDebugTag(TAG, "MSG_DOWNLOAD_FILE_DATA-downLoadFile is null-");
                                break;
                            }
                            // Layout: packet index in data[1..2] and total in data[3..4], both
                            // little-endian, file bytes from data[5]. The parsed numbers are not
                            // kept; the raw index bytes are echoed in the reply.
                            byte[] packetIndexB = new byte[2];
                            System.arraycopy(data, 1, packetIndexB, 0, packetIndexB.length);
                            ByteTools.little_bytesToInt(packetIndexB);
                            byte[] packetTotalB = new byte[2];
                            System.arraycopy(data, 3, packetTotalB, 0, packetTotalB.length);
                            ByteTools.little_bytesToInt(packetTotalB);
                            byte[] fileData = new byte[data.length - 5];
                            System.arraycopy(data, 5, fileData, 0, fileData.length);
                            Logger.logDebugTag(TAG, "MSG_DOWNLOAD_FILE_DATA-fileData-" + fileData.length);
                            // Only chunks whose length is a multiple of 40 are stored. Progress is
                            // stored bytes over the announced size, e.g. 4000 of 16000 gives 25.
                            // Every packet is still acknowledged below.
                            if (fileData.length % 40 == 0) {
                                fileAudioB = ByteTools.concatAll(fileAudioB, fileData);
                                float progressF = (float) fileAudioB.length / downLoadFile.getFileSize();
                                Logger.logDebugTag(TAG, "MSG_DOWNLOAD_FILE_DATA-pf-" + progressF);
                                int progress = (int) (progressF * 100.0f);
                                PrefixIntLogger.logPrefixedInt("MSG_DOWNLOAD_FILE_DATA-progress-", progress, TAG);
                                if (iFileDownLoadCallback != null) {
                                    iFileDownLoadCallback.onProgressChange(progress);
                                }
                            }
                            // The reply {33, index low, index high} lets the device send the next
                            // packet.
                            byte[] replyMsg = ByteTools.concatAll(new byte[]{MSG_DOWNLOAD_REP}, packetIndexB);
                            BleMsgManager.getInstance().sendAnswerMsgNoEncryption(ConnectedDeviceManager.getInstance().getMasterDevice(), 72, bleData.getHeader().getMsgId(), replyMsg);

                            break;
                        }

                        case MSG_GET_DEVICE_RECORD_REP: {
                            // Layout: data[1] result, data[2] channel, data[3..6] total size,
                            // data[7] file type, data[8..9] entry count, entries from data[10].
                            // Multi-byte fields are little-endian. A non-zero result goes only to
                            // fileCallback.onError.
                            int code = ByteTools.byte2Int(data[1]);
                            if (code == 0) {
                                int fileChannel = ByteTools.byte2Int(data[2]);
                                byte[] sizeB = new byte[4];
                                System.arraycopy(data, 3, sizeB, 0, sizeB.length);
                                int fileType = ByteTools.byte2Int(data[7]);
                                byte[] nameListCountB = new byte[2];
                                System.arraycopy(data, 8, nameListCountB, 0, nameListCountB.length);
                                int size = ByteTools.little_bytesToInt(nameListCountB);
                                Logger.logDebugTag(TAG, "size--" + size);
                                List<DeviceAudioFile> audioFiles = new ArrayList<>();
                                if (size > 0) {


                                    byte[] fileData = new byte[data.length - 10];
                                    System.arraycopy(data, 10, fileData, 0, fileData.length);
                                    Logger.logDebugTag(TAG, "fileData--" + fileData.length);
                                    int tempLen = 0;
                                    // Each entry is one length byte, the name bytes, then a 4-byte
                                    // little-endian size. Example: a 2-byte name takes 1 + 2 + 4 =
                                    // 7 bytes, so the next entry starts at offset 7.
                                    for (int i = 0; i < size; i++) {
                                        Logger.logDebugTag(TAG, "tempLen--" + tempLen);

                                        byte temp = fileData[tempLen + 0];
                                        //名称长度
                                        int nameLength = temp;
                                        PrefixIntLogger.logPrefixedInt("nameLength--", nameLength, TAG);

                                        byte[] nameB = new byte[nameLength];
                                        System.arraycopy(fileData, tempLen + 1, nameB, 0, nameB.length);
                                        byte[] fileSizeB = new byte[4];
                                        System.arraycopy(fileData, tempLen + 1 + nameLength, fileSizeB, 0, fileSizeB.length);


                                        String name = ByteTools.getString(nameB,"UTF8");

                                        Logger.logDebugTag(TAG, "nameB--" + ByteTools.byteArrToHex(nameB) + "--" + fileType);
                                        // For type 1 the raw name bytes are also kept as the file
                                        // id. downLoadFile sends that id back instead of the name.
                                        if (fileType == 1) {
                                            name = String.format("", ByteTools.byteArrayToUnsignedInt(nameB));

                                        }

                                        Logger.logDebugTag(TAG, "name=" + name);
                                        int fileSize = ByteTools.little_bytesToInt(fileSizeB);
                                        DeviceAudioFile deviceAudioFile = new DeviceAudioFile(name, fileSize);

                                        String path = AiAgentSdk.getInstance().getSdkPath() + "device/" + name + ".opus";
                                        new File(path).exists();
                                        deviceAudioFile.setFileType(fileType);
                                        if (fileType == 1) {
                                            deviceAudioFile.setFileId(nameB);
                                        }

                                        deviceAudioFile.setFileChannel(fileChannel);

                                        audioFiles.add(deviceAudioFile);
                                        tempLen = tempLen + 1 + nameLength + 4;
                                    }
                                }
                                Logger.logDebugTag(TAG, "audioFiles--" + new Gson().toJson(audioFiles));
                                if (fileCallback != null) {
                                    // Sends the total size from data[3..6] together with the
                                    // parsed list. The list is empty when the count is 0.
                                    fileCallback.onFileSend(ByteTools.little_bytesToInt(sizeB), audioFiles);
                                }


                            } else {
                                if (fileCallback != null) {
                                    fileCallback.onError(code);
                                }

                            }

                            break;
                        }

                        case MSG_AUDIO_DATA: {
                            Logger.logDebugTag(TAG, "MSG_AUDIO_DATA---" + isStart);
                            // data[0] is the sub-command and the rest is encoded audio. While
                            // recording, every chunk is appended to the raw file, in stereo as
                            // well.
                            byte[] audioData = new byte[data.length - 1];
                            System.arraycopy(data, 1, audioData, 0, audioData.length);
                            IntAppendLogger.appendIntAndLog(new StringBuilder("MSG_AUDIO_DATA-all--"), fireAudioCache.length, TAG);
                            if (isStart) {
                                try {
                                    if (recordFileStream != null) {
                                        recordFileStream.write(audioData);
                                    }
                                } catch (Exception e) {
                                    ExceptionLogger.logException(e, new StringBuilder("write record stream failed"), TAG);
                                }
                            }

                            // Chunks keep accumulating while no session runs. The next start or
                            // stop message clears them.
                            fireAudioCache = ByteTools.addBytes(fireAudioCache, audioData);
                            int cutRatio = 16;
                            if (opusInputPackageSize != 0) {
                                // Example with the defaults: 320 * 2 / 40 = 16. Mono gives 7680 /
                                // 16 = 480 encoded bytes per send. Stereo doubles the PCM size to
                                // 15360, gives 960, and waits for 960 * 2 = 1920 bytes.
                                cutRatio = opusOutputPackageSize * 2 / opusInputPackageSize;
                            }
                            // 按发送间隔计算的pcm字节数，再按压缩比换算为opus字节数
                            int pcmDataCut = audioSendIntervalMs * 16000 / 1000 * 2;
                            pcmDataCut = pcmDataCut * audioChannels;
                            int opusDataCut = pcmDataCut / cutRatio;

                            Logger.logDebugTag(TAG, "audioChannels--" + audioChannels);
                            Logger.logDebugTag(TAG, "audioSendIntervalMs--" + audioSendIntervalMs);
                            Logger.logDebugTag(TAG, "opusInputPackageSize--" + opusInputPackageSize);
                            Logger.logDebugTag(TAG, "opusOutputPackageSize--" + opusOutputPackageSize);
                            Logger.logDebugTag(TAG, "pcmToOpusRate--" + cutRatio);
                            Logger.logDebugTag(TAG, "pcmThresholdSize--" + pcmDataCut);
                            Logger.logDebugTag(TAG, "opusThresholdSize--" + opusDataCut);

                            // Mono sends the same encoded buffer to recognition and to the
                            // decoder, which feeds intensity data. Stereo only decodes, and
                            // onStereoData sends the split PCM to recognition. A missing decoder
                            // in stereo is reported as error 2001.
                            if (audioChannels == 1 && fireAudioCache.length >= opusDataCut && isStart) {
                                AsrWsRequest.getInstance().data(fireAudioCache);

                                BaseOpusDecoder.DecoderConfig decoderConfig = new BaseOpusDecoder.DecoderConfig();
                                decoderConfig.sampleRate = 16000;
                                decoderConfig.numChannels = 1;
                                decoderConfig.encodedFrameLength = opusInputPackageSize;
                                decoderConfig.originalSamplesPerFrame = opusOutputPackageSize;
                                if (opusDecoder != null) {
                                    Logger.logDebugTag(TAG, "MSG_AUDIO_DATA-录音单声道解码");
                                    opusDecoder.decode(decoderConfig, 1, 1, fireAudioCache);
                                }

                                fireAudioCache = new byte[0];
                            } else if (audioChannels == 2 && fireAudioCache.length >= opusDataCut * 2 && isStart) {

                                BaseOpusDecoder.DecoderConfig decoderConfig = new BaseOpusDecoder.DecoderConfig();
                                decoderConfig.sampleRate = 16000;
                                decoderConfig.numChannels = 2;
                                decoderConfig.encodedFrameLength = opusInputPackageSize;
                                decoderConfig.originalSamplesPerFrame = opusOutputPackageSize;
                                if (opusDecoder != null) {
                                    Logger.logDebugTag(TAG, "");
                                    opusDecoder.decode(decoderConfig, 1, 1, fireAudioCache);
                                } else {
                                    if (callback != null) {
                                        callback.onError(2001, "opusDecoder is null");
                                    }

                                }

                                fireAudioCache = new byte[0];
                            }

                            break;
                        }

                        case MSG_GET_STATE: {
                            Logger.logDebugTag(TAG, "MSG_GET_STATE---");


                            break;
                        }

                        case MSG_STATUS_SYNC: {
                            // 设备状态同步：data[0]是子命令号，data[1]是状态码
                            int stateCode = (data != null && data.length > 1) ? ByteTools.byte2Int(data[1]) : -1;
                            PrefixIntLogger.logPrefixedInt("MSG_STATUS_SYNC---device state code = ", stateCode, TAG);

                            // 回复设备
                            BleMsgManager.getInstance().sendAnswerMsgNoEncryption(
                                    ConnectedDeviceManager.getInstance().getMasterDevice(),
                                    72,
                                    bleData.getHeader().getMsgId(),
                                    new byte[]{});

                            // 0表示设备空闲（虽然status字段为0，但不是错误），其他非0值表示设备繁忙
                            if (stateCode > 0 && onDeviceRecordStateListener != null) {
                                // Any non-zero device state is reported as an error with
                                // recordType 1, whatever session is running.
                                onDeviceRecordStateListener.onError(1, stateCode);
                            }

                            break;
                        }

                        case MSG_REMOTE_FUNCTION_REQUEST: {
                            // 远程功能请求：data[0]是子命令号，data[1]是功能类型
                            int functionType = (data != null && data.length > 1) ? ByteTools.byte2Int(data[1]) : -1;
                            PrefixIntLogger.logPrefixedInt("MSG_REMOTE_FUNCTION_REQUEST---functionType = ", functionType, TAG);

                            // 回复设备
                            BleMsgManager.getInstance().sendAnswerMsgNoEncryption(
                                    ConnectedDeviceManager.getInstance().getMasterDevice(),
                                    72,
                                    bleData.getHeader().getMsgId(),
                                    new byte[]{});

                            // Any function type read from the payload goes to the listener. A
                            // missing byte gives -1, which is not forwarded.
                            if (functionType >= 0 && onDeviceRecordStateListener != null) {
                                onDeviceRecordStateListener.onRemoteFunctionRequest(functionType);
                            }

                            break;
                        }
                    }
                }
            };

            Looper.loop();
        }
    }

    /**
     * 将PCM数据分离为双声道
     *
     * @param stereoPcmData 双声道PCM数据（16位小端序）
     * @return byte[2][] 数组，[0]为左声道，[1]为右声道
     */
    public static byte[][] splitStereoPCM16(byte[] stereoPcmData) {
        // 验证输入数据
        if (stereoPcmData == null || stereoPcmData.length == 0 || stereoPcmData.length % 4 != 0) {
            // Null, empty or lengths that are not a multiple of 4 return null. The caller then
            // keeps buffering.
            Logger.logDebug("无效的PCM数据: 长度必须是4的倍数(16位双声道)");
            return null;
        }

        // Frames are interleaved as left low, left high, right low, right high. Each channel gets
        // half the bytes. Example: 8 bytes (two frames) give 4 bytes per channel, with frame 1 at
        // indexes 2 and 3.
        int monoDataLen = stereoPcmData.length / 2;
        byte[] leftData = new byte[monoDataLen];
        byte[] rightData = new byte[monoDataLen];

        int totalSamples = stereoPcmData.length / 4;
        // Frames are handled in batches of up to 1280 through reused short buffers. Decoding and
        // re-encoding keep each 16-bit little-endian sample unchanged, so the output bytes equal
        // the input bytes of that channel.
        short[] leftSamples = new short[1280];
        short[] rightSamples = new short[1280];

        for (int start = 0; start < totalSamples; start += 1280) {
            int batch = Math.min(1280, totalSamples - start);

            for (int i = 0; i < batch; i++) {
                int stereoIndex = (start + i) * 4;
                leftSamples[i] = (short) ((stereoPcmData[stereoIndex + 1] & 0xFF) << 8 | (stereoPcmData[stereoIndex] & 0xFF));
                rightSamples[i] = (short) ((stereoPcmData[stereoIndex + 3] & 0xFF) << 8 | (stereoPcmData[stereoIndex + 2] & 0xFF));
            }

            for (int i = 0; i < batch; i++) {
                int monoIndex = (start + i) * 2;
                leftData[monoIndex] = (byte) (leftSamples[i] & 0xFF);
                leftData[monoIndex + 1] = (byte) ((leftSamples[i] >> 8) & 0xFF);
                rightData[monoIndex] = (byte) (rightSamples[i] & 0xFF);
                rightData[monoIndex + 1] = (byte) ((rightSamples[i] >> 8) & 0xFF);
            }
        }

        return new byte[][]{leftData, rightData};
    }
}
