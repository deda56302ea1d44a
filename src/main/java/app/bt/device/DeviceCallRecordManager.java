/*
 * Records a phone call through Bluetooth earbuds while the phone is in a call. It feeds the audio
 * to the StarBurst speech processing manager and relays recognition, translation, TTS and speaker
 * results to a SyAsrTranslateCallback. startDeviceCallRecord checks the audio mode, installs a
 * two-channel Opus decoder and the speech callback, then arms a once-per-second check on a private
 * looper thread; that check stops recording when the call ends. When the SDK reports a saved file,
 * decodeRecordedFile turns the two-channel Opus recording into PCM and then WAV in the storage
 * cache, and hands the WAV path to the caller. The recording flag is shared by the speech
 * callbacks, the start and stop methods and the looper thread.
 */
package app.bt.device;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import app.util2.JsonUtils;
import app.util.WavWriter;
import logging.StarBurstSdk;

import com.android.sy.ai.sdk.SySdk;
import com.android.sy.ai.sdk.api.ISyDeviceCallRecordApi;
import com.android.sy.ai.sdk.callback.SyAsrTranslateCallback;
import com.jieli.jl_audio_decode.callback.OnDecodeStreamCallback;
import com.jieli.jl_audio_decode.exceptions.OpusException;
import com.jieli.jl_audio_decode.opus.OpusManager;
import com.jieli.jl_audio_decode.opus.model.OpusOption;
import com.pellanex.sdk.api.ISpeechProcessingCallback;
import com.pellanex.sdk.core.opus.BaseOpusDecoder;
import com.garnevo.sdk.resp.AsrRes;
import com.pellanex.sdk.req.LanguageType;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.concurrent.CountDownLatch;

import io.github.jaredmdobson.concentus.OpusDecoder;

/**
 * Process-wide singleton; the first getInstance call builds it, starting its looper thread and
 * creating its call-state listener.
 */
public class DeviceCallRecordManager implements ISyDeviceCallRecordApi {

    String tag = "SyDeviceCallRecordApi";
    private Context context;
    private Context appContext;
    private Handler handler;
    /**
     * Counted down once by the looper thread after it assigns handler; the constructor waits on it
     * so handler is set before the instance is published.
     */
    private final CountDownLatch handlerReady = new CountDownLatch(1);
    private final int msgStopDecode = 101;
    /**
     * Message that polls the audio mode while recording; it is reposted every 1000 ms until
     * recording clears or the call ends.
     */
    private final int msgCheckCallState = 103;
    private TelephonyManager telephonyManager;
    private PhoneStateListener phoneListener;

    private static volatile DeviceCallRecordManager instance;

