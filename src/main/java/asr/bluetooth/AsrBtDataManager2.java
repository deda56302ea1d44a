/*
 * Handles messages from a recording device on a Handler that runs on its own looper thread: start
 * and stop record commands and replies, streamed Opus audio, recording file lists, and file
 * download chunks. While a recording is active, raw Opus packets are appended to a file and
 * collected into batches. In single-channel mode each batch goes to a streaming recognition
 * client. In two-channel mode each batch is decoded to interleaved PCM, which the decoder listener
 * splits into left and right channels and sends to two websocket clients. Three listener objects
 * parse the recognition JSON from those clients and pass text, speaker, translation and speech
 * audio to the registered callback and to the chat event dispatcher. The buffers and stream fields
 * are shared, read and replaced by both the handler and the listener callbacks.
 */
package asr.bluetooth;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import androidx.annotation.NonNull;

import app.callbacks.AsrCallback;

import com.doubaosdk.doubaoagentsdk.AiAgentSdk;
import com.doubaosdk.doubaoagentsdk.utils.SobLog;
import com.google.gson.Gson;
import com.garnevo.sdk.GarneVoSdk;
import com.garnevo.sdk.api.BaseOpusDecoder;
import com.garnevo.sdk.api.IAsrCallback;
import com.garnevo.sdk.api.OnDeviceRecordStateListener;
import com.garnevo.sdk.req.LanguageType;
import com.pellanex.sdk.req.OpusExtraInfo;
import com.garnevo.sdk.req.TTsFormat;
import com.garnevo.sdk.req.TTsType;
import com.garnevo.sdk.req.WsAsrReq;
import com.garnevo.sdk.resp.AsrRes;
import com.pellanex.sdk.resp.DeviceAudioFile;

import app.util.BytesEncoder;
import config.ExtraHeaders;

import device.ChatEventDispatcher;

import protocol.DeviceMessage;
import protocol.Payload;

import config.AppConfig;

import app.speech.AsrStreamClient;
import app.speech.AsrWsClient;
import app.speech.AsrWsRequest2;

import com.pellanex.sdk.common.utils.ByteTools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 处理设备模组回传的录音数据
 */
public final class AsrBtDataManager2 {


    /**
     * Single shared instance. getInstance creates it on first call and reuses it after that; the
     * field is public, so it can also be assigned directly.
     */
    public static AsrBtDataManager2 instance;

    /**
     * Returns the shared instance and constructs it when the field is still null.
     */
    public static AsrBtDataManager2 getInstance() {
        if (instance == null) {
            instance = new AsrBtDataManager2();
        }
        return instance;
    }

    /**
     * Receives errors, stop and file-saved events, and recognition, translation and speech
     * results. Every use checks it for null, so events are dropped when no callback is registered.
     */
    public IAsrCallback asrCallback;
    /**
     * Told of record state as (recordType, 1) after a start message and (recordType, 2) after a
     * stop.
     */
    public OnDeviceRecordStateListener stateListener;
    /**
     * Decodes device Opus packets. When it is null, attachDecoderListener does nothing and local
     * decoding is skipped; in two-channel mode error 2001 is reported for each full batch.
     */
    public BaseOpusDecoder opusDecoder;
    /**
     * Reset on every start and stop message, and after each batch is sent or decoded.
     */
    public byte[] opusBuffer = new byte[0];// 当前包缓存数据,暂时缓存数据，超过阈值就会解码opus
    /**
     * Emptied on each start message, in startDeviceRecord, and after each split-and-send in
     * onStereoData.
     */
    public byte[] pcmCache = new byte[0];// 解码后的PCM缓存数据，超过阈值拆分声道后发送出去
    /**
     * Reset by message 21, after message 22, and when stopRecord finds a download in progress.
     */
    public byte[] fileBuffer = new byte[0];// 下载中的文件数据
    /**
     * Holds the start payload from index 1 (index 2 for message 13 in two-channel mode), which is
     * only logged; every stop resets it to empty.
     */
    public byte[] audioBuffer = new byte[0];// 开始录音时设备回传的数据
    /**
     * Set from the message code on each start and stop message and passed to stateListener. A
     * value of 3 also switches the recognition clients into translation mode.
     */
    public int recordType = 0; // 1-录音，2-电话录音，3-转译录音
    public OutputStream monoRecordStream; // 单声道录音文件流
    public OutputStream leftRecordStream; // 左声道录音文件流
    public OutputStream rightRecordStream; // 右声道录音文件流
    /**
     * Checked on stop: a non-empty file here is reported through onStop and onFileSaved. In
     * two-channel mode it still receives the raw Opus bytes.
     */
    public String recordFilePath; // 单声道录音文件路径
    /**
     * The left and right files exist only when audioChannels is 2, and they receive 16-bit PCM
     * from onStereoData.
     */
    public String leftFilePath; // 左声道录音文件路径
    public String rightFilePath; // 右声道录音文件路径
    /**
     * Reset to 1 on each recording start. It becomes 2 only for call-record codes 12 or 13 when
     * the configured call record channel count is 2. It selects the send path for audio messages
     * and the close path on stop.
     */
    public int audioChannels = 1; // 实际的录音通道数
    /**
     * True from a start message with status 1 until a stop. It gates file writes, batch sending
     * and intensity callbacks.
     */
    public boolean recording;
    public RecordThread recordThread;
    /**
     * Created inside RecordThread.run after its looper is prepared. It stays null until that
     * thread has started, so messages can only be posted after that.
     */
    public Handler recordHandler;
    /**
     * Must be non-null for download chunks to be kept and for saveAudioFile, which reads its name
     * before anything else.
     */
    public DeviceAudioFile downloadFile;
    /**
     * The defaults 40 and 320 (encoded bytes per frame, decoded samples per frame) are replaced at
     * each recording start by byte 3 and bytes 4–5 of the start payload. Both feed the batch
     * threshold for audio messages and the decoder config.
     */
    public int opusInputPackageSize = 40;
    public int opusOutputPackageSize = 320;
    /**
     * At 16 kHz 16-bit mono, 240 ms is 7680 PCM bytes; the batch thresholds and CHUNK_SIZE are
     * derived from this.
     */
    public final int audioSendIntervalMs = 240; // 发送间隔，单位ms
    /**
     * Passed to every recognition client at start; startDeviceRecord resets it to false.
     */
    public boolean callActive = false;// 是否电话接入
    /**
     * Also passed at start. In the listeners it sends definite text to the dialog rather than the
     * recognition list.
     */
    public boolean callMode = false;//是否是电话模式
    public String customFilePath; // 自定义录音文件路径

    /**
     * Used by the single-channel client, and by both two-channel clients when dualChannelActive is
     * false.
     */
    public String sourceLanguage = LanguageType.ZH_CN.getLanguage(); // 单语言模式
    public String targetLanguage = LanguageType.EN_US.getLanguage(); // 单语言模式目标语言
    /**
     * When true, the left client uses the left language pair and the right client uses the right
     * pair.
     */
    public boolean dualChannelActive = false; // 双声道模式
    public String leftSourceLanguage = LanguageType.ZH_CN.getLanguage(); // 左声道源语言
    public String leftTargetLanguage = LanguageType.EN_US.getLanguage(); // 左声道目标语言
    public String rightSourceLanguage = LanguageType.EN_US.getLanguage(); // 右声道源语言
    public String rightTargetLanguage = LanguageType.ZH_CN.getLanguage(); // 右声道目标语言

