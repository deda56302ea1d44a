/*
 * Drives a call recording with live speech recognition through the AI SDK and keeps the recognized
 * text for later reads. startCallRecord2 clears every text buffer, records whether the device
 * supports stereo call recording, starts RecordingStateHelper and hands asrCallback to the SDK.
 * The SDK then reports through asrCallback, which first forwards each event to the caller's
 * callback and then adds the text either to the single microphone buffer or to the two channel
 * buffers, depending on stereoSupported. stopCallRecord2 only asks the SDK to stop; recording
 * turns false later, when onFileSaved or onRecordError arrives. The getters read this shared state
 * from the one instance returned by getInstance.
 */
package app.util2;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.Nullable;

import com.android.shenyin.api.AiApiMananger;
import com.welmedex.ai.callback.AsrTranslateData;
import com.welmedex.ai.callback.CallRecordAsrTranslateCallback;
import com.welmedex.ai.config.CloseRecordingState;
import com.garnevo.sdk.req.LanguageType;
import com.garnevo.sdk.resp.AsrRes;

/**
 * CallRecordManager 管理通话录音和实时语音识别流程。
 * <p>
 * 本类作为通话录音功能的管理器，调用 AI SDK 的录音接口，
 * 维护录音过程中的识别文本缓存和录音状态，
 * 并通过回调通知上层调用方录音状态及识别结果。
 */
public class CallRecordManager {
    public String TAG = "RecordCallManager";
    public static CallRecordManager instance;
    public Context context;
    public CallRecordAsrTranslateCallback callback;
    /**
     * Holds confirmed mono results, each followed by a newline. It is only filled when
     * stereoSupported is false.
     */
    public StringBuffer micTextBuffer = new StringBuffer();
    /**
     * Holds the confirmed text plus the latest unconfirmed result and is rebuilt on every interim
     * result. A confirmed result does not clear it, so it keeps the last interim string until the
     * next one arrives.
     */
    public String micPartialText = "";
    /**
     * The channel fields mirror the microphone pair but are only filled when stereoSupported is
     * true. Channel 1 goes to the channel-one fields and any other channel number goes to the
     * channel-two fields.
     */
    public StringBuffer channelTwoTextBuffer = new StringBuffer();
    public String channelTwoPartialText = "";
    public StringBuffer channelOneTextBuffer = new StringBuffer();
    public String channelOnePartialText = "";

    /**
     * Set true by startCallRecord2 and set false only by onFileSaved and onRecordError, never by
     * stopCallRecord2 itself.
     */
    public boolean recording = false;
    public String savedFilePath = "";

    public Intent serviceIntent;
    /**
     * Read from the SDK at each start and stays fixed until the next start. It decides whether the
     * mono or the stereo recognition events fill the buffers.
     */
    public boolean stereoSupported;

    /**
     * Listener handed to the SDK in startCallRecord2. Each event is forwarded to callback first,
     * so the caller sees the buffers as they were before that event is applied.
     */
    public CallRecordAsrTranslateCallback asrCallback = new CallRecordAsrTranslateCallback() {
        @Override
        public void notOnCall() {
            if (callback != null) {
                callback.notOnCall();
            }
        }

        @Override
        public void onCompleted() {
            if (callback != null) {
                callback.onCompleted();
            }
        }

        @Override
        public void onFileSaved(@Nullable String fileName) {
            Log.e(TAG, "onFileSaved--" + fileName);
            if (callback != null) {
                callback.onFileSaved(fileName);
            }

            if (asrCallback == null) return;

            // The reported name replaces the empty path set at start. The helper is paused and
            // recording cleared only after the caller is notified, so isRecording still returns
            // true inside callback.onFileSaved.
            savedFilePath = fileName;
            RecordingStateHelper.getInstance().pause();

            recording = false;
        }

        @Override
        public void onIntensityData(int i, @Nullable float[][] floats) {
            if (callback != null) {
                callback.onIntensityData(i, floats);
            }
        }

        @Override
        public void onRecognizeText(@Nullable AsrTranslateData asrTranslateData) {
            Log.i(TAG, "onRecognizeText--" + asrTranslateData.toString());

            if (callback != null) {
                callback.onRecognizeText(asrTranslateData);
            }
            // On a stereo device mono events are still forwarded to the caller, but only stereo
            // events are buffered there.
            if (stereoSupported) {
                return;
            }
            // A definite result is committed with a trailing newline. An interim result is shown
            // after the committed text, e.g. buffer "hi\n" and interim "how" give "hi\nhow".
            if (asrTranslateData.isDefinite()) {
                micTextBuffer.append(asrTranslateData.getText() + "\n");
            } else {
                micPartialText = micTextBuffer.toString() + asrTranslateData.getText();
            }
        }

        @Override
        public void onRecordError(int errorCode, @Nullable String message) {
            Log.e(TAG, "onRecordError--" + message);

            if (callback != null) {
                callback.onRecordError(errorCode, message);
            }
            // The helper is paused and then reset, so the next startCallRecord2 begins from a
            // reset helper. recording is cleared after the caller has been told of the error.
            RecordingStateHelper.getInstance().pause();
            RecordingStateHelper.getInstance().reset();
            recording = false;

        }

        @Override
        public void onStereoRecognizeText(int channel, @Nullable AsrTranslateData asrTranslateData) {

            Log.i(TAG, "onStereoRecognizeText-i-" + channel + "---" + asrTranslateData.toString());
            if (callback != null) {
                callback.onStereoRecognizeText(channel, asrTranslateData);
            }
            // This is the reverse gate: stereo events are buffered only on devices that reported
            // stereo support at start.
            if (!stereoSupported) {
                return;
            }
            if (channel == 1) {
                if (asrTranslateData.isDefinite()) {
                    channelOneTextBuffer.append(asrTranslateData.getText() + "\n");
                } else {
                    channelOnePartialText = channelOneTextBuffer.toString() + asrTranslateData.getText();
                }
            } else {
                if (asrTranslateData.isDefinite()) {
                    channelTwoTextBuffer.append(asrTranslateData.getText() + "\n");
                } else {
                    channelTwoPartialText = channelTwoTextBuffer.toString() + asrTranslateData.getText();
                }
            }
        }

        @Override
        public void onStereoSpeakerResult(int i, @Nullable AsrRes asrRes) {

        }

        @Override
        public void onStereoTranslateText(int i, @Nullable AsrTranslateData asrTranslateData) {

        }

        @Override
        public void onStereoTTSResult(int i, int i1, @Nullable byte[] bytes) {

        }

        @Override
        public void onStop(@Nullable CloseRecordingState closeRecordingState, @Nullable String message) {

        }

        @Override
        public void onTranslateText(@Nullable AsrTranslateData asrTranslateData) {
            if (callback != null) {
                callback.onTranslateText(asrTranslateData);
            }
            Log.i(TAG, "asrTranslateData--" + asrTranslateData.toString());
        }

        @Override
        public void onTtsResult(int i, int i1, @Nullable byte[] bytes) {

        }
    };

