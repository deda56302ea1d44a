/*
 * Relays a voice-chat session between a connected Bluetooth device and VoiceChatWs, all on command
 * 74. init starts a looper thread, and handMsg posts each incoming BleData to its handler, keyed
 * by the payload data type. MSG_START reads the session's audio format and dialog id and opens a
 * dump file. MSG_SEND_AUDIO buffers audio until a size threshold and then forwards it. The stop
 * messages flush, stop and close. The public start, stop, text and play methods send requests to
 * the device directly, using the shared vcDialogId and the mapping lists.
 */
package com.pellanex.sdk.core.voicechat;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import util.Logger;

import com.garnevo.sdk.api.OnDeviceRecordStateListener;
import com.pellanex.sdk.common.utils.ByteTools;
import com.pellanex.sdk.core.AiAgentSdk;
import com.pellanex.sdk.core.asr.BleCommandSender;
import com.pellanex.sdk.core.asr.IntAppendLogger;
import com.pellanex.sdk.core.asr.PrefixIntLogger;
import com.pellanex.sdk.core.auth.AuthApiImpl;
import com.pellanex.sdk.core.device.bt.BleMsgManager;
import com.pellanex.sdk.core.device.bt.ConnectedDeviceManager;
import com.pellanex.sdk.core.device.bt.entity.BleData;
import com.pellanex.sdk.core.device.bt.entity.BlePayload;
import com.pellanex.sdk.core.feed.tts.TtsBtDataManager;
import com.pellanex.sdk.core.ntp.NtpTimeSync;