    /**
     * Speech output format and type, passed to every recognition client at start.
     */
    public TTsFormat ttsFormat = TTsFormat.MP3;
    public TTsType ttsType = TTsType.STREAM;

    /**
     * Definite text from the single-channel listener. Cleared at a status-1 start and on
     * single-channel close.
     */
    public final ArrayList<String> textResults = new ArrayList();
    /**
     * Definite translation text from the single-channel listener; items are only ever appended.
     */
    public final ArrayList<String> translateResults = new ArrayList();
    public int lastIndex = 0;
    /**
     * Last full translation text, used to strip the repeated prefix from the next one. Reset at
     * single-channel start and on close.
     */
    public String lastTranslateText = "";

    /**
     * 处理模块数据解码
     */
    public final class RecordThread extends Thread {

        /**
         * The looper is prepared before the Handler is built, because the no-argument Handler
         * constructor binds to the calling thread's looper. Looper.loop then runs for the life of
         * the thread, so the messages below are handled one at a time on this thread.
         */
        @Override
        public void run() {
            Looper.prepare();
            recordHandler = new Handler() {
                @Override
                @SuppressLint("HandlerLeak")
                public void handleMessage(@NonNull Message msg) {
                    super.handleMessage(msg);
                    // msg.obj must be a DeviceMessage. The payload may be absent, and the cases
                    // that index msgData assume it is present.
                    DeviceMessage receive = (DeviceMessage) msg.obj;
                    Payload payload = receive.getPayload();
                    byte[] msgData = null;
                    if (payload != null) {
                        msgData = payload.getData();
                    }
                    // msg.what is the device message code; each case's log text gives its name.
                    switch (msg.what) {
                        case 26:
                            SobLog.d("AsrBtDataManager", "MSG_GET_STATE---");
                            break;
                        case 8:
                            SobLog.d("AsrBtDataManager", "MSG_START_TRANSLATE---");
                            // Acknowledges with an empty body and echoes the request header.
                            ChatEventDispatcher.getInstance().sendResponse(72, receive.getHeader().getBytes(), new byte[]{});
                            break;
                        case 10: {
                            SobLog.d("AsrBtDataManager", "MSG_STOP_TRANSLATE---");
                            // Acknowledges with the two bytes 0x0b, 0x00 and the echoed header.
                            byte[] buffer2 = new byte[2];
                            buffer2[0] = (byte) 0x0b;
                            buffer2[1] = (byte) 0;
                            ChatEventDispatcher.getInstance().sendResponse(72, receive.getHeader().getBytes(), buffer2);
                            break;
                        }
                        // Parsed only when byte 1 is 0. Byte 2 is the channel, bytes 3–6 the
                        // length, byte 7 the file type, bytes 8–9 the little-endian count, and the
                        // entries start at byte 10.
                        case 31: {
                            // 录音文件列表：操作状态、所属通道、文件长度(4字节)、文件类型 0-名字 1-ID、文件总数(2字节)、文件列表
                            if (ByteTools.byte2Int(msgData[1]) == 0) {
                                int fileChannel = ByteTools.byte2Int(msgData[2]);
                                byte[] sizeB = new byte[4];
                                System.arraycopy(msgData, 3, sizeB, 0, 4);
                                int fileType = ByteTools.byte2Int(msgData[7]);
                                byte[] fileCountB = new byte[2];
                                System.arraycopy(msgData, 8, fileCountB, 0, 2);
                                int fileCount = ByteTools.little_bytesToInt(fileCountB);
                                SobLog.d("AsrBtDataManager", "size--" + fileCount);
                                ArrayList<DeviceAudioFile> audioFiles = new ArrayList<>();
                                if (fileCount > 0) {

                                    // Entries are packed back to back: one length byte, that many
                                    // name bytes, then a 4-byte little-endian size, so tempLen
                                    // advances by 1 + name length + 4. Example: names of 4 and 6
                                    // bytes occupy offsets 0–8 and 9–19.
                                    byte[] fileData = new byte[msgData.length - 10];
                                    System.arraycopy(msgData, 10, fileData, 0, fileData.length);
                                    SobLog.d("AsrBtDataManager", "fileData--" + fileData.length);
                                    int tempLen = 0;
                                    for (int i = 0; i < fileCount; i++) {
                                        SobLog.d("AsrBtDataManager", "tempLen--" + tempLen);
                                        int startIndex = tempLen + 0;
                                        byte nameLength = fileData[startIndex];
                                        SobLog.d("AsrBtDataManager", "nameLength--" + nameLength);
                                        byte[] nameB = new byte[nameLength];
                                        System.arraycopy(fileData, startIndex + 1, nameB, 0, nameB.length);
                                        byte[] fileSizeB = new byte[4];
                                        System.arraycopy(fileData, startIndex + 1 + nameB.length, fileSizeB, 0, fileSizeB.length);
                                        String name = ByteTools.getString(nameB, "UTF8");
                                        SobLog.d("AsrBtDataManager", "nameB--" + ByteTools.byteArrToHex(nameB) + "--" + fileType);
                                        // For type 1 the name bytes are an ID. The ID is shown as
                                        // its unsigned decimal value and also kept as raw bytes on
                                        // the entry.
                                        if (fileType == 1) {
                                            name = String.format("%d", ByteTools.byteArrayToUnsignedInt(nameB));
                                        }
                                        SobLog.d("AsrBtDataManager", "name=" + name);
                                        int fileSize = ByteTools.little_bytesToInt(fileSizeB);
                                        DeviceAudioFile audioFile = new DeviceAudioFile(name, fileSize);
                                        String downPath = AiAgentSdk.getInstance().getSdkPath() + "device/" + name + ".opus";
                                        new File(downPath).exists();
                                        audioFile.setFileType(fileType);
                                        if (fileType == 1) {
                                            audioFile.setFileId(nameB);
                                        }
                                        audioFile.setFileChannel(fileChannel);
                                        tempLen += 1;
                                        tempLen += nameB.length;
                                        tempLen += 4;
                                        audioFiles.add(audioFile);
                                    }
                                }
                                SobLog.d("AsrBtDataManager", "audioFiles--" + new Gson().toJson(audioFiles));
                            }
                            break;
                        }
                        case 0:
                        case 1:
                        case 12:
                        case 13:
                        // Covers start commands (0, 12) and start replies (1, 13, 49). Replies
                        // carry an extra result byte, are never acknowledged, and stop early on a
                        // non-zero result.
                        case 49: {
                            SobLog.d("AsrBtDataManager", "MSG_START_RECORD---");
                            //清空缓存
                            opusBuffer = new byte[0];
                            pcmCache = new byte[0];
                            byte[] buffer1 = new byte[2];
                            // Re-attaches the PCM listener on each start so it is in place before
                            // audio arrives.
                            attachDecoderListener();
                            // The first ack byte matters only for codes 0 and 12, the only codes
                            // acknowledged below; for 49 and 1 it stays 0.
                            if (msg.what == 0) {
                                buffer1[0] = 0x01;
                                recordType = 1;
                            } else if (msg.what == 12 || msg.what == 13) {
                                buffer1[0] = 0x0d;
                                recordType = 2;
                            } else if (msg.what == 49) {
                                recordType = 3;
                            } else {
                                recordType = 1;
                            }
                            // Second ack byte is 0 when the streaming client is idle and 2 when it
                            // is already streaming. It is overwritten with 3 below when the SDK
                            // API has no authentication.
                            buffer1[1] = (byte) ((!AsrStreamClient.getInstance().isStreaming() ? 0 : 2) & 0xff);

                            // 设备应答消息：检查结果并去掉结果字节
                            if (msg.what == 1
                                    || msg.what == 13
                                    || msg.what == 49) {
                                // A non-zero result is reported through onRecordError and returns
                                // before any acknowledgement, file or state change.
                                int result = ByteTools.byte2Int(msgData[1]);
                                if (result != 0) {
                                    //发生错误
                                    if (asrCallback != null) {
                                        asrCallback.onRecordError(result, "device error");
                                    }
                                    return;
                                }
                                // Byte 0 is dropped so the status sits at index 1, as it does for
                                // the start commands. Example: reply [x, 0, 1, f, c, lo, hi]
                                // becomes [0, 1, f, c, lo, hi].
                                byte[] msgStatus = new byte[]{msgData[1]};
                                byte[] realData = new byte[msgData.length - 2];
                                System.arraycopy(msgData, 2, realData, 0, realData.length);
                                msgData = ByteTools.concatAll(msgStatus, realData);
                            }
                            // Without SDK authentication nothing is started, and the ack's second
                            // byte becomes 3.
                            if (GarneVoSdk.getInstance().getApi().hasAuthentication()) {
                                if (msgData != null && msgData.length > 1) {
                                    // Status 1 means recording. Byte 2 is the decode format (1 or
                                    // 2 turns on Opus decoding in the stream client), byte 3 is
                                    // the encoded frame size, and bytes 4–5 are the little-endian
                                    // decoded frame size.
                                    int status = ByteTools.byte2Int(msgData[1]);
                                    // 1-录音中
                                    if (status == 1) {
                                        textResults.clear();
                                        int decodeFormat = ByteTools.byte2Int(msgData[2]);

                                        boolean decodeOpus = decodeFormat == 0x01 || decodeFormat == 0x02;
                                        int code = ByteTools.byte2Int(msgData[3]);
                                        byte[] codeB = new byte[2];
                                        System.arraycopy(msgData, 4, codeB, 0, 2);
                                        int code1 = ByteTools.little_bytesToInt(codeB);
                                        // 默认单声道
                                        audioChannels = 1;
                                        opusInputPackageSize = code;
                                        opusOutputPackageSize = code1;
                                        // 如果是电话录音模式且配置了双声道，则使用双声道
                                        if ((msg.what == 12 || msg.what == 13) &&
                                                ExtraHeaders.deviceConfig.callRecordChannel == 2) {
                                            audioChannels = 2;
                                        }

                                        SobLog.d("AsrBtDataManager", "current audio channels = " + audioChannels);
                                        // 创建录音文件名，设定日期格式
                                        try {
                                            // File names are second-resolution timestamps, and the
                                            // cache directory is created if missing.
                                            @SuppressLint("SimpleDateFormat") DateFormat df = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
                                            String fileP = AiAgentSdk.getInstance().getSdkPath() + "cache/";

                                            String fileName = df.format(new Date());
                                            File file1 = new File(fileP);
                                            file1.mkdirs();
                                            // A custom path replaces only the mono file; the two
                                            // PCM files always go to the cache directory.
                                            if (TextUtils.isEmpty(customFilePath)) {
                                                recordFilePath = fileP + fileName + "_raw.opus";
                                            } else {
                                                recordFilePath = customFilePath;
                                            }
                                            // Opened in append mode, so a reused custom path gets
                                            // the new bytes added at its end.
                                            monoRecordStream = new FileOutputStream(recordFilePath, true);

                                            // 如果是双通道，创建左右声道PCM文件
                                            if (audioChannels == 2) {
                                                leftFilePath = fileP + fileName + "_left.pcm";
                                                rightFilePath = fileP + fileName + "_right.pcm";
                                                leftRecordStream = new FileOutputStream(leftFilePath, true);
                                                rightRecordStream = new FileOutputStream(rightFilePath, true);

                                            }

                                            SobLog.d("AsrBtDataManager", "record files created: " + recordFilePath);
                                        } catch (Exception e) {
                                            SobLog.d("AsrBtDataManager", "file create failed" + e.getMessage());
                                        }

                                        if (audioChannels == 1) {
                                            // 开始opus流式识别
                                            OpusExtraInfo extraInfo = new OpusExtraInfo();
                                            extraInfo.setDecodeOpus(decodeOpus);
                                            extraInfo.setOpusInputPackageSize(code);
                                            extraInfo.setOpusOutputPackageSize(code1);
                                            SobLog.d("AsrBtDataManager", "extraInfo--" + new Gson().toJson(extraInfo));
                                            lastTranslateText = "";
                                            Log.d("AsrBtDataManager", "recordType" + "1111" + " = " + recordType);
                                            // The first flag is true in call mode or for
                                            // recordType 3. Results come back to monoAsrListener.
                                            AsrStreamClient.getInstance().start(callMode || recordType == 3, sourceLanguage, targetLanguage,
                                                    callActive, ttsType.getValue(), ttsFormat.getType(), null, "opus", extraInfo, 1.0F, monoAsrListener);
                                            audioBuffer = new byte[msgData.length - 1];
                                            System.arraycopy(msgData, 1, audioBuffer, 0, audioBuffer.length);

                                        } else {
                                            SobLog.d("AsrBtDataManager", "audioChannels--" + audioChannels);
                                            // The left side pairs AsrWsRequest2 with
                                            // leftAsrListener and the right side pairs AsrWsClient
                                            // with rightAsrListener. Both fall back to the
                                            // single-language pair when dualChannelActive is
                                            // false.
                                            String watchLanguage = dualChannelActive ? leftSourceLanguage : sourceLanguage;
                                            String watchTargetLanguage = dualChannelActive ? leftTargetLanguage : targetLanguage;
                                            String phoneLanguage = dualChannelActive ? rightSourceLanguage : sourceLanguage;
                                            String phoneTargetLanguage = dualChannelActive ? rightTargetLanguage : targetLanguage;
                                            // Each client's shared instance is created if absent
                                            // before it is started.
                                            if (AsrWsRequest2.instance == null) {
                                                AsrWsRequest2.instance = new AsrWsRequest2();
                                            }
                                            AsrWsRequest2.instance.start(callMode || recordType == 3, watchLanguage, watchTargetLanguage,
                                                    callActive, ttsType.getValue(), ttsFormat.getType(), leftAsrListener);
                                            if (AsrWsClient.instance == null) {
                                                AsrWsClient.instance = new AsrWsClient();
                                            }
                                            AsrWsClient.instance.start(callMode || recordType == 3, phoneLanguage, phoneTargetLanguage,
                                                    callActive, ttsType.getValue(), ttsFormat.getType(), rightAsrListener);
                                            // For 12 the copy starts at index 1; for 13 it starts
                                            // at index 2 of the already shortened reply. Either
                                            // copy is only logged, as space-separated hex bytes.
                                            if (msg.what == 12 && msgData.length >= 2) {
                                                audioBuffer = new byte[msgData.length - 1];
                                                System.arraycopy(msgData, 1, audioBuffer, 0, audioBuffer.length);
                                                String bufferText;
                                                if (audioBuffer != null) {
                                                    StringBuilder builder = new StringBuilder();
                                                    for (byte value : audioBuffer) {
                                                        builder.append(String.format("%02X ", value));
                                                    }
                                                    bufferText = builder.toString().trim();
                                                } else {
                                                    bufferText = "null";
                                                }
                                                SobLog.d("AsrBtDataManager", "MSG_START_CALL_RECORD-- " + bufferText);
                                            } else if (msg.what == 13 && msgData.length >= 2) {
                                                audioBuffer = new byte[msgData.length - 2];
                                                System.arraycopy(msgData, 2, audioBuffer, 0, audioBuffer.length);
                                                String bufferText;
                                                if (audioBuffer != null) {
                                                    StringBuilder builder = new StringBuilder();
                                                    for (byte value : audioBuffer) {
                                                        builder.append(String.format("%02X ", value));
                                                    }
                                                    bufferText = builder.toString().trim();
                                                } else {
                                                    bufferText = "null";
                                                }
                                                SobLog.d("AsrBtDataManager", "MSG_START_CALL_RECORD_REP-- " + bufferText);
                                            }

                                        }
                                        // Set even if file creation failed above.
                                        recording = true;
                                    }
                                }

                            } else {
                                buffer1[1] = (byte) 3;
                                SobLog.d("AsrBtDataManager", "not connect--");
                            }
                            // Only the start commands 0 and 12 are acknowledged; replies 1, 13 and
                            // 49 are not.
                            if (msg.what != 1 && msg.what != 13
                                    && msg.what != 49)
                                ChatEventDispatcher.getInstance().sendResponse(72, receive.getHeader().getBytes(), buffer1);
                            // Reported for every start code that passes the result check, whether
                            // or not the status was 1.
                            if (stateListener != null) {
                                stateListener.onStateChange(recordType, 1);
                            }
                            break;
                        }
                        case 2:
                        case 3:
                        case 14:
                        case 15:
                        // Codes 2 and 14 are acknowledged with [0x03, 0] or [0x0f, 0]; codes 3, 15
                        // and 51 are not. recordType is set from the code in the same way as at
                        // start.
                        case 51: {
                            opusBuffer = new byte[0];
                            byte[] buffer2 = new byte[2];
                            buffer2[0] = 0x03;
                            if (msg.what == 2) {
                                buffer2[0] = 0x03;
                                recordType = 1;
                            } else if (msg.what == 14) {
                                buffer2[0] = 0x0f;
                                recordType = 2;
                            } else if (msg.what == 15) {
                                recordType = 2;
                            } else if (msg.what == 51) {
                                recordType = 3;
                            } else {
                                recordType = 1;
                            }
                            buffer2[1] = 0x00;
                            if (msg.what != 3 && msg.what != 15 && msg.what != 51) {
                                ChatEventDispatcher.getInstance().sendResponse(72, receive.getHeader().getBytes(), buffer2);
                            }
                            SobLog.d("AsrBtDataManager", "MSG_STOP_RECORD---" + recording + "recordType = " + recordType);
                            // Files are closed and clients stopped only when a recording was
                            // active; otherwise onStop(null) is still delivered.
                            if (recording) {
                                recording = false;
                                try {

                                    if (audioChannels == 1) {
                                        if (monoRecordStream != null) {
                                            monoRecordStream.flush();
                                            monoRecordStream.close();
                                            monoRecordStream = null;
                                        }
                                    } else {
                                        if (monoRecordStream != null) {
                                            monoRecordStream.close();
                                            monoRecordStream = null;
                                        }
                                        if (leftRecordStream != null) {
                                            leftRecordStream.flush();
                                            leftRecordStream.close();
                                            leftRecordStream = null;
                                        }
                                        if (rightRecordStream != null) {
                                            rightRecordStream.flush();
                                            rightRecordStream.close();
                                            rightRecordStream = null;
                                        }
                                    }
                                } catch (Exception e) {
                                    SobLog.d("AsrBtDataManager", "close record file error" + e.getMessage());
                                } finally {
                                    // Cleared after each active stop, so the next session uses a
                                    // timestamped name unless a new path is supplied.
                                    customFilePath = null;
                                }

                                // A missing or empty file is reported as null to both onStop and
                                // onFileSaved.
                                File file1 = new File(recordFilePath);
                                if (file1.exists() && file1.length() > 0) {
                                    if (asrCallback != null) {
                                        asrCallback.onStop(recordFilePath);
                                        SobLog.d("AsrBtDataManager", "onFileSaved = " + recordFilePath);
                                        asrCallback.onFileSaved(recordFilePath);
                                    }
                                } else {
                                    if (asrCallback != null) {
                                        asrCallback.onStop(null);
                                        SobLog.d("AsrBtDataManager", "onFileSaved = null");
                                        asrCallback.onFileSaved(null);
                                    }

                                }
                                // All three clients are stopped whatever mode ran. The two
                                // websocket clients are created first if absent.
                                AsrStreamClient.getInstance().stop();
                                if (AsrWsRequest2.instance == null) {
                                    AsrWsRequest2.instance = new AsrWsRequest2();
                                }
                                AsrWsRequest2.instance.stop();
                                if (AsrWsClient.instance == null) {
                                    AsrWsClient.instance = new AsrWsClient();
                                }
                                AsrWsClient.instance.stop();
                            } else {
                                if (asrCallback != null) {
                                    asrCallback.onStop(null);
                                }
                            }
                            audioBuffer = new byte[0];
                            if (stateListener != null) {
                                stateListener.onStateChange(recordType, 2);
                            }
                            break;
                        }
                        // Empties the download buffer.
                        case 21:
                            fileBuffer = new byte[0];
                            break;
                        case 22:
                        case 23: {
                            // Byte 1 is the result; on 0 the buffered chunks are written by
                            // saveAudioFile. Only 22 also acknowledges and drops the download
                            // state; 23 keeps fileBuffer and downloadFile.
                            int result = ByteTools.byte2Int(msgData[1]);
                            SobLog.d("AsrBtDataManager", "MSG_DOWNLOAD_END--" + result);
                            if (result == 0) {
                                saveAudioFile(fileBuffer);
                            }
                            if (msg.what == 22) {
                                ChatEventDispatcher.getInstance().sendResponse(72, receive.getHeader().getBytes(), new byte[]{});
                                fileBuffer = new byte[0];
                                downloadFile = null;
                            }
                            break;
                        }
                        case 32: {
                            // Without a download target the chunk is neither stored nor
                            // acknowledged.
                            if (downloadFile == null) {
                                SobLog.d("AsrBtDataManager", "MSG_DOWNLOAD_FILE_DATA-downLoadFile is null-");
                                return;
                            }
                            // Bytes 1–2 are the chunk index and bytes 3–4 the total count, both
                            // little-endian; the data starts at byte 5.
                            byte[] listIndex = new byte[2];
                            System.arraycopy(msgData, 1, listIndex, 0, 2);
                            int index = ByteTools.little_bytesToInt(listIndex);
                            byte[] totalIndex = new byte[2];
                            System.arraycopy(msgData, 3, totalIndex, 0, 2);
                            int totalIndex2 = ByteTools.little_bytesToInt(totalIndex);
                            byte[] fileData = new byte[msgData.length - 5];
                            System.arraycopy(msgData, 5, fileData, 0, fileData.length);
                            SobLog.d("AsrBtDataManager", "MSG_DOWNLOAD_FILE_DATA-fileData-" + fileData.length);
                            // Only chunks whose length is a multiple of 40 are kept. Example: a
                            // 200-byte chunk is appended, and if the buffer then holds 4000 bytes
                            // of an 8000-byte file, progress is 0.5, logged as 50. A 210-byte
                            // chunk is dropped.
                            if (fileData.length % 40 == 0) {
                                fileBuffer = ByteTools.concatAll(fileBuffer, fileData);
                                float pf = fileBuffer.length / (float) downloadFile.getFileSize();
                                SobLog.d("AsrBtDataManager", "MSG_DOWNLOAD_FILE_DATA-pf-" + pf);
                                int progress = (int) (pf * 100);
                                SobLog.d("AsrBtDataManager", "MSG_DOWNLOAD_FILE_DATA-progress-" + progress);
                            }
                            // The ack always echoes the two index bytes, even for a dropped chunk.
                            byte[] buffer15 = new byte[]{};
                            byte[] buffer16 = ByteTools.concatAll(buffer15, listIndex);
                            ChatEventDispatcher.getInstance().sendResponse(72, receive.getHeader().getBytes(), buffer16);
                            break;
                        }
                        case 24: {
                            // Byte 0 is a header; the bytes after it are raw Opus.
                            SobLog.d("AsrBtDataManager", "MSG_AUDIO_DATA---" + recording);
                            //第一个字节之后为音频数据
                            byte[] msgData1 = new byte[msgData.length - 1];
                            System.arraycopy(msgData, 1, msgData1, 0, msgData1.length);
                            SobLog.d("AsrBtDataManager", "MSG_AUDIO_DATA-all--" + opusBuffer.length);
                            // Raw Opus is written to the mono file in both channel modes.
                            if (recording) {
                                // 录音文件写入
                                try {
                                    if (monoRecordStream != null) {
                                        monoRecordStream.write(msgData1);
                                    }
                                } catch (Exception e) {
                                    SobLog.d("AsrBtDataManager", "write record stream failed" + e.getMessage());
                                }
                            }
                            // Bytes that arrive while not recording still build up here until the
                            // next start or stop resets the buffer.
                            opusBuffer = ByteTools.addBytes(opusBuffer, msgData1);

                            // 计算动态 threshold（确保 PCM 输出能覆盖一个发送间隔）
                            int pcmToOpusRate = opusInputPackageSize != 0 ? opusOutputPackageSize * 2 / opusInputPackageSize : 16; // Opus -> PCM 的放大率
                            int pcmThresholdSize = audioChannels * (audioSendIntervalMs * 16000 / 1000 * 2); // PCM 发送阈值大小（16kHz, 16bit）
                            int opusThresholdSize = pcmThresholdSize / pcmToOpusRate;       // 对应的 Opus 输入大小
                            SobLog.d("AsrBtDataManager", "audioChannels--" + audioChannels);
                            SobLog.d("AsrBtDataManager", "audioSendIntervalMs--" + audioSendIntervalMs);
                            SobLog.d("AsrBtDataManager", "opusInputPackageSize--" + opusInputPackageSize);
                            SobLog.d("AsrBtDataManager", "opusOutputPackageSize--" + opusOutputPackageSize);
                            SobLog.d("AsrBtDataManager", "pcmToOpusRate--" + pcmToOpusRate);
                            SobLog.d("AsrBtDataManager", "pcmThresholdSize--" + pcmThresholdSize);
                            SobLog.d("AsrBtDataManager", "opusThresholdSize--" + opusThresholdSize);
                            // 单声道模式处理
                            if (audioChannels == 1) {
                                // A mono batch goes undecoded to the streaming client and is also
                                // decoded locally. The buffer is emptied only after a batch is
                                // sent.
                                if (opusBuffer.length >= opusThresholdSize && recording) {
                                    // 连接翻译接口
                                    AsrStreamClient.getInstance().send(opusBuffer);
                                    // The decoder gets 16 kHz mono with the frame sizes from the
                                    // start payload. Its output arrives through the listener set
                                    // in attachDecoderListener.
                                    BaseOpusDecoder.DecoderConfig config = new BaseOpusDecoder.DecoderConfig();
                                    config.sampleRate = 16000;
                                    config.numChannels = 1;
                                    config.encodedFrameLength = opusInputPackageSize;
                                    config.originalSamplesPerFrame = opusOutputPackageSize;
                                    if (opusDecoder != null) {
                                        SobLog.d("AsrBtDataManager", "MSG_AUDIO_DATA-录音单声道解码");
                                        opusDecoder.decode(config, 1, 1, opusBuffer);
                                    }
                                    opusBuffer = new byte[0];
                                }
                            } else if (audioChannels == 2) {
                                // 左右声道模式处理
                                if (opusBuffer.length >= opusThresholdSize * 2 && recording) {
                                    // 同时进行双通道数据解码
                                    BaseOpusDecoder.DecoderConfig config = new BaseOpusDecoder.DecoderConfig();
                                    // With two channels the PCM threshold doubles to 15360, so the
                                    // Opus threshold is 960, and this check doubles it again to
                                    // 1920 bytes with the defaults. Only the decoded PCM, passed
                                    // on through onStereoData, reaches the clients.
                                    config.sampleRate = 16000;
                                    config.numChannels = 2;
                                    config.encodedFrameLength = opusInputPackageSize;
                                    config.originalSamplesPerFrame = opusOutputPackageSize;
                                    if (opusDecoder != null) {
                                        SobLog.d("AsrBtDataManager", "");
                                        opusDecoder.decode(config, 1, 1, opusBuffer);
                                    } else {
                                        if (asrCallback != null) {
                                            // The batch is discarded after this report.
                                            asrCallback.onRecordError(2001, "opusDecoder is null");
                                        }
                                    }
                                    opusBuffer = new byte[0];
                                }
                            }
                            break;
                        }
                        default:
                            break;
                    }
                }
            };
            Looper.loop();
        }

    }


