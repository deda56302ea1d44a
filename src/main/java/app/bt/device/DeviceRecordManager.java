/*
 * Records audio from a Bluetooth device on channel 1 through the StarBurst speech processing
 * manager and relays the results to a SyAsrTranslateCallback. startDeviceRecord runs plain
 * recognition, and startDeviceTranslate adds translation and optional TTS. Pause stops the device
 * recorder and keeps the file path the SDK reports, resume restarts the recorder with that path,
 * and stop either stops the recorder or, if it is already paused, finishes with the kept file. A
 * non-empty saved file is decoded from one-channel Opus to PCM and then to WAV in the storage
 * cache before its path reaches the caller. The paused flag is shared by the public methods and
 * the speech callback, which holds back file and stop events while it is set.
 */
package app.bt.device;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import app.util2.JsonUtils;
import app.util.WavWriter;
import logging.StarBurstSdk;

import com.android.sy.ai.sdk.SySdk;
import com.android.sy.ai.sdk.api.ISyDeviceRecordApi;
import com.android.sy.ai.sdk.callback.SyAsrTranslateCallback;
import com.jieli.jl_audio_decode.callback.OnDecodeStreamCallback;
import com.jieli.jl_audio_decode.exceptions.OpusException;
import com.jieli.jl_audio_decode.opus.OpusManager;
import com.jieli.jl_audio_decode.opus.model.OpusOption;
import com.pellanex.sdk.api.ISpeechProcessingCallback;
import com.garnevo.sdk.resp.AsrRes;
import com.pellanex.sdk.req.LanguageType;
import com.garnevo.sdk.req.TTsFormat;
import com.garnevo.sdk.req.TTsType;

import java.io.File;

/**
 * Process-wide singleton; its constructor starts a looper thread that serves stop-decode messages.
 */
public class DeviceRecordManager  implements ISyDeviceRecordApi {

    String tag="SyDeviceRecordApi";
    private Handler handler;
    private final int msgStopDecode = 101;

    private static volatile DeviceRecordManager instance;

    /**
     * Double-checked locking on the volatile instance field.
     */
    public static DeviceRecordManager getInstance() {

        if (instance == null) {
            synchronized (DeviceRecordManager.class) {
                if (instance == null) {
                    instance = new DeviceRecordManager();
                }
            }
        }
        return instance;
    }

    private DeviceRecordManager() {
        if (looperThread == null) {
            looperThread = new RecordLooperThread();
            looperThread.start();
        }
    }

    private RecordLooperThread looperThread;

    private boolean translateEnabled;

    private LanguageType sourceLanguage;
    private LanguageType targetLanguage;
    private SyAsrTranslateCallback callback;


    /**
     * File path the SDK reported while paused; resume and stop-while-paused both reuse it.
     */
    private String recordedPath;
    /**
     * True from pauseDeviceRecord until the next resume or stop.
     */
    private boolean paused = false;