import logging.ExceptionLogger;
import logging.StarBurstSdk;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VoiceChatBtDataManager {
    private final String TAG = "VoiceChatBtDataManager";
    private OnDeviceRecordStateListener onDeviceRecordStateListener;
    private VoiceChatLooperThread voiceChatLooperThread;
    private Handler mVcMsgHandler;
    /**
     * Audio received since the last forward to VoiceChatWs; reset to empty after each forward.
     */
    private byte[] audioAll = new byte[0];
    /**
     * Set only after a well-formed MSG_START is accepted. While it is false, MSG_SEND_AUDIO keeps
     * buffering but does not forward.
     */
    private boolean isStart = false;
    private byte[] cacheAudio = new byte[0];

    /**
     * Current device dialog id. Starts at 2, is overwritten by MSG_START and setVcDialogId, and
     * release sets it back to 2.
     */
    private int vcDialogId = 2;

    private static VoiceChatBtDataManager instance;

    public static VoiceChatBtDataManager getInstance() {
        if (instance == null) {
            instance = new VoiceChatBtDataManager();
        }

        return instance;
    }

    public VoiceChatBtDataManager() {
    }

    public void setOnDeviceRecordStateListener(OnDeviceRecordStateListener onDeviceRecordStateListener) {
        this.onDeviceRecordStateListener = onDeviceRecordStateListener;
    }

    public int getVcDialogId() {
        return this.vcDialogId;
    }

    private OutputStream voiceChatOpusDumpStream;
    private String voiceChatOpusDumpPath;

    /**
     * Closes any previous dump first, so only one dump file is open at a time. On any failure both
     * dump fields become null, which turns later writes into no-ops.
     */
    private void openVoiceChatOpusDump(int dialogId, String audioType) {
        closeVoiceChatOpusDump();
        try {
            // An empty type or "opus" in any letter case gives ".opus"; anything else gives
            // ".raw".
            String suffix = "opus".equals(TextUtils.isEmpty(audioType) ? "opus" : audioType.toLowerCase()) ? ".opus" : ".raw";

            String dir = AiAgentSdk.getInstance().getSdkPath() + "voicechat_opus/";
            File dirFile = new File(dir);
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }

            voiceChatOpusDumpPath = dir + dialogId + "_"
                    + new SimpleDateFormat("").format(new Date(NtpTimeSync.getAdjustedTime()))
                    + suffix;
            // Opened in append mode, so an existing file at the same path is extended rather than
            // replaced.
            voiceChatOpusDumpStream = new FileOutputStream(voiceChatOpusDumpPath, true);
            Logger.logDebugTag(TAG, "openVoiceChatOpusDump path=" + voiceChatOpusDumpPath);
        } catch (Exception e) {
            ExceptionLogger.logException(e, new StringBuilder("openVoiceChatOpusDump failed "), TAG);
            voiceChatOpusDumpStream = null;
            voiceChatOpusDumpPath = null;
        }
    }

    /**
     * The finally block clears both fields even when flush or close throws, so a failed close is
     * never retried.
     */
    private void closeVoiceChatOpusDump() {
        if (voiceChatOpusDumpStream == null) {
            return;
        }
        try {
            voiceChatOpusDumpStream.flush();
            voiceChatOpusDumpStream.close();
            Logger.logDebugTag(TAG, "closeVoiceChatOpusDump path=" + voiceChatOpusDumpPath);
        } catch (IOException e) {
            Logger.logDebugTag(TAG, "closeVoiceChatOpusDump failed " + e.getMessage());
        } finally {
            voiceChatOpusDumpStream = null;
            voiceChatOpusDumpPath = null;
        }
    }

    /**
     * Write errors are only logged, so a broken dump never interrupts the audio path.
     */
    private void writeVoiceChatOpusDump(byte[] audioData) {
        if (voiceChatOpusDumpStream == null || audioData == null || audioData.length == 0) {
            return;
        }
        try {
            voiceChatOpusDumpStream.write(audioData);
        } catch (IOException e) {
            Logger.logDebugTag(TAG, "writeVoiceChatOpusDump failed " + e.getMessage());
        }
    }

    /**
     * Besides storing the id, it pushes it to the device, unless the product key marks a custom
     * device.
     */
    public void setVcDialogId(int dialogId) {
        this.vcDialogId = dialogId;
        getInstance().syncAppDialogIdToDevice(vcDialogId);
    }

    public void release() {
        vcDialogId = 2;
        closeVoiceChatOpusDump();
    }

    /**
     * Idempotent: a second call keeps the existing thread. mVcMsgHandler is assigned only once
     * that thread runs, and handMsg drops messages until then.
     */
    public void init() {
        if (voiceChatLooperThread == null) {
            voiceChatLooperThread = new VoiceChatLooperThread();
            voiceChatLooperThread.start();
        }
    }

    public void handMsg(BleData bleData) {
        if (mVcMsgHandler != null) {
            // The payload data type becomes msg.what, so it must match one of the MSG_* codes to
            // be handled.
            Message message = mVcMsgHandler.obtainMessage(bleData.getBlePayload().getDataType());
            message.obj = bleData;
            mVcMsgHandler.sendMessage(message);
        }
    }

    /**
     * Chooses between interrupt and stop in applyStopBehavior. It is volatile because it is set
     * from callers while the looper thread reads it.
     */
    private volatile boolean stopNeedInterrupt = true;

    public void setStopNeedInterrupt(boolean stopNeedInterrupt) {
        this.stopNeedInterrupt = stopNeedInterrupt;
    }

    /**
     * Maps an app dialog id to a device dialog id. On custom devices it is consulted by
     * startPlayAudio and stopPlayAudio.
     */
    public Map<Integer, Integer> deviceAppDialogIdMap = new HashMap<>();
    public List<String> customDialogIdPks = new ArrayList<String>() {
        {
            add("");
        }
    };
    /**
     * App dialog ids listed here are ignored by startPlayAudio and stopPlayAudio.
     */
    public List<Integer> textRequestDialogIdMap = new ArrayList<>();

    /**
     * Multiplier on the per-interval PCM byte count in MSG_SEND_AUDIO.
     */
    private int audioChannels = 1;

    /**
     * Defaults used until MSG_START supplies the device's values; they set the ratio that sizes
     * the forwarding threshold.
     */
    private int opusInputPackageSize = 40;
    private int opusOutputPackageSize = 320;

    /**
     * Interval used to size each forwarded audio chunk.
     */
    private int audioSendIntervalMs = 240;

    /**
     * Owns the Looper that serialises all device messages. The codes below double as the device's
     * payload data types.
     */
    public class VoiceChatLooperThread extends Thread {
        public static final int MSG_START = 0;
        public static final int MSG_START_REP = 1;
        public static final int MSG_SEND_AUDIO = 2;
        public static final int MSG_SEND_AUDIO_REP = 3;
        public static final int MSG_STOP_SEND_AUDIO = 4;
        public static final int MSG_STOP_SEND_AUDIO_REP = 5;
        public static final int MSG_STOP = 6;
        public static final int MSG_STOP_REP = 7;
        public static final int MSG_TTS_START = 8;
        public static final int MSG_TTS_START_REP = 9;
        public static final int MSG_TTS_END = 10;
        public static final int MSG_TTS_END_REP = 11;
        public static final int MSG_PREFETCH = 13;
        public static final int MSG_STATUS_SYNC = 18;
        public static final int MSG_STATUS_SYNC_REP = 19;
        public static final int MSG_CHAT_TIME_OUT = 20;
        public static final int MSG_CHAT_TIME_OUT_REP = 21;
        public static final int MSG_TEXT_REQUEST = 16;

        /**
         * Indexed by payload byte 2 of MSG_START. An index of 6 or more is rejected before lookup.
         */
        String[] audio_types = {
                "raw", "raw", "raw", "ogg", "wav", ""
        };

        private VoiceChatLooperThread() {
        }

        @Override
        public void run() {
            Looper.prepare();
            // Created after Looper.prepare, so the handler binds to this thread's looper and every
            // case runs here, one message at a time.
            mVcMsgHandler = new Handler() {
                @SuppressLint("HandlerLeak")
                @Override
                public void handleMessage(@NonNull Message msg) {
                    super.handleMessage(msg);
                    IntAppendLogger.appendIntAndLog(new StringBuilder("handleMessage, msg.what -> "), msg.what, TAG);

                    // For BleData, data holds the payload bytes and dialogId stays -1. For an
                    // Integer object, only dialogId is set, which the TTS cases use.
                    BleData bleData = null;
                    byte[] data = null;
                    int dialogId = -1;
                    if (msg.obj instanceof BleData) {
                        bleData = (BleData) msg.obj;
                        BlePayload blePayload = bleData.getBlePayload();
                        if (blePayload != null) {
                            data = blePayload.getDatas();
                        }
                    } else if (msg.obj instanceof Integer) {
                        dialogId = (Integer) msg.obj;
                    }

                    switch (msg.what) {
                        case MSG_START:
                            Logger.logDebugTag(TAG, "receiver--data--MSG_START");
                            // Byte 1 is the start flag; with fewer than 2 bytes nothing is
                            // replied.
                            if (data == null || data.length < 2) {
                                Logger.logDebugTag(TAG, "MSG_START payload too short");
                                break;
                            }
                            // Reply layout: byte 0 = 1, byte 1 = 0 when the session started or 1
                            // when it was declined, and byte 2 = 0.
                            byte[] startSendByte = new byte[3];
                            startSendByte[0] = 1;

                            if (ByteTools.byte2Int(data[1]) == 1) {
                                // An accepted start needs 10 bytes: type at byte 2, input size at
                                // byte 3, a little-endian 16-bit output size at bytes 4–5, and a
                                // little-endian 32-bit dialog id at bytes 6–9.
                                if (data.length < 10 || ByteTools.byte2Int(data[2]) >= audio_types.length) {
                                    Logger.logDebugTag(TAG, "MSG_START payload malformed, length=" + data.length);
                                    break;
                                }
                                String type = audio_types[ByteTools.byte2Int(data[2])];
                                isStart = true;

                                String audioType = "opus";
                                // Only type indexes 1 and 2 are treated as opus; every other index
                                // is sent as "raw".
                                if (ByteTools.byte2Int(data[2]) != 1 && ByteTools.byte2Int(data[2]) != 2) {
                                    audioType = "raw";
                                }

                                int inputPackageSize = ByteTools.byte2Int(data[3]);
                                byte[] opusOutputPackageSizeByte = new byte[2];
                                System.arraycopy(data, 4, opusOutputPackageSizeByte, 0, opusOutputPackageSizeByte.length);
                                // For example, bytes 4–5 of 0x40 0x01 read as 0x0140 = 320.
                                int outputPackageSize = ByteTools.little_bytesToInt(opusOutputPackageSizeByte);

                                VoiceChatBtDataManager.this.opusInputPackageSize = inputPackageSize;
                                VoiceChatBtDataManager.this.opusOutputPackageSize = outputPackageSize;

                                byte[] dialogIdBytes = new byte[4];
                                System.arraycopy(data, 6, dialogIdBytes, 0, dialogIdBytes.length);
                                vcDialogId = ByteTools.little_bytesToInt(dialogIdBytes);

                                // The session is opened before the dump and before the reply,
                                // using the sizes just stored.
                                VoiceChatWs.getInstance().start(
                                        vcDialogId,
                                        type,
                                        audioType,
                                        inputPackageSize,
                                        outputPackageSize
                                );
                                openVoiceChatOpusDump(vcDialogId, audioType);

                                startSendByte[1] = 0;
                            } else {
                                startSendByte[1] = 1;
                            }

                            // Answered with the request's message id whether the start was
                            // accepted or declined.
                            BleMsgManager.getInstance().sendAnswerMsgNoEncryption(
                                    ConnectedDeviceManager.getInstance().getMasterDevice(),
                                    74,
                                    bleData.getHeader().getMsgId(),
                                    startSendByte
                            );

                            // Without A2DP support, TTS state is reset at each start request.
                            if (!StarBurstSdk.getInstance().isA2dpSupported()) {
                                TtsBtDataManager.getInstance().resetAll();
                            }
                            break;

                        case MSG_START_REP:
                            Logger.logDebugTag(TAG, "receiver--data--MSG_START_REP");
                            break;

                        case MSG_SEND_AUDIO:
                            Logger.logDebugTag(TAG, "receiver--data--MSG_SEND_AUDIO");
                            if (data == null || data.length < 1) {
                                Logger.logDebugTag(TAG, "MSG_SEND_AUDIO payload empty");
                                break;
                            }
                            // Byte 0 of the payload is skipped; the rest is both dumped and
                            // buffered.
                            byte[] audios = new byte[data.length - 1];
                            System.arraycopy(data, 1, audios, 0, audios.length);
                            writeVoiceChatOpusDump(audios);
                            audioAll = ByteTools.addBytes(audioAll, audios);

                            int opusFramesPerPcmPackage = 16;
                            if (opusInputPackageSize != 0) {
                                // With the defaults this is 320 * 2 / 40 = 16. A zero input size,
                                // or a result below 1 such as 100 * 2 / 300, keeps the fallback of
                                // 16.
                                int framesPerPackage = opusOutputPackageSize * 2 / opusInputPackageSize;
                                if (framesPerPackage > 0) {
                                    opusFramesPerPcmPackage = framesPerPackage;
                                }
                            }

                            // Bytes of 16 kHz, 16-bit PCM per send interval
                            int sendAudioIntervalBytes = audioSendIntervalMs * 16000 / 1000 * 2;
                            // With the defaults this is 240 * 16000 / 1000 * 2 = 7680 bytes. With
                            // one channel, the threshold is 7680 / 16 = 480 buffered bytes.
                            int pcmSentSize = audioChannels * sendAudioIntervalBytes;
                            int sendAudioSize = pcmSentSize / opusFramesPerPcmPackage;

                            Logger.logDebugTag(TAG, "audioChannels--" + audioChannels);
                            Logger.logDebugTag(TAG, "audioSendIntervalMs--" + audioSendIntervalMs);
                            Logger.logDebugTag(TAG, "opusInputPackageSize--" + opusInputPackageSize);
                            Logger.logDebugTag(TAG, "opusOutputPackageSize--" + opusOutputPackageSize);
                            Logger.logDebugTag(TAG, "pcmToOpusRate--" + opusFramesPerPcmPackage);
                            Logger.logDebugTag(TAG, "pcmThresholdSize--" + pcmSentSize);
                            Logger.logDebugTag(TAG, "opusThresholdSize--" + sendAudioSize);

                            // Forwards the whole buffer at once, so a chunk can exceed the
                            // threshold by up to one packet.
                            if (audioAll.length >= sendAudioSize && isStart) {
                                VoiceChatWs.getInstance().data(audioAll);
                                audioAll = new byte[0];
                            }
                            break;

                        case MSG_SEND_AUDIO_REP:
                            break;

                        case MSG_STOP_SEND_AUDIO:
                            Logger.logDebugTag(TAG, "receiver--data--MSG_STOP_SEND_AUDIO");
                            // Flushes leftover audio below the threshold, whatever isStart is,
                            // before the session is stopped.
                            if (audioAll.length > 0) {
                                VoiceChatWs.getInstance().data(audioAll);
                                audioAll = new byte[0];
                            }
                            // The reply carries the current dialog id as 4 little-endian bytes.
                            byte[] sendByte = ByteTools.little_intToByte(vcDialogId, 4);
                            BleMsgManager.getInstance().sendAnswerMsgNoEncryption(
                                    ConnectedDeviceManager.getInstance().getMasterDevice(),
                                    74,
                                    bleData.getHeader().getMsgId(),
                                    ByteTools.concatAll(new byte[]{}, sendByte)
                            );

                            // Stops the session only after the reply is sent, then clears the flag
                            // and closes the dump.
                            VoiceChatWs.getInstance().stop();
                            isStart = false;
                            closeVoiceChatOpusDump();
                            break;

                        case MSG_STOP_SEND_AUDIO_REP:
                            break;

                        case MSG_STOP:
                            Logger.logDebugTag(TAG, "receiver--data--MSG_STOP");
                            BleMsgManager.getInstance().sendAnswerMsgNoEncryption(
                                    ConnectedDeviceManager.getInstance().getMasterDevice(),
                                    74,
                                    bleData.getHeader().getMsgId(),
                                    new byte[]{}
                            );

                            // Interrupts or stops according to stopNeedInterrupt, unlike
                            // MSG_STOP_SEND_AUDIO, which always calls stop.
                            applyStopBehavior();
                            isStart = false;
                            closeVoiceChatOpusDump();

                            if (!StarBurstSdk.getInstance().isA2dpSupported()) {
                                TtsBtDataManager.getInstance().resetAll();
                            }
                            break;

                        case MSG_STOP_REP:
                            // The device's answer to a stop request only resets local state;
                            // VoiceChatWs is not called here.
                            isStart = false;
                            closeVoiceChatOpusDump();
                            break;

                        case MSG_TTS_START:
                            Logger.logDebugTag(TAG, "MSG_TTS_START--, current dialogId -> " + vcDialogId + "" + dialogId);
                            // Applies only when the posted Integer equals the current dialog id.
                            // For BleData messages dialogId is -1, which does not match unless
                            // vcDialogId is -1.
                            if (vcDialogId != dialogId) {
                                return;
                            }
                            byte[] sendDialogBytes = ByteTools.little_intToByte(vcDialogId, 4);
                            // Request payload: leading byte 8, then the 4-byte little-endian
                            // dialog id.
                            BleMsgManager.getInstance().sendRequestMsgNoEncryption(
                                    ConnectedDeviceManager.getInstance().getMasterDevice(),
                                    74,
                                    ByteTools.concatAll(new byte[]{8}, sendDialogBytes)
                            );
                            break;

                        case MSG_TTS_START_REP:
                            break;

                        case MSG_TTS_END:
                            Logger.logDebugTag(TAG, "MSG_TTS_END--, current dialogId -> " + vcDialogId + "" + dialogId);
                            if (vcDialogId != dialogId) {
                                return;
                            }

                            byte[] sendTtsEndDialogBytes = ByteTools.little_intToByte(vcDialogId, 4);
                            // Same layout as the TTS start request, but with leading byte 10.
                            BleMsgManager.getInstance().sendRequestMsgNoEncryption(
                                    ConnectedDeviceManager.getInstance().getMasterDevice(),
                                    74,
                                    ByteTools.concatAll(new byte[]{10}, sendTtsEndDialogBytes)
                            );
                            break;

                        case MSG_TTS_END_REP:
                            break;

                        case MSG_PREFETCH:
                            // Prefetches for the current dialog id; the payload is not read.
                            VoiceChatWs.getInstance().prefetch(vcDialogId);
                            break;

                        case MSG_STATUS_SYNC:
                            int stateCode = -1;
                            // Byte 1 holds the device state; a missing byte gives -1, which
                            // matches neither stop code.
                            if (data != null && data.length > 1) {
                                stateCode = ByteTools.byte2Int(data[1]);
                            }
                            PrefixIntLogger.logPrefixedInt("MSG_STATUS_SYNC---device state code = ", stateCode, TAG);

                            // Device state codes 6 and 7 end the session locally, through the same
                            // stop path as MSG_STOP.
                            if (stateCode == 6 || stateCode == 7) {
                                applyStopBehavior();
                                isStart = false;
                            }

                            // Every status sync is answered, whatever the state code.
                            BleMsgManager.getInstance().sendAnswerMsgNoEncryption(
                                    ConnectedDeviceManager.getInstance().getMasterDevice(),
                                    74,
                                    bleData.getHeader().getMsgId(),
                                    new byte[]{}
                            );
                            break;

                        case MSG_STATUS_SYNC_REP:
                            break;

                        case MSG_CHAT_TIME_OUT:
                            Logger.logDebugTag(TAG, "MSG_CHAT_TIME_OUT");
                            // Ends the session through over() and clears the flag; no reply is
                            // sent to the device.
                            VoiceChatWs.getInstance().over();
                            isStart = false;
                            break;

                        case MSG_CHAT_TIME_OUT_REP:
                            break;
                    }
                }
            };
            Looper.loop();
        }
    }

    /**
     * Sends a two-byte zero payload on command 74 through BleCommandSender rather than
     * BleMsgManager directly.
     */
    public void startVoiceChat() {
        Logger.logDebugTag(TAG, "startVoiceChat");
        BleCommandSender.sendCommand(
                BleMsgManager.getInstance(),
                74,
                new byte[]{0x00, 0x00}
        );
    }

    /**
     * Runs on the caller's thread. Sends payload 6 plus the 4-byte little-endian id, then stops
     * locally without waiting for MSG_STOP_REP. For example, dialog id 5 gives 06 05 00 00 00.
     */
    public void stopVoiceChat(int dialogId) {
        Logger.logDebugTag(TAG, "stopVoiceChat, stopNeedInterrupt=" + stopNeedInterrupt);
        byte[] sendBytes = ByteTools.little_intToByte(dialogId, 4);
        BleMsgManager.getInstance().sendRequestMsgNoEncryption(
                ConnectedDeviceManager.getInstance().getMasterDevice(),
                74,
                ByteTools.concatAll(new byte[]{6}, sendBytes)
        );

        applyStopBehavior();
        isStart = false;
        closeVoiceChatOpusDump();
    }

    /**
     * With the default of true, a stop interrupts the session.
     */
    private void applyStopBehavior() {
        if (stopNeedInterrupt) {
            VoiceChatWs.getInstance().interrupt();
        } else {
            VoiceChatWs.getInstance().stop();
        }
    }

    /**
     * The payload is only the 4-byte little-endian id, with no leading command byte. The id is not
     * added to textRequestDialogIdMap here.
     */
    public void textRequest(int dialogId) {
        PrefixIntLogger.logPrefixedInt("textRequest textRequestDialogId -> ", dialogId, TAG);
        byte[] sendBytes = ByteTools.little_intToByte(dialogId, 4);
        BleMsgManager.getInstance().sendRequestMsgNoEncryption(
                ConnectedDeviceManager.getInstance().getMasterDevice(),
                74,
                ByteTools.concatAll(new byte[]{}, sendBytes)
        );
    }

    /**
     * Payload is 5 bytes: the 4-byte little-endian id and one reserved zero byte. Custom devices
     * get nothing.
     */
    private void syncAppDialogIdToDevice(int appDialogId) {
        if (isCustomDevice()) {
            return;
        }

        byte[] appDialogIdBytes = ByteTools.little_intToByte(appDialogId, 4);

        /**
         * reserved 1 byte
         */
        byte[] reserved = new byte[1];
        reserved[0] = (byte) 0;

        byte[] sendByte = ByteTools.concatAll(new byte[]{}, appDialogIdBytes, reserved);
        BleMsgManager.getInstance().sendRequestMsgNoEncryption(
                ConnectedDeviceManager.getInstance().getMasterDevice(),
                74,
                sendByte);
    }

    /**
     * A device counts as custom only when a non-empty product key appears in customDialogIdPks.
     */
    private boolean isCustomDevice() {
        return !TextUtils.isEmpty(AuthApiImpl.productKey) && customDialogIdPks.contains(AuthApiImpl.productKey);
    }

    public boolean isStart() {
        return isStart;
    }

    /**
     * Filters in order: text-request ids are dropped, custom devices need a mapping, and other
     * devices need dialogId to equal vcDialogId. For example, with mapping 7 to 3 on a custom
     * device, startPlayAudio(7) sends 08 03 00 00 00.
     */
    public void startPlayAudio(int dialogId) {
        Logger.logDebugTag(TAG, "startPlayAudio ttsDialogId -> " + dialogId);
        Logger.logDebugTag(TAG, "MSG_TTS_START--, current dialogId -> " + vcDialogId + "" + dialogId);

        if (textRequestDialogIdMap.contains(dialogId)) {
            PrefixIntLogger.logPrefixedInt("textRequestDialogIdMap contains dialogId, return ", dialogId, TAG);
            return;
        }

        int deviceDialogId = vcDialogId;
        if (isCustomDevice()) {
            // An app id with no mapping sends nothing on a custom device.
            if (deviceAppDialogIdMap.get(dialogId) == null) {
                return;
            }
            deviceDialogId = deviceAppDialogIdMap.get(dialogId);
            PrefixIntLogger.logPrefixedInt("custom device, map dialogId -> ", deviceDialogId, TAG);
        } else {
            if (vcDialogId != dialogId) {
                return;
            }
        }

        byte[] sendDialogBytes = ByteTools.little_intToByte(deviceDialogId, 4);
        BleMsgManager.getInstance().sendRequestMsgNoEncryption(
                ConnectedDeviceManager.getInstance().getMasterDevice(),
                74,
                ByteTools.concatAll(new byte[]{8}, sendDialogBytes)
        );
    }

    /**
     * Mirrors startPlayAudio's filtering, but sends leading byte 10 to mark the end of playback.
     */
    public void stopPlayAudio(int dialogId) {
        Logger.logDebugTag(TAG, "stopPlayAudio ttsDialogId -> " + dialogId);
        Logger.logDebugTag(TAG, "MSG_TTS_END--, current dialogId -> " + vcDialogId + "" + dialogId);

        if (textRequestDialogIdMap.contains(dialogId)) {
            PrefixIntLogger.logPrefixedInt("textRequestDialogIdMap contains dialogId, return ", dialogId, TAG);
            return;
        }

        int deviceDialogId = vcDialogId;
        if (isCustomDevice()) {
            if (deviceAppDialogIdMap.get(dialogId) == null) {
                return;
            }
            deviceDialogId = deviceAppDialogIdMap.get(dialogId);
            PrefixIntLogger.logPrefixedInt("custom device, map dialogId -> ", deviceDialogId, TAG);
        } else {
            if (vcDialogId != dialogId) {
                return;
            }
        }

        byte[] sendDialogBytes = ByteTools.little_intToByte(deviceDialogId, 4);
        BleMsgManager.getInstance().sendRequestMsgNoEncryption(
                ConnectedDeviceManager.getInstance().getMasterDevice(),
                74,
                ByteTools.concatAll(new byte[]{10}, sendDialogBytes)
        );
    }
}