    /**
     * 解码音频数据监听
     */
    public final void attachDecoderListener() {
        // Replaces the decoder's PCM listener, so opusDecoder must be set first. The start case
        // calls this on each recording start.
        if (opusDecoder == null) {
            SobLog.d("AsrBtDataManager", "opusDecoder is null");
            return;
        }
        opusDecoder.setPCMDataListener(new BaseOpusDecoder.PcmDataListener() {
            @Override
            public void onIntensityData(int state, float[][] intensityData) {
                // Intensity values are passed on only while recording.
                if (asrCallback != null) {
                    if (recording) {
                        asrCallback.onIntensityData(state, intensityData);
                    }
                }
            }

            @Override
            public void onStereoData(int channel, int length, @NonNull byte[] stereoData) {
                // PCM builds up until there are at least 15360 bytes, which is 240 ms of 16 kHz
                // 16-bit audio in two channels.
                pcmCache = ByteTools.concatAll(pcmCache, stereoData);
                SobLog.d("AsrBtDataManager", "onStereoData-cachePcm-" + pcmCache.length);
                final int CHUNK_SIZE = audioSendIntervalMs * 16000 / 1000 * 2 * 2;
                if (pcmCache.length < CHUNK_SIZE) {
                    return;
                }
                // 输入数据是交错的16位双声道PCM数据
                byte[] leftChannel;
                byte[] rightChannel;
                // 检查数据有效性：长度应该是4的倍数(左右声道各2字节)
                if (pcmCache.length % 4 != 0 || pcmCache.length == 0) {
                    SobLog.d("无效的PCM数据: 长度必须是4的倍数(16位双声道)");
                    return;
                }
                // 左右声道数据已经交错，每个声道占2字节 per sample
                int halfSize = (pcmCache.length / 2);
                leftChannel = new byte[halfSize];
                rightChannel = new byte[halfSize];
                // 处理每一对采样点(左右声道各一个)
                int totalSamplesPairs = pcmCache.length / 4; // 总采样对数
                // 定义采样块大小，用于分批次处理，避免单次处理数据量过大
                final int SAMPLES_PER_BATCH = 1280; // 每次处理1280对采样点
                // 预先创建缓冲区，避免重复创建对象
                short[] leftSamples = new short[SAMPLES_PER_BATCH];
                short[] rightSamples = new short[SAMPLES_PER_BATCH];
                // 分批次处理所有采样点
                for (int batchStart = 0; batchStart < totalSamplesPairs; batchStart += SAMPLES_PER_BATCH) {
                    // 计算当前批次处理的采样对数
                    int batchSize = Math.min(SAMPLES_PER_BATCH, totalSamplesPairs - batchStart);
                    // 第一步：从原始数据中提取当前批次的采样点
                    for (int i = 0; i < batchSize; i++) {
                        int sampleIndex = batchStart + i; // 当前采样点的全局索引
                        // 计算当前采样点在字节数组中的起始位置(每个采样点4字节：2字节左声道 + 2字节右声道)
                        int byteIndex = sampleIndex * 4;
                        // 提取左声道数据(16位小端序)：2字节 per sample
                        int leftLow = pcmCache[byteIndex] & 0xFF; // 低位字节
                        int leftHigh = pcmCache[byteIndex + 1] & 0xFF; // 高位字节
                        // Each sample is rebuilt as a signed little-endian short and later written
                        // back low byte first, so the output bytes equal that channel's input
                        // bytes.
                        short leftSample = (short) ((leftHigh << 8) | leftLow);
                        // 提取右声道数据(16位小端序)
                        int rightLow = pcmCache[byteIndex + 2] & 0xFF; // 低位字节
                        int rightHigh = pcmCache[byteIndex + 3] & 0xFF; // 高位字节
                        short rightSample = (short) ((rightHigh << 8) | rightLow);
                        // 存储到当前批次的采样缓冲区
                        leftSamples[i] = leftSample;
                        rightSamples[i] = rightSample;
                    }
                    // 第二步：将当前批次的采样点分别写入左右声道的分离数组
                    for (int i = 0; i < batchSize; i++) {
                        int sampleIndex = batchStart + i; // 全局采样点索引
                        // 计算在输出数组中的位置(每个采样点2字节 per sample)
                        int outputIndex = sampleIndex * 2;
                        // 写入左声道数据(保持原声，无混音)
                        leftChannel[outputIndex] = (byte) (leftSamples[i] & 0xFF);     // 低8位
                        leftChannel[outputIndex + 1] = (byte) ((leftSamples[i] >> 8) & 0xFF); // 高8位
                        // 写入右声道数据
                        rightChannel[outputIndex] = (byte) (rightSamples[i] & 0xFF);    // 低8位
                        rightChannel[outputIndex + 1] = (byte) ((rightSamples[i] >> 8) & 0xFF); // 高8位
                    }
                }
                byte[][] channelSplit = new byte[][]{
                        leftChannel,//左声道
                        rightChannel//右声道
                };
                if (channelSplit == null) return;
                var left = channelSplit[0];
                //判断通道是有数据
                if (left.length > 0) {
                    if (AsrWsRequest2.instance == null) {
                        AsrWsRequest2.instance = new AsrWsRequest2();
                    }
                    AsrWsRequest2 leftRequest = AsrWsRequest2.instance;
                    WsAsrReq req = new WsAsrReq();
                    req.setType("data");
                    req.setData(BytesEncoder.encode(left));
                    leftRequest.send(leftRequest.gson.toJson(req));
                    SobLog.d("AsrWsRequestLeft", "send--data--" + left.length);
                    try {
                        if (leftRecordStream != null && left != null) {
                            leftRecordStream.write(left);
                        }
                    } catch (Exception e) {
                        SobLog.d("AsrBtDataManager", "write record stream failed" + e.getMessage());
                    }
                }
                var right = channelSplit[1];
                //判断通道是有数据
                if (right.length > 0) {
                    if (AsrWsClient.instance == null) {
                        AsrWsClient.instance = new AsrWsClient();
                    }
                    AsrWsClient rightRequest = AsrWsClient.instance;
                    WsAsrReq req = new WsAsrReq();
                    req.setType("data");
                    req.setData(BytesEncoder.encode(right));
                    rightRequest.send(rightRequest.gson.toJson(req));
                    SobLog.d("AsrWsRequestRight", "send--data--" + right.length);
                    try {
                        if (rightRecordStream != null && right != null) {
                            rightRecordStream.write(right);
                        }
                    } catch (Exception e) {
                        SobLog.d("AsrBtDataManager", "write record stream failed" + e.getMessage());
                    }
                }
                // The whole cache is consumed, including any bytes beyond 15360.
                pcmCache = new byte[0]; // 清空缓存
            }
        });
    }


