/*
 * Routes every IApi call to a sub-API of the SDK singleton (phone record, AI chat, device, call
 * record or record) and turns the SDK's callbacks back into the caller's types. Callers' listeners
 * live in fields: some are set by setters and some by the start call that needs them. The adapter
 * callbacks (the voice-chat callback built in onAuth, sySplitRequestCallback and
 * callAsrTranslateCallback) read these fields only when an event arrives, so whichever listener is
 * stored last receives the results. The custom EQ values are cached in eqDiyList between device
 * reads and cleared after each write. setSyAsrTranslateCallback must come before
 * startDeviceRecord, which passes that field to the SDK when recording starts.
 */
package com.android.shenyin.api.syapi;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.android.shenyin.api.IApi;
import com.android.shenyin.api.callback.IGetCustomEQCallback;
import com.android.shenyin.api.callback.OnGetEqModelCallback;
import com.android.sy.ai.sdk.SySdk;
import com.android.sy.ai.sdk.callback.IOnBleSendDataCallBack;
import com.android.sy.ai.sdk.callback.OnAiChatListener;
import com.android.sy.ai.sdk.callback.SyAsrTranslateCallback;
import com.android.sy.ai.sdk.entiy.SyEQBean;
import com.welmedex.ai.callback.AsrTranslateData;
import com.welmedex.ai.callback.CallRecordAsrTranslateCallback;
import com.welmedex.ai.config.CloseRecordingState;
import com.pellanex.sdk.api.ISpeakerListCallback;
import com.pellanex.sdk.api.ISplitRequestCallback;
import com.pellanex.sdk.api.ITextToSpeechCallback;
import com.pellanex.sdk.api.IVoiceChatCallback;
import com.garnevo.sdk.resp.AsrRes;
import com.pellanex.sdk.core.model.VoiceChatIntent;
import com.garnevo.sdk.req.AsrSse;
import com.pellanex.sdk.req.VcSpeaker;
import com.garnevo.sdk.req.LanguageType;
import com.garnevo.sdk.req.TTsFormat;
import com.garnevo.sdk.req.TTsType;

import app.util2.JsonUtils;

import java.util.List;

/**
 * Adapts IApi onto the SySdk singleton. Each call converts com.garnevo.sdk.req language values
 * to com.pellanex.sdk.req by language string, and enums by constant name, so the two sets must
 * keep matching names.
 */
public class SySdkApi implements IApi {
    /**
     * Tag for every Log call in this class.
     */
    private String TAG = "SySdkApi";
    /**
     * The caller's callback for the latest translate or summary request; both methods overwrite
     * it. If one request starts while another is still streaming, the earlier request's results go
     * to the newer callback.
     */
    private com.garnevo.sdk.api.ISplitRequestCallback splitRequestCallback;
    /**
     * Set by startCallRecord and read by callAsrTranslateCallback on each call-record event; while
     * it is null those events are dropped.
     */
    private CallRecordAsrTranslateCallback callRecordAsrTranslateCallback;
    /**
     * Read when each voice-chat event arrives; while it is null, events are only logged.
     */
    private OnAiChatListener onAiChatListener;
    /**
     * Cached custom EQ values from the last device read; null means they must be fetched from the
     * device again.
     */
    private List<Integer> eqDiyList;
    /**
     * Only startDeviceRecord reads this field; the two start…AsrAndTranslate methods take their
     * callback as a parameter instead.
     */
    private SyAsrTranslateCallback syAsrTranslateCallback;

    @Override
    public void setSyAsrTranslateCallback(SyAsrTranslateCallback syAsrTranslateCallback) {
        // Stored, not passed on now: the SDK first receives it when startDeviceRecord runs.
        this.syAsrTranslateCallback = syAsrTranslateCallback;
    }

    @Override
    public void stopPhoneAsrAndTranslate() {
        // Ends the session that starPhoneAsrAndTranslate started on the same phone-record API.
        SySdk.getInstance().getApi().getPhoneRecordApi().stopRecord();
    }