    /**
     * Creates the shared instance on the first call, and later calls return the same object. Every
     * caller therefore reads and resets the same buffers.
     */
    public static CallRecordManager getInstance() {
        if (instance == null) {
            instance = new CallRecordManager();
        }
        return instance;
    }

    /**
     * 当前是否正在录音
     */
    public boolean isRecording() {
        return recording;
    }

    /**
     * 设置录音文件保存路径
     *
     * @param savedFilePath 录音文件路径
     */
    public void setSavedFilePath(String savedFilePath) {
        this.savedFilePath = savedFilePath;
    }

    /**
     * 设置录音回调监听器
     *
     * @param callback 录音回调接口实现
     */
    public void setCallback(CallRecordAsrTranslateCallback callback) {
        this.callback = callback;
    }

    /**
     * 设置上下文，用于停止服务等Android系统调用
     *
     * @param context 上下文
     */
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * 开始通话录音及实时转写，内部会重置缓冲
     *
     * @param type 指定语言类型
     */
    public void startCallRecord2(LanguageType type) {
        // Queried anew at every start, so each recording uses the support value current at that
        // moment.
        stereoSupported = AiApiMananger.getInstance().getSdkApi().isSupportCallRecordingStereo();
        // New objects are assigned rather than the old ones being emptied. A StringBuffer obtained
        // earlier through a getter therefore keeps the previous call's text.
        micTextBuffer = new StringBuffer();
        channelTwoTextBuffer = new StringBuffer();
        channelOneTextBuffer = new StringBuffer();
        channelTwoPartialText = "";
        micPartialText = "";
        channelOnePartialText = "";
        recording = true;

        savedFilePath = "";

        // The helper is reset and then started before the SDK call, the same reset that
        // onRecordError applies after a failure.
        RecordingStateHelper.getInstance().reset();
        RecordingStateHelper.getInstance().start();
        AiApiMananger.getInstance().getSdkApi().startCallRecord(type, asrCallback);

    }

    /**
     * 停止通话录音，内部会通知SDK停止录音并停止服务
     */
    public void stopCallRecord2() {
        Log.d(TAG, "stopCallRecord");
        // This only pauses the helper. recording and savedFilePath change when the SDK later calls
        // onFileSaved.
        RecordingStateHelper.getInstance().pause();
        AiApiMananger.getInstance().getSdkApi().stopCallRecord();
        // The service is stopped only when serviceIntent has been assigned; context must have been
        // set through setContext by then.
        if (serviceIntent != null) {
            context.stopService(serviceIntent);
        }
    }

    public StringBuffer getTextBuffer() {
        return micTextBuffer;
    }

    public String getPartialText() {
        return micPartialText;
    }

    public String getSavedFilePath() {
        return savedFilePath;
    }

    public StringBuffer getChannelOneBuffer() {
        return channelOneTextBuffer;
    }

    public String getChannelOnePartialText() {
        return channelOnePartialText;
    }

    public StringBuffer getChannelTwoBuffer() {
        return channelTwoTextBuffer;
    }

    public String getChannelTwoPartialText() {
        return channelTwoPartialText;
    }
}