    /**
     * Handles single-channel results. Each JSON message is parsed with Gson; a null parse is
     * ignored, and any code other than 200 is reported as an error and ends handling.
     */
    public final AsrCallback monoAsrListener = new AsrCallback() {
        @Override
        public void onEnd() {

        }

        @Override
        public void onAsrResult(String json) {
            SobLog.d("AsrBtDataManager", "json ==> " + json);
            AsrRes res = new Gson().fromJson(json, AsrRes.class);
            if (res == null) {
                return;
            }
            Integer code = res.getCode();
            if (code != 200) {
                if (asrCallback != null) {
                    asrCallback.onRecordError(res.getCode(), res.getMsg());
                }
                return;
            }
            // The last-package flag is passed on before any text.
            if (res.getLastPackage()) {
                if (asrCallback != null) {
                    asrCallback.onLastPackage();
                }
            }
            // 识别结果处理
            String textResult = res.getTextResult();
            // Definite text is stored in textResults. In call mode it is added as dialog text,
            // otherwise as recognition text on channel 0. Partial text reaches only
            // onRecognizeText.
            if (!TextUtils.isEmpty(textResult)) {
                Boolean isDefinite = res.isDefinite();
                for (String result : textResults) {
                }
                if (isDefinite) {
                    textResults.add(textResult);
                }
                if (asrCallback != null) {
                    asrCallback.onRecognizeText(res);
                }
                if (isDefinite) {
                    if (callMode) {
                        ChatEventDispatcher.getInstance().addDialogText(true, textResult, isDefinite, res.getDefiniteIndex());
                    } else {
                        ChatEventDispatcher.getInstance().addRecognizeText(textResult, 0, isDefinite, res.getDefiniteIndex());
                    }
                }

            }
            if (res.getSpeakerResult() != null && !res.getSpeakerResult().isEmpty()) {
                if (asrCallback != null) {
                    asrCallback.onSpeakerResult(res);
                }
            }
            AsrRes.TranslateResultDTO translateResult = res.getTranslateResult();
            if (translateResult != null) {
                Boolean isDefinite = translateResult.isDefinite();
                String text = translateResult.getText();
                if (!TextUtils.isEmpty(text)) {
                    for (String result : translateResults) {
                    }
                    if (isDefinite) {
                        translateResults.add(text);
                    }
                    if (asrCallback != null) {
                        asrCallback.onTranslateText(res);
                    }
                    // 去除与上一次翻译结果重复的前文
                    String newText = text;
                    // Example: previous "Good" and new "Good morning" give " morning". A text that
                    // does not start with the previous one is sent whole. The full text is always
                    // kept for the next comparison.
                    if (!TextUtils.isEmpty(lastTranslateText)) {
                        if (text.startsWith(lastTranslateText)) {
                            newText = text.substring(lastTranslateText.length());
                        }
                    }
                    lastTranslateText = text;
                    // Sent as dialog text whether it is definite or partial.
                    ChatEventDispatcher.getInstance().addDialogText(false, newText, isDefinite, translateResult.getDefiniteIndex());

                }
            }

            AsrRes.TtsResultDTO ttsResult = res.getTtsResult();
            SobLog.d("AsrBtDataManager", "ttsResult--" + ttsResult);
            if (ttsResult != null) {
                // The stream piece is Base64-decoded with the platform decoder, and a missing
                // translate index is passed as -1.
                var binaryData = Base64.decode(ttsResult.getStreamPiece(), Base64.DEFAULT);
                if (asrCallback != null) {
                    SobLog.d("AsrBtDataManager", "ttsResult.getTranslateIndex()--" + ttsResult.getTranslateIndex());
                    asrCallback.onTtsResult(ttsResult.getTranslateIndex() != null ? ttsResult.getTranslateIndex() : -1, binaryData);
                }
            }
        }

        @Override
        public void onClose() {
            // Clearing here makes the next session's results and prefix comparison start from
            // empty.
            textResults.clear();
            lastTranslateText = "";
            if (asrCallback != null) {
                asrCallback.onClose();
            }

        }

        @Override
        public void onError(int code, String error) {
            if (asrCallback != null) {
                asrCallback.onRecordError(code, error);
            }
        }
    };
    /**
     * Sends left-channel results to the stereo callbacks with channel 1. Definite text reaches the
     * dispatcher only outside call mode, and translation text reaches only the callback. It has no
     * last-package handling and ignores close, so only the right listener reports a session close.
     */
    public final AsrCallback leftAsrListener = new AsrCallback() {
        @Override
        public void onEnd() {

        }

        @Override
        public void onAsrResult(String json) {
            SobLog.d("AsrBtDataManager", "iWsAsrCallbackLeft--json ==> " + json);
            AsrRes res = new Gson().fromJson(json, AsrRes.class);
            if (res == null) {
                return;
            }
            Integer code = res.getCode();
            if (code != 200) {
                if (asrCallback != null) {
                    asrCallback.onRecordError(res.getCode(), res.getMsg());
                }
                return;
            }
            // 识别结果处理
            String textResult = res.getTextResult();
            if (!TextUtils.isEmpty(textResult)) {
                Boolean isDefinite = res.isDefinite();
                for (String result : textResults) {
                }
                if (asrCallback != null) {
                    asrCallback.onStereoRecognizeText(1, res);
                }
                if (isDefinite && !callMode)
                    ChatEventDispatcher.getInstance().addRecognizeText(textResult, 1, isDefinite, res.getDefiniteIndex());
            }
            if (res.getSpeakerResult() != null && !res.getSpeakerResult().isEmpty()) {
                if (asrCallback != null) {
                    asrCallback.onStereoSpeakerResult(1, res);
                }
            }
            AsrRes.TranslateResultDTO translateResult = res.getTranslateResult();
            if (translateResult != null) {
                Boolean isDefinite = translateResult.isDefinite();
                String text = translateResult.getText();
                if (!TextUtils.isEmpty(text)) {
                    if (asrCallback != null) {
                        asrCallback.onStereoTranslateText(1, res);
                    }
                }
            }
            AsrRes.TtsResultDTO ttsResult = res.getTtsResult();
            SobLog.d("AsrBtDataManager", "ttsResult--" + ttsResult);
            if (ttsResult != null) {
                var binaryData = Base64.decode(ttsResult.getStreamPiece(), Base64.DEFAULT);
                if (asrCallback != null) {
                    SobLog.d("AsrBtDataManager", "ttsResult.getTranslateIndex()--" + ttsResult.getTranslateIndex());
                    asrCallback.onStereoTtsResult(1, ttsResult.getTranslateIndex() != null ? ttsResult.getTranslateIndex() : -1, binaryData);
                }
            }
        }

        @Override
        public void onClose() {

        }

        @Override
        public void onError(int code, String error) {
            if (asrCallback != null) {
                asrCallback.onRecordError(code, error);
            }
        }
    };
    /**
     * Right-channel counterpart using channel 2. Unlike the left listener, it passes close on to
     * onClose.
     */
    public final AsrCallback rightAsrListener = new AsrCallback() {

        @Override
        public void onEnd() {

        }

        @Override
        public void onAsrResult(String json) {
            SobLog.d("AsrBtDataManager", "iWsAsrCallbackRight--json ==> " + json);
            AsrRes res = new Gson().fromJson(json, AsrRes.class);
            if (res == null) {
                return;
            }
            Integer code = res.getCode();
            if (code != 200) {
                if (asrCallback != null) {
                    asrCallback.onRecordError(res.getCode(), res.getMsg());
                }
                return;
            }
            // 识别结果处理
            String textResult = res.getTextResult();
            if (!TextUtils.isEmpty(textResult)) {
                Boolean isDefinite = res.isDefinite();
                for (String result : textResults) {
                }
                if (asrCallback != null) {
                    asrCallback.onStereoRecognizeText(2, res);
                }
                if (isDefinite && !callMode)
                    ChatEventDispatcher.getInstance().addRecognizeText(textResult, 2, isDefinite, res.getDefiniteIndex());
            }
            if (res.getSpeakerResult() != null && !res.getSpeakerResult().isEmpty()) {
                if (asrCallback != null) {
                    asrCallback.onStereoSpeakerResult(2, res);
                }
            }
            AsrRes.TranslateResultDTO translateResult = res.getTranslateResult();
            if (translateResult != null) {
                Boolean isDefinite = translateResult.isDefinite();
                String text = translateResult.getText();
                if (!TextUtils.isEmpty(text)) {
                    if (asrCallback != null) {
                        asrCallback.onStereoTranslateText(2, res);
                    }
                }
            }
            AsrRes.TtsResultDTO ttsResult = res.getTtsResult();
            SobLog.d("AsrBtDataManager", "ttsResult--" + ttsResult);
            if (ttsResult != null) {
                var binaryData = Base64.decode(ttsResult.getStreamPiece(), Base64.DEFAULT);
                if (asrCallback != null) {
                    SobLog.d("AsrBtDataManager", "ttsResult.getTranslateIndex()--" + ttsResult.getTranslateIndex());
                    asrCallback.onStereoTtsResult(2, ttsResult.getTranslateIndex() != null ? ttsResult.getTranslateIndex() : -1, binaryData);
                }
            }
        }

        @Override
        public void onClose() {
            if (asrCallback != null) {
                asrCallback.onClose();
            }
        }

        @Override
        public void onError(int code, String error) {
            if (asrCallback != null) {
                asrCallback.onRecordError(code, error);
            }
        }
    };