    @Override
    public void starPhoneAsrAndTranslate(boolean isWavFile, LanguageType from, LanguageType to, boolean enbaleTTS, TTsFormat ttsFormat, TTsType ttsType, float ttsSpeed, SyAsrTranslateCallback asrTranslateCallback) {
        // Each language value is converted through its language string and each TTS enum through
        // its constant name; valueOf throws IllegalArgumentException if that name is missing from
        // the target enum. The caller's callback goes to the SDK directly and is not kept.
        SySdk.getInstance().getApi().getPhoneRecordApi().startTranslate(isWavFile, com.pellanex.sdk.req.LanguageType.fromString(from.getLanguage()), com.pellanex.sdk.req.LanguageType.fromString(to.getLanguage()), enbaleTTS, com.garnevo.sdk.req.TTsFormat.valueOf(ttsFormat.name()), com.garnevo.sdk.req.TTsType.valueOf(ttsType.name()), ttsSpeed, asrTranslateCallback);
    }

    @Override
    public boolean isSupportCallRecordingStereo() {
        // A fixed answer; the device is not asked.
        return true;
    }

    @Override
    public void onAuth() {
        // The callback reads onAiChatListener when each event arrives, so the listener may be set
        // before or after this registration.
        SySdk.getInstance().getApi().getAiChatApi().setVoiceChatCallback(new IVoiceChatCallback() {
            @Override
            public void onOpen() {
            }

            @Override
            public void onError(int code, String message) {
                // The code and message reach the listener unchanged.
                Log.e(TAG, "onError-22-" + message);
                if (onAiChatListener != null) {
                    onAiChatListener.onError(code, message);
                }
            }

            // The saved-file path is not forwarded.
            @Override
            public void onAudioFileSave(String filePath) {

            }

            // The TTS sample rate is not forwarded.
            @Override
            public void onTtsSampleRate(int voiceserial, int sampleRate) {
            }

            @Override
            public void onSpeech(int sampleRate, int sequence, int serial, byte[] data) {
                // Only the audio bytes reach the listener; sampleRate, sequence and serial are
                // dropped.
                Log.e(TAG, "onSpeech-22-" + data.length);
                if (onAiChatListener != null) {
                    onAiChatListener.onSpeech(data);
                }
            }

            @Override
            public void onResponse(int voiceSerial, boolean isEnd, String answer) {
                // voiceSerial and isEnd are forwarded with the answer, so the listener can tell
                // when a reply is finished.
                Log.e(TAG, "onRespond-22-" + answer);
                if (onAiChatListener != null) {
                    onAiChatListener.onRespond(voiceSerial, isEnd, answer);
                }
            }

            @Override
            public void onAsr(int voiceSerial, boolean isEnd, String answer) {
                // isEnd is not forwarded for ASR text, only the serial and the text.
                Log.e(TAG, "onAsr-22-" + voiceSerial + "--" + answer);
                // Null or empty recognition text stops here, so the listener never gets a blank
                // ASR update.
                if (TextUtils.isEmpty(answer)) return;
                if (onAiChatListener != null) {
                    onAiChatListener.onAsr(voiceSerial, answer);
                }
            }

            @Override
            public void onStateChange(String state) {
                // The state string is passed through without parsing.
                Log.e(TAG, "onStateChange-22-" + state);
                if (onAiChatListener != null) {
                    onAiChatListener.onChatStateChange(state);
                }
            }

            @Override
            public void onIntent(VoiceChatIntent intent, int voiceSerial, String question) {
                // The intent is turned into JSON only for the log; the listener gets the original
                // object.
                Log.d(TAG, "onIntent-11-" + JsonUtils.toJson(intent));
                if (onAiChatListener != null) {
                    onAiChatListener.onIntent(intent, voiceSerial, question);
                }
            }
        });
    }

    @Override
    public void stopSendVoice(int voiceSerial) {
        // voiceSerial picks which voice stream stops.
        SySdk.getInstance().getApi().getAiChatApi().stopSendVoice(voiceSerial);
    }

    @Override
    public boolean suportSubtitle() {
        // A fixed answer; the device is not asked.
        return true;
    }

    @Override
    public void startAiChat() {
        // Chat events arrive through the callback that onAuth registered; without onAuth, none
        // reach onAiChatListener.
        SySdk.getInstance().getApi().getAiChatApi().startVoiceChat();
    }

    @Override
    public void stopAiChat() {
        // Stops the voice chat that startAiChat began.
        SySdk.getInstance().getApi().getAiChatApi().stopVoiceChat();
    }