    /**
     * Forwards SDK events to callback, except that file and stop events are held back while
     * paused.
     */
    private ISpeechProcessingCallback speechCallback = new ISpeechProcessingCallback() {
        @Override
        public void onError(final int code, final String message) {
            if (callback != null) {
                callback.onRecordError(code, message);
            }
        }

        @Override
        public void onFileSaved(final String path) {


            // While paused the saved file is only remembered, because the pause stopped the
            // recorder while the session continues.
            if (paused) {
                recordedPath = path;
            } else {
                if (callback != null) {
                    if (!TextUtils.isEmpty(path)) {
                        //解析文件
                        decodeOpusFile(path);
                    } else {
                        // An empty path is reported to the caller as an empty string, without
                        // decoding.
                        callback.onFileSaved("");
                    }
                }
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
            // The SDK's last-package event is reported to the caller as completion.
            if (callback != null) {
                callback.onCompleted();
            }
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
            // Stop events that arrive while paused are swallowed, so the caller sees onPaused
            // instead.
            if (paused) {

            } else {
                if (callback != null) {
                    callback.onStop(msg);
                }
            }

        }

        @Override
        public void onTtsResult(final int status, final byte[] data, final int currentTaskIndex, final String text) {
            if (callback != null) {
                callback.onTtsResult(status, 0, data);
            }
        }

        @Override
        public void onClose() {

            if (paused) {

            }

        }

        @Override
        public void onSpeakerResult(final AsrRes speakerRes) {
            if (callback != null) {
                callback.onSpeakerResult(speakerRes);
            }
        }

        @Override
        public void onStereoRecognizeText(final int i, final AsrRes asrRes) {
            ISpeechProcessingCallback.super.onStereoRecognizeText(i, asrRes);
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


    @Override
    public void enableSpeakerSeparate(boolean enable) {
        // Passes the flag straight to the speech processing manager and keeps no state here.
        StarBurstSdk.getInstance().getStarBurstClientApi().getSpeechProcessingManager().enableSpeakerSeparate(enable);
    }


    /**
     * Its handler serves only the stop-decode message, and handler is assigned inside run, after
     * the thread starts.
     */
    public class RecordLooperThread extends Thread {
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
                    }
                }
            };
            Looper.loop();
        }
    }

    private OpusManager opusManager;

    /**
     * 将录音的opus文件解码为pcm，再转换为wav文件
     */
    public void decodeOpusFile(final String recordedPath) {

        Log.d(tag,"converntOpus--");

        try {
            // A new OpusManager for each file, stored so the looper's stop message can halt it.
            opusManager = new OpusManager();

            // Headerless one-channel Opus with 40-byte packets at 16 kHz; the call recorder uses
            // two channels and 80-byte packets.
            OpusOption opusOption = new OpusOption();
            opusOption.setChannel(1);
            opusOption.setHasHead(false);
            opusOption.setPacketSize(40);
            opusOption.setSampleRate(16000);


            // The PCM and WAV files are named device_<millis> under <storage>/cache/, which is
            // created if it is missing.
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


                    String fileName = "device_" + System.currentTimeMillis() + ".wav";
                    String folder = SySdk.getInstance().getStoragePath() + "/cache/";
                    File file = new File(folder);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    String targetPath = folder + fileName;

                    WavWriter wavConverter = new WavWriter();
                    // Channel count 1 matches the decode option above.
                    wavConverter.convert(1, outputFilePath, targetPath);

                    // The caller receives the WAV path.
                    callback.onFileSaved(folder + fileName);

                }

                @Override
                public void onError(int code, String errorMsg) {
                    Log.d(tag, "onError--" + errorMsg);
                    if (callback != null) {
                        // Code 0 and a fixed message are sent, whatever the decoder reported.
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


    /*****启动设备端录音***/
    @Override
    public void startDeviceRecord(LanguageType language, SyAsrTranslateCallback callback) {


        this.translateEnabled = translateEnabled;
        this.sourceLanguage = language;
        // The target equals the source, so plain recording sets the same language on both sides.
        this.targetLanguage = this.sourceLanguage;

        this.callback = callback;


        // Channel 1 is also the channel that pause, resume and stop use.
        StarBurstSdk.getInstance().getStarBurstClientApi().getSpeechProcessingManager().getBluetoothDeviceHandler().startDeviceRecorder(1);
        StarBurstSdk.getInstance().getStarBurstClientApi().getSpeechProcessingManager().getBluetoothDeviceHandler().setDeviceTranslateLanguage(language, language);


        StarBurstSdk.getInstance().getStarBurstClientApi().getSpeechProcessingManager().setSpeechProcessingCallback(speechCallback);
    }


    /*****启动设备端录音并且翻译***/
    @Override
    public void startDeviceTranslate(boolean translateEnabled, LanguageType sourceLanguage,  LanguageType targetLanguage, boolean enableTts, TTsFormat ttsFormat, TTsType ttsType, float ttsSpeed, SyAsrTranslateCallback callback) {

        this.translateEnabled = enableTts;
        this.callback = callback;
        this.sourceLanguage = sourceLanguage;
        this.targetLanguage = targetLanguage;
        // Starts recording and translation with one call, in place of the separate recorder and
        // language calls made by startDeviceRecord.
        StarBurstSdk.getInstance().getStarBurstClientApi().getSpeechProcessingManager().getBluetoothDeviceHandler().startDeviceRecord(1, true, sourceLanguage, targetLanguage, enableTts, ttsFormat, ttsType, ttsSpeed, "");
        StarBurstSdk.getInstance().getStarBurstClientApi().getSpeechProcessingManager().setSpeechProcessingCallback(speechCallback);
    }

    /*****设备端录音暂停***/
    @Override
    public void pauseDeviceRecord() {

        // Repeated pauses are ignored, so onPaused fires once per pause.
        if (paused) return;
        Log.e(tag, "pauseDeviceRecord");
        paused = true;
        if (callback != null) {
            // The caller is told before the recorder stops; any file event the stop causes is then
            // held as recordedPath.
            callback.onPaused();
        }
        StarBurstSdk.getInstance().getStarBurstClientApi().getSpeechProcessingManager().getBluetoothDeviceHandler().stopDeviceRecorder(1);
    }

    /*****设备端录音恢复***/
    /*****设备端录音暂停时调用****/
    @Override
    public void resumeDeviceRecord() {

        // Cleared before restarting so that events from the resumed recorder are forwarded again.
        this.paused = false;
        // Sets sourceLanguage on both sides, even after startDeviceTranslate set a different
        // target.
        StarBurstSdk.getInstance().getStarBurstClientApi().getSpeechProcessingManager().getBluetoothDeviceHandler().setDeviceTranslateLanguage(sourceLanguage, sourceLanguage);
        // Restarts with the path kept at pause; if no file was saved during this pause,
        // recordedPath still holds its earlier value, or null.
        StarBurstSdk.getInstance().getStarBurstClientApi().getSpeechProcessingManager().getBluetoothDeviceHandler().startDeviceRecorder(1, recordedPath);
    }

    /*****停止设备端录音****/
    @Override
    public void stopDeviceRecord() {
        Log.e(tag, "stopDeviceRecord");
        // paused is cleared before anything else so that later SDK events are forwarded.
        boolean wasPaused = this.paused;
        this.paused = false;
        if (wasPaused) {
            // The recorder already stopped at pause; report the file kept then.
            if (callback != null) {
                if (!TextUtils.isEmpty(recordedPath)) {
                    decodeOpusFile(recordedPath);
                } else {
                    callback.onFileSaved("");
                }
            }
            return;
        }
        // Not paused: any file the SDK then reports through onFileSaved is decoded there, since
        // paused is now false.
        StarBurstSdk.getInstance().getStarBurstClientApi().getSpeechProcessingManager().getBluetoothDeviceHandler().stopDeviceRecorder(1);
    }



}