    /**
     * 开始设备录音
     *
     * @param mode     1-空闲状态录音 2-通话状态录音
     * @param filePath 自定义录音文件路径
     */
    public final void startDeviceRecord(int mode, String filePath) {
        // Only asks the device to start. Recording, files and recognition clients are set up in
        // the handler's start case when a message with status 1 arrives.
        SobLog.d("AsrBtDataManager", "startDeviceRecord--");
        // Fails with 1002 when not authenticated and with 1003 when the dispatcher is not
        // initialized; nothing is sent in either case.
        if (!AppConfig.authenticated) {
            if (asrCallback != null) {
                asrCallback.onRecordError(1002, "Not Authentication");
            }
            return;
        }
        if (!ChatEventDispatcher.getInstance().initialized) {
            if (asrCallback != null) {
                asrCallback.onRecordError(1003, "Device Not Init");
            }
            return;
        }
        pcmCache = new byte[0];
        callMode = false;
        callActive = false;
        // Kept for the start case, which writes the mono file here instead of the timestamped
        // cache path.
        customFilePath = filePath;
        // The command is 7 bytes: [mode byte, 0x01, 0, 0, 0, 0, channel count]. Mode 1 gives 0x00
        // and mode 2 gives 0x0c; any other mode also leaves 0x00.
        byte[] buffer1 = new byte[2];
        // 表示开始录音
        if (mode == 1) {
            buffer1[0] = 0x00;
        } else if (mode == 2) {
            buffer1[0] = 0x0c;
        }
        buffer1[1] = 0x01;
        // Bytes 2–5 stay zero; the last byte carries the configured call record channel count,
        // masked to one byte.
        byte[] buffer3 = new byte[5];
        // 录音通道配置
        buffer3[4] = (byte) (ExtraHeaders.deviceConfig.callRecordChannel & 0xff);
        byte[] buffer = ByteTools.concatAll(buffer1, buffer3);

        ChatEventDispatcher.getInstance().sendCommand(72, buffer);
    }

