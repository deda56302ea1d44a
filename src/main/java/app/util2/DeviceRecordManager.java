/*
 * Runs a recording on the device through the AI SDK and keeps its recognized text for a single
 * stream. registerCallback connects internalCallback to the SDK. startRecord resets the text and
 * file state and starts RecordingStateHelper and the SDK recording, but it passes no listener, so
 * buffering and forwarding depend on that earlier registration. SDK events reach internalCallback,
 * which forwards them to the caller's callback and updates textBuffer, partialText, lastFile and
 * recording. pauseRecord and resumeRecord keep the helper and the SDK in step without touching
 * recording.
 */
package app.util2;

import android.content.Context;
import android.util.Log;

import androidx.annotation.Nullable;

import com.android.shenyin.api.AiApiMananger;
import com.android.sy.ai.sdk.callback.SyAsrTranslateCallback;
import com.garnevo.sdk.resp.AsrRes;
import com.garnevo.sdk.req.LanguageType;

/**
 * DeviceRecordManager 管理设备录音和实时语音识别流程。
 * <p>
 * 缓存录音过程中的识别文本和录音状态，并将 SDK 回调转发给上层调用方。
 */
public class DeviceRecordManager {
    public String TAG = "RecordManager";
    public static DeviceRecordManager instance;
    public Context context;
    public SyAsrTranslateCallback callback;
    /**
     * Holds confirmed results, each followed by a newline, and is replaced with a new object at
     * each start.
     */
    public StringBuffer textBuffer = new StringBuffer();
    public String partialText = "";
    /**
     * Cleared immediately by stopRecord and cleared again by onFileSaved, onStop or onRecordError.
     */
    public boolean recording = false;
    public String lastFile = "";


    public SyAsrTranslateCallback internalCallback = new SyAsrTranslateCallback() {
        @Override
        public void onCompleted() {
            Log.e(TAG, "onCompleted--");
            if (callback != null) {
                callback.onCompleted();
            }
        }

        @Override
        public void onFileSaved(@Nullable String s) {
            Log.e(TAG, "onFileSaved--" + s +  internalCallback);
            // Cleared before the caller is notified, so isRecording already returns false inside
            // callback.onFileSaved.
            recording = false;
            if (callback != null) {
                callback.onFileSaved(s);
            }
            lastFile = s;
            RecordingStateHelper.getInstance().pause();
        }

        @Override
        public void onIntensityData(int i, @Nullable float[][] floats) {
            if (callback != null) {
                callback.onIntensityData(i, floats);
            }
        }

        @Override
        public void onPaused() {
            Log.e(TAG, "onPaused--");
            if (callback != null) {
                callback.onPaused();
            }
        }

        @Override
        public void onRecognizeText(@Nullable AsrRes asrRes) {
            Log.e(TAG, "onRecognizeText--" + asrRes.toString());
            if (callback != null) {
                callback.onRecognizeText(asrRes);
            }


            // A definite result is committed with a newline. An interim result sets partialText to
            // the committed text plus that result, e.g. "a\n" and "b" give "a\nb".
            if (asrRes.isDefinite()) {
                textBuffer.append(asrRes.getTextResult() + "\n");
            } else {
                partialText = textBuffer.toString() + asrRes.getTextResult();
            }
        }

        @Override
        public void onRecordError(int code, @Nullable String s) {

            // State is cleared and the helper paused and reset before the caller hears of the
            // error. The next startRecord therefore begins from a reset helper.
            recording = false;
            RecordingStateHelper.getInstance().pause();
            RecordingStateHelper.getInstance().reset();

            if (callback != null) {
                callback.onRecordError(code, s);
            }

        }

        @Override
        public void onSpeakerResult(@Nullable AsrRes asrRes) {

        }

        @Override
        public void onStereoRecognizeText(int i, AsrRes asrRes) {

        }

        @Override
        public void onStop(@Nullable String s) {
            // Unlike onFileSaved, this leaves RecordingStateHelper and lastFile untouched and only
            // clears the flag.
            Log.e(TAG, "onStop--" + s);
            recording = false;

            if (callback != null) {
                callback.onStop(s);
            }
        }

        @Override
        public void onTranslateText(@Nullable AsrRes asrRes) {

            if (callback != null) {
                callback.onTranslateText(asrRes);
            }
        }

        @Override
        public void onTtsResult(int i, int i1, @Nullable byte[] bytes) {
            if (callback != null) {
                callback.onTtsResult(i, i1, bytes);
            }

        }
    };

    public static DeviceRecordManager getInstance() {
        if (instance == null) {
            instance = new DeviceRecordManager();
        }
        return instance;
    }


    /**
     * 获取已确认的识别文本缓冲
     */
    public StringBuffer getBuffer() {
        return textBuffer;
    }

    /**
     * 获取最近一次识别的文本（含未确认部分）
     */
    public String getPartialText() {
        return partialText;
    }


    /**
     * 获取最近一次保存的录音文件
     */
    public String getLastFile() {
        return lastFile;
    }

    /**
     * 当前是否正在录音
     */
    public boolean isRecording() {
        return recording;
    }

    /**
     * 向SDK注册内部识别回调
     */
    public void registerCallback() {
        // Must run before startRecord for SDK events to reach internalCallback and from there the
        // caller's callback.
        AiApiMananger.getInstance().getSdkApi().setSyAsrTranslateCallback(internalCallback);
    }

    /**
     * 暂停设备录音
     */
    public void pauseRecord() {
        // The helper is paused before the SDK call. recording stays true while paused, so
        // isRecording cannot tell a pause from an active run.
        RecordingStateHelper.getInstance().pause();
        AiApiMananger.getInstance().getSdkApi().pauseDeviceRecord();
    }

    /**
     * 恢复设备录音
     */
    public void resumeRecord() {
        RecordingStateHelper.getInstance().start();
        AiApiMananger.getInstance().getSdkApi().resumeDeviceRecord();
    }

    /**
     * 设置最近一次保存的录音文件
     *
     * @param lastFile 录音文件路径
     */
    public void setLastFile(String lastFile) {
        this.lastFile = lastFile;
    }

    /**
     * 设置录音回调监听器
     *
     * @param callback 录音回调接口实现
     */
    public void setCallback(SyAsrTranslateCallback callback) {
        this.callback = callback;
    }

    /**
     * 设置上下文
     *
     * @param context 上下文
     */
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * 开始设备录音，内部会重置缓冲
     *
     * @param type 指定语言类型
     */
    public void startRecord(LanguageType type) {
        // New objects are assigned rather than the old ones being cleared, so a buffer obtained
        // earlier through getBuffer keeps the previous run's text.
        textBuffer = new StringBuffer();
        partialText = "";
        recording = true;
        lastFile = "";
        RecordingStateHelper.getInstance().reset();
        RecordingStateHelper.getInstance().start();
        AiApiMananger.getInstance().getSdkApi().startDeviceRecord(type);
    }

    /**
     * 停止设备录音
     */
    public void stopRecord() {
        // The flag is cleared at once, without waiting for the SDK's onStop or onFileSaved.
        recording = false;
        RecordingStateHelper.getInstance().pause();
        AiApiMananger.getInstance().getSdkApi().stopDeviceRecord();
    }

}