    @Override
    public void translateByTextWithSplit(String text, LanguageType from, LanguageType to, com.garnevo.sdk.api.ISplitRequestCallback splitRequestCallback) {
        // Stored before the request, so results that arrive early still find it; the SDK reports
        // to sySplitRequestCallback, which forwards to this field.
        this.splitRequestCallback = splitRequestCallback;
        SySdk.getInstance().getApi().translateByTextWithSplit(text, com.pellanex.sdk.req.LanguageType.fromString(from.getLanguage()), com.pellanex.sdk.req.LanguageType.fromString(to.getLanguage()), sySplitRequestCallback);
    }

    @Override
    public void summaryByTextWithSplit(String text, com.garnevo.sdk.api.ISplitRequestCallback splitRequestCallback) {
        this.splitRequestCallback = splitRequestCallback;
        // Shares the split field and adapter with translation, so a summary and a translation
        // cannot each keep their own callback.
        SySdk.getInstance().getApi().summaryByTextWithSplit(text, sySplitRequestCallback);
    }

    /**
     * Forwards split-request results from the SDK to the caller's callback.
     */
    private ISplitRequestCallback sySplitRequestCallback = new ISplitRequestCallback() {
        @Override
        public void onResult(AsrSse asrSse) {
            if (splitRequestCallback != null) {
                // The SDK's AsrSse becomes the caller's AsrSse by a JSON round trip, so values
                // carry over only under the JSON names the two classes share.
                splitRequestCallback.onResult(JsonUtils.jsonToObject(JsonUtils.toJson(asrSse), com.garnevo.sdk.req.AsrSse.class));
            }

        }

        @Override
        public void onClose() {
            if (splitRequestCallback != null) {
                splitRequestCallback.onClose();
            }
        }

        @Override
        public void onError(String message) {
            if (splitRequestCallback != null) {
                // The SDK error has no code, so 0 is passed.
                splitRequestCallback.onError(0, message);
            }

        }
    };

    @Override
    public void textToTTS(String text, String language, float speed, String format, ITextToSpeechCallback iTextToSpeechCallback) {
        // Text, language, speed, format and callback go to the SDK unchanged.
        SySdk.getInstance().getApi().textToTTS(text, language, speed, format, iTextToSpeechCallback);
    }

    @Override
    public void getVcSpeeker(ISpeakerListCallback iSpeakerListCallback) {
        // The speaker list comes back through the callback, not as a return value.
        SySdk.getInstance().getApi().getAiChatApi().getVcSpeakerList(iSpeakerListCallback);
    }

    @Override
    public void setAiSpeaker(VcSpeaker vcSpeaker) {
        SySdk.getInstance().getApi().getAiChatApi().setVcSpeaker(vcSpeaker);
    }

    @Override
    public void startPlayTTS(int voiceserial) {
        // voiceserial picks which reply's TTS audio is played on the device.
        SySdk.getInstance().getApi().getAiChatApi().playTtsToDevice(voiceserial);
    }

    @Override
    public void stopPlayTTS(int voiceserial) {
        // Stops device playback for the given voiceserial.
        SySdk.getInstance().getApi().getAiChatApi().stopTtsToDevice(voiceserial);
    }

    @Override
    public void controlENC(boolean isReceive) {
        // isReceive is passed through unchanged.
        SySdk.getInstance().getApi().getDeviceApi().controlENC(isReceive);
    }

    @Override
    public void release() {
        // Only the SDK is released; this object's stored listeners and eqDiyList stay set.
        SySdk.getInstance().getApi().release();
    }

    @Override
    public void getDeviceVersion(IOnBleSendDataCallBack iOnBleSendDataCallBack) {
        // The version result comes back through the callback.
        SySdk.getInstance().getApi().getDeviceApi().getVersion(0, iOnBleSendDataCallBack);
    }

    @Override
    public void channelCreatsuccessfully() {
        SySdk.getInstance().getApi().getDeviceApi().channelCreatsuccessfully();
    }

    @Override
    public String getDn() {
        // The value comes straight from the device API, synchronously.
        return SySdk.getInstance().getApi().getDeviceApi().getDn();
    }

    @Override
    public void startCallRecord(LanguageType from, CallRecordAsrTranslateCallback callRecordAsrTranslateCallback) {
        // Stored before recording starts, so the first events reach it.
        this.callRecordAsrTranslateCallback = callRecordAsrTranslateCallback;
        // The SDK reports to callAsrTranslateCallback, which converts each result before passing
        // it to the stored callback.
        SySdk.getInstance().getApi().getCallRecordApi().startDeviceCallRecord(com.pellanex.sdk.req.LanguageType.fromString(from.getLanguage()), callAsrTranslateCallback);
    }