    /**
     * 停止录音，关闭录音文件并回调结果
     */
    public final void stopRecord() {
        // A local stop: it also abandons any download in progress and sends nothing to the device.
        if (downloadFile != null) {
            fileBuffer = new byte[0];
            downloadFile = null;
        }
        // Closes and reports files the same way as the stop messages. customFilePath is left as it
        // is, and only websocket clients that already exist are stopped.
        if (recording) {
            recording = false;
            try {
                if (audioChannels == 1) {
                    if (monoRecordStream != null) {
                        monoRecordStream.flush();
                        monoRecordStream.close();
                        monoRecordStream = null;
                    }
                } else {
                    if (monoRecordStream != null) {
                        monoRecordStream.close();
                        monoRecordStream = null;
                    }
                    if (leftRecordStream != null) {
                        leftRecordStream.flush();
                        leftRecordStream.close();
                        leftRecordStream = null;
                    }
                    if (rightRecordStream != null) {
                        rightRecordStream.flush();
                        rightRecordStream.close();
                        rightRecordStream = null;
                    }
                }
            } catch (Exception e) {
                SobLog.d("AsrBtDataManager", "close record file error" + e.getMessage());
            }
            File file1 = new File(recordFilePath);
            if (file1.exists() && file1.length() > 0) {
                if (asrCallback != null) {
                    asrCallback.onStop(recordFilePath);
                    asrCallback.onFileSaved(recordFilePath);
                }
            } else {
                if (asrCallback != null) {
                    asrCallback.onStop(null);
                    asrCallback.onFileSaved(null);
                }
            }
            AsrStreamClient.getInstance().stop();
            if (AsrWsRequest2.instance != null) {
                AsrWsRequest2.instance.stop();
            }
            if (AsrWsClient.instance != null) {
                AsrWsClient.instance.stop();
            }
        }
        audioBuffer = new byte[0];
        // Reported even when no recording was active.
        if (stateListener != null) {
            stateListener.onStateChange(recordType, 2);
        }
    }