    /**
     * Double-checked locking on the volatile instance; the context is used only by the call that
     * creates the instance, and later calls ignore their argument.
     */
    public static DeviceCallRecordManager getInstance(Context context) {

        if (instance == null) {
            synchronized (DeviceCallRecordManager.class) {
                if (instance == null) {
                    instance = new DeviceCallRecordManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * The handler is assigned inside the looper thread's run(); the constructor waits until it has
     * been assigned.
     */
    private DeviceCallRecordManager(Context context) {
        if (looperThread == null) {
            looperThread = new CallLooperThread();
            looperThread.start();
        }
        try {
            // If the wait is interrupted, the interrupt flag is restored and construction
            // continues, possibly before handler has been assigned.
            handlerReady.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        this.context = context;
        // Only builds the listener; startDeviceCallRecord registers it and stopDeviceCallRecord
        // removes it.
        initPhoneListener(context);
    }

    private CallLooperThread looperThread;

    //录制状态
    private boolean recording = false;

    private LanguageType language;
    /**
     * Callback from the latest start; both the speech callback and the file decode report through
     * it.
     */
    private SyAsrTranslateCallback callback;


    /**
     * Forwards SDK speech events to callback, which may be null, in which case events are only
     * logged or dropped.
     */
    private ISpeechProcessingCallback speechCallback = new ISpeechProcessingCallback() {
        @Override
        public void onError(final int code, final String message) {
            if (callback != null) {
                callback.onRecordError(code, message);
            }
            // Clearing recording makes the call-state poll stop reposting itself at its next tick.
            recording = false;
        }

        @Override
        public void onFileSaved(final String path) {
            Log.e(tag, "onFileSaved--" + path);
            // A non-empty path is decoded only when a caller callback exists; otherwise the saved
            // file is not reported to anyone.
            if (!TextUtils.isEmpty(path) && callback != null) {
                //解析文件
                decodeRecordedFile(path);
            }
        }

        @Override
        public void onTranslateText(final AsrRes translateRes) {
            Log.d(tag, "onTranslateText--" + JsonUtils.toJson(translateRes));
            if (callback != null) {
                callback.onTranslateText(translateRes);
            }
        }

        @Override
        public void onLastPackage() {

        }

        @Override
        public void onVoiceRecord(final byte[] voices) {
            Log.d(tag, "onVoiceRecord--" + voices.length);
        }

        @Override
        public void onRecognizeText(final AsrRes asrRes) {
            Log.d(tag, "onRecognizeText--" + JsonUtils.toJson(asrRes));
            if (callback != null) {
                callback.onRecognizeText(asrRes);
            }
        }

        @Override
        public void onStop(final String msg) {
            if (callback != null) {
                callback.onStop(msg);
            }
            recording = false;
        }

        @Override
        public void onTtsResult(final int status, final byte[] data, final int currentTaskIndex, final String text) {
            if (callback != null) {
                // The task index and text are dropped; the caller gets the status, a fixed 0 and
                // the audio bytes.
                callback.onTtsResult(status, 0, data);
            }
        }

        @Override
        public void onClose() {
            recording = false;
        }

        @Override
        public void onSpeakerResult(final AsrRes speakerRes) {
            if (callback != null) {
                callback.onSpeakerResult(speakerRes);
            }
        }

        @Override
        public void onStereoRecognizeText(final int i, final AsrRes asrRes) {
            Log.d(tag, "onStereoRecognizeText--" + i + "---" + JsonUtils.toJson(asrRes));
            // Runs the interface default first, then forwards the channel index and result to the
            // caller.
            ISpeechProcessingCallback.super.onStereoRecognizeText(i, asrRes);
            if (callback != null) {
                callback.onStereoRecognizeText(i, asrRes);
            }
        }

        @Override
        public void onIntensityData(final int channel, final float[][] data) {
            ISpeechProcessingCallback.super.onIntensityData(channel, data);
        }

        @Override
        public void onStereoTranslateText(final int i, final AsrRes asrRes) {
            ISpeechProcessingCallback.super.onStereoTranslateText(i, asrRes);
        }

        @Override
        public void onStereoTtsResult(final int i, final int i1, final byte[] bytes) {
            ISpeechProcessingCallback.super.onStereoTtsResult(i, i1, bytes);
        }

        @Override
        public void onStereoSpeakerResult(final int i, final AsrRes asrRes) {
            ISpeechProcessingCallback.super.onStereoSpeakerResult(i, asrRes);
        }
    };


    /**
     * 将录音的opus文件解码为pcm，再转换为wav文件
     */
    public void decodeRecordedFile(final String recordedPath) {
        try {
            // A fresh OpusManager for each file; the field keeps the latest one so the looper's
            // stop-decode message can halt it.
            opusManager = new OpusManager();

            // Headerless Opus with two channels, 80-byte packets and a 16 kHz sample rate, the
            // same channel count the recorder is started with.
            OpusOption opusOption = new OpusOption();
            opusOption.setChannel(2);
            opusOption.setHasHead(false);
            opusOption.setPacketSize(80);
            opusOption.setSampleRate(16000);


            // Intermediate PCM goes to <storage>/cache/ under a name like device_<millis>.pcm; the
            // folder is created if it is missing.
            String fileName = "device_" + System.currentTimeMillis() + ".pcm";
            String folder = SySdk.getInstance().getStoragePath() + "/cache/";
            File file = new File(folder);
            if (!file.exists()) {
                file.mkdirs();
            }
            String targetPath = folder + fileName;


            opusManager.decodeFile(recordedPath, targetPath, opusOption, new OnDecodeStreamCallback() {
                @Override
                public void onStart() {
                    Log.d(tag, "onStart--");
                }

                @Override
                public void onDecodeStream(byte[] bytes) {

                }

                @Override
                public void onComplete(String outputFilePath) {


                    Log.d(tag, "onComplete--" + outputFilePath);


                    // The WAV name takes a second timestamp, so it can differ from the PCM file's
                    // name.
                    String fileName = "device_" + System.currentTimeMillis() + ".wav";
                    String folder = SySdk.getInstance().getStoragePath() + "/cache/";
                    File file = new File(folder);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    String targetPath = folder + fileName;

                    WavWriter wavConverter = new WavWriter();
                    // Passes the same channel count, 2, as the decode option above.
                    wavConverter.convert(2, outputFilePath, targetPath);

                    // The caller receives the WAV path, not the Opus or PCM path.
                    callback.onFileSaved(folder + fileName);

                }

                @Override
                public void onError(int code, String errorMsg) {
                    Log.d(tag, "onError--" + errorMsg);
                    if (callback != null) {
                        // The decoder's own code and message are only logged; the caller gets code
                        // 0 with a fixed message.
                        callback.onRecordError(0, "opus decode error");
                    }
                }

            });


        } catch (
                OpusException e) {
            // Reported to the caller the same way as decoder failures.
            Log.d(tag, "decode setup error--" + e.getMessage());
            if (callback != null) {
                callback.onRecordError(0, "opus decode error");
            }
        }

    }


    /**
     * Builds a call-state listener that only logs IDLE, OFFHOOK and RINGING; ending the recording
     * on hang-up is done by the audio-mode poll.
     */
    public void initPhoneListener(Context context) {
        // 获取TelephonyManager
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        // 创建PhoneStateListener
        phoneListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                super.onCallStateChanged(state, incomingNumber);
                switch (state) {
                    case TelephonyManager.CALL_STATE_IDLE:
                        // 通话结束
                        Log.d("CallState", "IDLE");
                        break;
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                        // 电话正在通话
                        Log.d("CallState", "OFFHOOK");
                        break;
                    case TelephonyManager.CALL_STATE_RINGING:
                        // 电话响铃
                        Log.d("CallState", "RINGING");
                        break;
                }
            }
        };

    }


    /**
     * Counts both a carrier call and communication mode as being in a call; returns false when no
     * AudioManager is available.
     */
    public boolean isInCall() {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) return false;

        int mode = audioManager.getMode();
        boolean isInCall = (mode == AudioManager.MODE_IN_CALL || mode == AudioManager.MODE_IN_COMMUNICATION);
        Log.i(tag, "音频模式：" + isInCall);
        return isInCall;
    }


    /**
     * Hosts the handler that stops stream decoding and polls the call state; all handler work,
     * including stopDeviceCallRecord from the poll, runs on this thread.
     */
    public class CallLooperThread extends Thread {
        @Override
        public void run() {
            super.run();
            Looper.prepare();
            handler = new Handler() {
                @Override
                public void handleMessage(@NonNull Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        case msgStopDecode:
                            if (opusManager != null) {
                                opusManager.stopDecodeStream();
                            }
                            break;
                        case msgCheckCallState:
                            if (recording) {
                                // The audio mode has left call mode while recording, so recording
                                // is stopped from this thread.
                                if (!isInCall()) {
                                    Log.d(tag, "MSG_CHECK_CALLSTATE stop");
                                    stopDeviceCallRecord();
                                } else {
                                    // Still in a call: checks again in 1000 ms, so a call that
                                    // ends is noticed within about a second.
                                    handler.sendEmptyMessageDelayed(msgCheckCallState, 1000);
                                }
                            }
                            break;
                    }
                }
            };
            // Releases the waiting constructor only after handler is assigned and before the loop
            // starts blocking.
            handlerReady.countDown();
            Looper.loop();
        }
    }

    private OpusManager opusManager;

    /**
     * Decodes the earbuds' two-channel call audio (fixed-size packets) for the SDK, which splits
     * it into the two speakers' channels.
     */
    private final BaseOpusDecoder callOpusDecoder = new BaseOpusDecoder() {
        // Created from the first packet's config; later config changes do not recreate it.
        private OpusDecoder decoder;

        @Override
        public void decode(DecoderConfig config, int sequence, int subSequence, byte[] opusData) {
            try {
                if (decoder == null) {
                    decoder = new OpusDecoder(config.sampleRate, config.numChannels);
                }
                // Room for one frame of interleaved samples across all channels, reused for every
                // frame of the packet.
                short[] pcm = new short[config.originalSamplesPerFrame * config.numChannels];
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // Splits the payload into fixed-size frames; for example, 200 bytes with 80-byte
                // frames decodes frames at 0 and 80, and the trailing 40 bytes are skipped.
                for (int at = 0; at + config.encodedFrameLength <= opusData.length; at += config.encodedFrameLength) {
                    int samples = decoder.decode(opusData, at, config.encodedFrameLength, pcm, 0, config.originalSamplesPerFrame, false);
                    for (int i = 0; i < samples * config.numChannels; i++) {
                        // Writes each 16-bit sample little-endian: write keeps only the low 8
                        // bits, so pcm[i] and then pcm[i] >> 8 give the low byte and then the high
                        // byte.
                        out.write(pcm[i]);
                        out.write(pcm[i] >> 8);
                    }
                }
                // All frames of the packet are passed on together, with the channel count and the
                // packet's sequence numbers.
                onDecodedPCMData(config.numChannels, sequence, subSequence, out.toByteArray());
            } catch (Exception e) {
                // On any exception the whole packet is dropped after logging, and nothing is
                // passed on for it.
                Log.e(tag, "callOpusDecoder--" + e.getMessage());
            }
        }
    };


    @Override
    public void startDeviceCallRecord(LanguageType language, SyAsrTranslateCallback callback) {


        boolean incall = isInCall();

        // Refuses to start outside a call, reporting code 0 to the callback and leaving recording,
        // language and callback unchanged.
        if (!incall) {
            if (callback != null) {
                callback.onRecordError(0, "not int call");
            }
            return;
        }

        recording = true;
        this.language = language;
        this.callback = callback;
        // These earbuds record calls in two channels (the wearer and the other party), decoded
        // here, as decodeRecordedFile reads them.
        StarBurstSdk.getInstance().getStarBurstClientApi().getSpeechProcessingManager().getBluetoothDeviceHandler().setCallChannelCount(2);
        StarBurstSdk.getInstance().getStarBurstClientApi().getSpeechProcessingManager().getBluetoothDeviceHandler().setOpusDecoder(callOpusDecoder);
        StarBurstSdk.getInstance().getStarBurstClientApi().getSpeechProcessingManager().getBluetoothDeviceHandler().startDeviceRecorder(2);
        StarBurstSdk.getInstance().getStarBurstClientApi().getSpeechProcessingManager().getBluetoothDeviceHandler().setDeviceTranslateLanguage(language, language);
        StarBurstSdk.getInstance().getStarBurstClientApi().getSpeechProcessingManager().setSpeechProcessingCallback(speechCallback);

        telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
        // Clears any pending poll so that repeated starts keep a single once-per-second chain.
        handler.removeMessages(msgCheckCallState);
        handler.sendEmptyMessageDelayed(msgCheckCallState, 1000);


    }

    @Override
    public void stopDeviceCallRecord() {
        Log.e(tag, "stopDeviceCallRecord");
        // When the poll itself calls this, nothing is pending, and clearing recording keeps the
        // poll from being reposted.
        handler.removeMessages(msgCheckCallState);
        recording = false;
        StarBurstSdk.getInstance().getStarBurstClientApi().getSpeechProcessingManager().getBluetoothDeviceHandler().stopDeviceRecorder(2);
        // Unregisters the listener with LISTEN_NONE; the null check covers a missing telephony
        // service.
        if (telephonyManager != null) {
            telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
        }
    }
}