    @Override
    public void stopCallRecord() {
        // Stops the recording started by startCallRecord; the stored callback is kept.
        SySdk.getInstance().getApi().getCallRecordApi().stopDeviceCallRecord();
    }

    @Override
    public void setOnAiChatListener(OnAiChatListener onAiChatListener) {
        // Read at event time by the voice-chat callback that onAuth registers.
        this.onAiChatListener = onAiChatListener;
    }

    /**
     * Once eqDiyList is held, it is returned without asking the device again until setCustomEQ
     * clears it. Only a device read, here or in getEQ, replaces it.
     */
    @Override
    public void getCustomEQ(IGetCustomEQCallback getCustomEQCallback) {
        // A cached hit calls back at once on the calling thread; a miss calls back later, from the
        // device read.
        if (eqDiyList != null) {
            if (getCustomEQCallback != null)
                getCustomEQCallback.onCallBack(eqDiyList);
            return;
        }
        SySdk.getInstance().getApi().getDeviceApi().getEQ(new IOnBleSendDataCallBack() {
            @Override
            public void onCallback(Object data) {
                // The EQ reply is treated as an SyEQBean; unlike getEQ, this path does not catch a
                // failed cast.
                SyEQBean eQ = (SyEQBean) data;
                // Cached before the callback, so a getCustomEQ call made from inside the callback
                // gets the cache.
                eqDiyList = eQ.getDiyList();
                if (getCustomEQCallback != null)
                    getCustomEQCallback.onCallBack(eqDiyList);
            }
        });
    }

    @Override
    public void setCustomEQ(int index, int eq) {
        // Only one custom slot is written; index picks the slot and eq is its value.
        SySdk.getInstance().getApi().getDeviceApi().setEQDiy(index, eq);
        // Clearing the cache makes the next getCustomEQ read the device again. Example:
        // getCustomEQ fills the cache, setCustomEQ(2, 5) clears it, and the next getCustomEQ
        // fetches the values that include the new one.
        eqDiyList = null;
    }