    public final void saveAudioFile(byte[] data) {
        // Writes the downloaded bytes. downloadFile must be non-null because its name is read
        // before the custom path is checked.
        @SuppressLint("SimpleDateFormat") DateFormat df = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
        String logName = df.format(new Date(System.currentTimeMillis()));
        @SuppressLint("DefaultLocale") String logString = logName + ".opus";

        String fileP = AiAgentSdk.getInstance().getSdkPath();
        String deviceDir = AiAgentSdk.getInstance().getSdkPath() + "device/";
        // The default target is device/<name>.opus under the SDK path. A custom path is used as
        // given; otherwise the name must resolve inside the device folder, so a name like ../x is
        // rejected and only logged.
        String filePath = deviceDir + downloadFile.getFileName() + ".opus";
        if (!TextUtils.isEmpty(customFilePath)) {
            filePath = customFilePath;
        } else if (!isInsideFolder(deviceDir, filePath)) {
            SobLog.d("AsrBtDataManager", "saveFile--invalid file name " + downloadFile.getFileName());
            return;
        }
        File file = new File(filePath);
        //判断文件所在的目录是否存在
        if (!file.exists()) {
            // Parent folders are created when the file does not exist yet.
            File fileParent = file.getParentFile();

            //创建文件所在的目录
            boolean isOk = fileParent.mkdirs();//创建此抽象路径名指定的目录，包括创建必需但不存在的父目录。

        }
        try {
            //如果文件不存在，则创建文件
            if (!file.exists()) {
                file.createNewFile();//该函数调用时，当且仅当不存在同名文件时，系统创建一个新的空文件。
            }
            // Opened without append, so an existing file is overwritten; try-with-resources closes
            // the stream after the flush.
            try (OutputStream fileOutputStream = new FileOutputStream(filePath)) {
                // 写入数据
                fileOutputStream.write(data);
                fileOutputStream.flush();
            }
            SobLog.d("AsrBtDataManager", "saveFile--" + filePath);
        } catch (Exception e) {
            // Errors are only logged, and the caller gets no signal.
            SobLog.d("AsrBtDataManager", "saveLog--" + e.getMessage());
            e.getMessage();
        }
    }

    /**
     * Compares canonical paths, which resolve ".." segments; the added separator keeps sibling
     * folders with the same prefix out. Example: base /a/device accepts /a/device/f.opus but
     * rejects /a/device2/f.opus and the folder itself. Any IOException counts as outside.
     */
    private static boolean isInsideFolder(String folder, String path) {
        try {
            String base = new File(folder).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }
}
