/*
 * Runs phone-microphone translation through the StarBurst speech processing manager and relays its
 * events to a SyAsrTranslateCallback. startTranslate stores the caller's callback and starts
 * translation by audio, passing the shared speech callback. stopRecord clears the recording flag
 * and stops the recorder. Saved file paths reach the caller exactly as reported, with no decoding.
 */
package app.bt.device;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import androidx.annotation.NonNull;

import app.util2.JsonUtils;
import logging.StarBurstSdk;

import com.android.sy.ai.sdk.api.ISyPhoneRecordApi;
import com.android.sy.ai.sdk.callback.SyAsrTranslateCallback;
import com.pellanex.sdk.api.ISpeechProcessingCallback;
import com.garnevo.sdk.resp.AsrRes;
import com.pellanex.sdk.req.LanguageType;
import com.garnevo.sdk.req.TTsFormat;
import com.garnevo.sdk.req.TTsType;

/**
 * Process-wide singleton built lazily by getInstance with double-checked locking.
 */
public class PhoneRecordManager implements ISyPhoneRecordApi {

    String tag="SyPhoneRecordApi";
    private Handler handler;
    private final int msgStopDecode = 101;

    private static volatile PhoneRecordManager instance;

    public static PhoneRecordManager getInstance() {

        if (instance == null) {
            synchronized (PhoneRecordManager.class) {
                if (instance == null) {
                    instance = new PhoneRecordManager();
                }
            }
        }
        return instance;
    }

    private PhoneRecordManager() {
        if (looperThread == null) {
            looperThread = new PhoneLooperThread();
            looperThread.start();
        }
    }

    private PhoneLooperThread looperThread;

    //是否启翻译
    private boolean translateEnabled;
    //录制状态
    private boolean recording = false;

    private String outputPath;

    private LanguageType language;
    private SyAsrTranslateCallback callback;


    /**
     * Forwards SDK events to callback; onStop is forwarded only while recording is false.
     */
    private ISpeechProcessingCallback speechCallback = new ISpeechProcessingCallback() {
        @Override
        public void onError(final int code, final String message) {
            // Errors are logged with their code and message before being forwarded.
            Log.e(tag, "onError--" + code + " " + message);
            if (callback != null) {
                callback.onRecordError(code, message);
            }
        }

        @Override
        public void onFileSaved(final String path) {
            Log.d(tag, "onFileSaved--" + path);
            if (callback != null) {
                // Unlike the device recorders, the path is forwarded as it is, with no empty check
                // and no decoding.
                callback.onFileSaved(path);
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
            // The last-package event is reported to the caller as completion.
            if (callback != null) {
                callback.onCompleted();
            }
        }

        @Override
        public void onVoiceRecord(final byte[] voices) {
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
            if (recording) {

            } else {
                if (callback != null) {
                    callback.onStop(msg);
                }
            }

        }

        @Override
        public void onTtsResult(final int status, final byte[] data, final int currentTaskIndex, final String text) {
            // The task index and text are dropped; the caller gets the status, a fixed 0 and the
            // audio bytes.
            if (callback != null) {
                callback.onTtsResult(status, 0, data);
            }
        }

        @Override
        public void onClose() {

            if (recording) {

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



    /**
     * Prepares a looper and assigns handler inside run, so handler is set only after this thread
     * has started.
     */
    public class PhoneLooperThread extends Thread {
        @Override
        public void run() {
            super.run();
            Looper.prepare();
            handler = new Handler() {
                @Override
                public void handleMessage(@NonNull Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                    }
                }
            };
            Looper.loop();
        }
    }


    @Override
    public void startRecord(SyAsrTranslateCallback callback) {

    }

    @Override
    public void startTranslate(boolean enabled, LanguageType sourceLanguage, LanguageType targetLanguage, boolean enableTts, TTsFormat ttsFormat, TTsType ttsType, float ttsSpeed, SyAsrTranslateCallback callback) {

        // Stored before starting, so events that come in through speechCallback find the new
        // callback.
        this.callback =callback;
        // Only the languages, the TTS flag and the TTS format are passed on; ttsType and ttsSpeed
        // are not.
        StarBurstSdk.getInstance().getStarBurstClientApi().getSpeechProcessingManager().startTranslateByAudio(sourceLanguage, targetLanguage, enableTts, ttsFormat, "", speechCallback);
    }

    @Override
    public void stopRecord() {
        // Cleared before stopping, so an onStop caused by this stop is forwarded to the caller.
        recording = false;
        StarBurstSdk.getInstance().getStarBurstClientApi().getSpeechProcessingManager().stopRecoder();
    }



}