    @Override
    public void getEQ(OnGetEqModelCallback onGetEqModelCallback) {
        SySdk.getInstance().getApi().getDeviceApi().getEQ(new IOnBleSendDataCallBack() {
            @Override
            public void onCallback(Object data) {
                try {
                    // A bad cast or null reply is caught below and only printed, so the callback
                    // is not called.
                    SyEQBean eQ = (SyEQBean) data;
                    Log.e(TAG, "getEQ--" + JsonUtils.toJson(eQ));
                    // Also refills the custom-EQ cache as a side effect of reading the model.
                    eqDiyList = eQ.getDiyList();
                    // The caller gets the device model plus one: device model 0 is reported as 1.
                    // setEQ passes its argument unchanged, so a value from here must be lowered by
                    // one before setEQ to select the same model.
                    if (onGetEqModelCallback != null)
                        onGetEqModelCallback.onEQModel(eQ.getModel() + 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void setEQ(int model) {
        // Only the model is set on the new bean; its other fields keep their default values.
        SyEQBean eQModel = new SyEQBean();
        eQModel.setModel(model);
        SySdk.getInstance().getApi().getDeviceApi().setEQModel(eQModel);
    }

    @Override
    public void startDeviceRecord(LanguageType from) {
        // Passes the callback stored by setSyAsrTranslateCallback; if that was never called, a
        // null callback is sent.
        SySdk.getInstance().getApi().getRecordApi().startDeviceRecord(com.pellanex.sdk.req.LanguageType.fromString(from.getLanguage()), syAsrTranslateCallback);
    }

    @Override
    public void stopDeviceRecord() {
        SySdk.getInstance().getApi().getRecordApi().stopDeviceRecord();
    }

    @Override
    public void enableSpeakerSeparate(boolean isEnable) {
        // The flag is passed on to the record API unchanged.
        SySdk.getInstance().getApi().getRecordApi().enableSpeakerSeparate(isEnable);

    }

    @Override
    public void pauseDeviceRecord() {
        // Pauses the current device recording.
        SySdk.getInstance().getApi().getRecordApi().pauseDeviceRecord();
    }

    @Override
    public void resumeDeviceRecord() {
        // Continues a recording paused by pauseDeviceRecord.
        SySdk.getInstance().getApi().getRecordApi().resumeDeviceRecord();
    }

    @Override
    public void startDeviceAsrAndTranslate(boolean isWavFile, LanguageType from, LanguageType to, boolean enbaleTTS, TTsFormat ttsFormat, TTsType ttsType, float ttsSpeed, SyAsrTranslateCallback syAsrTranslateCallback) {
        // Uses the same language and enum conversion as starPhoneAsrAndTranslate; the callback
        // parameter hides the field of the same name and is not stored.
        SySdk.getInstance().getApi().getRecordApi().startDeviceTranslate(isWavFile, com.pellanex.sdk.req.LanguageType.fromString(from.getLanguage()), com.pellanex.sdk.req.LanguageType.fromString(to.getLanguage()), enbaleTTS, com.garnevo.sdk.req.TTsFormat.valueOf(ttsFormat.name()), com.garnevo.sdk.req.TTsType.valueOf(ttsType.name()), ttsSpeed, syAsrTranslateCallback);
    }

    @Override
    public void stopDeviceAsrAndTranslate() {
        // This is the same stop call as stopDeviceRecord, so either method ends both kinds of
        // device session.
        SySdk.getInstance().getApi().getRecordApi().stopDeviceRecord();
    }


    /**
     * Turns call-recording SDK events into the caller's CallRecordAsrTranslateCallback form;
     * events it leaves empty are dropped.
     */
    private SyAsrTranslateCallback callAsrTranslateCallback = new SyAsrTranslateCallback() {
        @Override
        public void onStop(@Nullable String msg) {
            if (callRecordAsrTranslateCallback != null) {
                // Every stop is reported as ACTIVELY_CLOSE_RECORDING, whatever msg says.
                callRecordAsrTranslateCallback.onStop(CloseRecordingState.ACTIVELY_CLOSE_RECORDING, msg);
            }
        }

        @Override
        public void onRecordError(int code, @Nullable String msg) {
            if (callRecordAsrTranslateCallback != null) {
                callRecordAsrTranslateCallback.onRecordError(code, msg);
            }

        }

        @Override
        public void onStereoRecognizeText(int index, AsrRes msg) {
            if (callRecordAsrTranslateCallback != null) {
                // Keeps the definite flag, the definite index and the recognised text, and passes
                // the channel index on unchanged.
                AsrTranslateData asrTranslateData = new AsrTranslateData(msg.isDefinite(), msg.getDefiniteIndex(), msg.getTextResult());
                callRecordAsrTranslateCallback.onStereoRecognizeText(index, asrTranslateData);
            }

        }

        @Override
        public void onRecognizeText(@Nullable AsrRes msg) {
            if (callRecordAsrTranslateCallback != null) {
                AsrTranslateData asrTranslateData = new AsrTranslateData(msg.isDefinite(), msg.getDefiniteIndex(), msg.getTextResult());
                callRecordAsrTranslateCallback.onRecognizeText(asrTranslateData);
            }
        }

        // Speaker results are not forwarded.
        @Override
        public void onSpeakerResult(@Nullable AsrRes msg) {

        }

        @Override
        public void onTranslateText(@Nullable AsrRes msg) {
            if (callRecordAsrTranslateCallback != null) {
                // For translations, the text comes from the translate result, not the recognised
                // text.
                AsrTranslateData asrTranslateData = new AsrTranslateData(msg.isDefinite(), msg.getDefiniteIndex(), msg.getTranslateResult().getText());
                callRecordAsrTranslateCallback.onTranslateText(asrTranslateData);
            }

        }

        // TTS audio from call recording is not forwarded.
        @Override
        public void onTtsResult(int index, int code, @Nullable byte[] tts) {
        }

        @Override
        public void onFileSaved(@Nullable String path) {
            if (callRecordAsrTranslateCallback != null) {
                callRecordAsrTranslateCallback.onFileSaved(path);
            }
        }

        // Pause notices are not forwarded.
        @Override
        public void onPaused() {

        }

        @Override
        public void onCompleted() {
            if (callRecordAsrTranslateCallback != null) {
                callRecordAsrTranslateCallback.onCompleted();
            }
        }

        // Intensity data is not forwarded.
        @Override
        public void onIntensityData(int index, @Nullable float[][] data) {

        }
    };
}
