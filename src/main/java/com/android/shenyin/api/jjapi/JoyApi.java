/*
 * Implements IApi by calling the WelmeDex singletons for recording, chat, content and device
 * control, plus GarneVo for the device name. One shared AsrTranslateCallback turns ASR and
 * translation events into AsrRes objects. It forwards them to whichever SyAsrTranslateCallback is
 * stored when each event arrives. The voice chat callback registered in onAuth forwards to the
 * stored OnAiChatListener. Both listener fields are plain references, so a later setter or start
 * call redirects events of a session already running. EQ modes map through the fixed eqModes list,
 * and speaker lists convert between the two SDKs' speaker classes by a JSON round trip.
 */
package com.android.shenyin.api.jjapi;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.shenyin.api.IApi;
import com.android.shenyin.api.callback.IGetCustomEQCallback;
import com.android.shenyin.api.callback.OnGetEqModelCallback;
import com.android.sy.ai.sdk.callback.IOnBleSendDataCallBack;
import com.android.sy.ai.sdk.callback.OnAiChatListener;
import com.android.sy.ai.sdk.callback.SyAsrTranslateCallback;
import com.welmedex.ai.WelmeDexCallRecordOperate;
import com.welmedex.ai.WelmeDexChatOperate;
import com.welmedex.ai.WelmeDexContentOperate;
import com.welmedex.ai.WelmeDexDeviceOperate;
import com.welmedex.ai.WelmeDexOperate;
import com.welmedex.ai.callback.AsrTranslateCallback;
import com.welmedex.ai.callback.AsrTranslateData;
import com.welmedex.ai.callback.CallRecordAsrTranslateCallback;
import com.welmedex.ai.callback.TextToSpeechCallback;
import com.welmedex.ai.callback.VoiceChatCallback;
import com.welmedex.ai.cmd.WelmeDexDeviceControlOperate;
import com.welmedex.ai.cmd.callback.GetCustomEQCallback;
import com.welmedex.ai.cmd.callback.GetDeviceOSVersionCallback;
import com.welmedex.ai.cmd.callback.GetEQModeCallback;
import com.welmedex.ai.cmd.callback.SetCustomEQCallback;
import com.welmedex.ai.cmd.callback.SetEQModeCallback;
import com.welmedex.ai.cmd.down.DownstreamCommand;
import com.welmedex.ai.cmd.event.WelmeDexChatEvent;
import com.welmedex.ai.config.CloseRecordingState;
import com.welmedex.ai.operate.WelmeDexTextToSpeechOperate;
import com.pellanex.sdk.api.ISpeakerListCallback;
import com.pellanex.sdk.api.ITextToSpeechCallback;
import com.garnevo.sdk.resp.AsrRes;
import com.pellanex.sdk.req.VcSpeaker;
import com.garnevo.sdk.GarneVoSdk;
import com.garnevo.sdk.api.ISpeekerListCallback;
import com.garnevo.sdk.api.ISplitRequestCallback;
import com.pellanex.sdk.core.model.VoiceChatIntent;
import com.garnevo.sdk.req.LanguageType;
import com.garnevo.sdk.req.TTsFormat;
import com.garnevo.sdk.req.TTsType;
import com.garnevo.sdk.req.VcSpeeker;

import app.speech.VoiceChatClient;
import app.util2.JsonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import config.AppConfig;

/**
 * IApi built on the WelmeDex SDK singletons. WelmeDex events are adapted to the shared
 * SyAsrTranslateCallback and OnAiChatListener types.
 */
public class JoyApi implements IApi {

    /**
     * Position in this list is the EQ index used by this class: 0 NORMAL, 1 POP, 2 CLASSIC, 3
     * JAZZ, 4 ROCK, 5 CUSTOM, filled in that order by the constructor.
     */
    private ArrayList<DownstreamCommand.EqMode> eqModes = new ArrayList<>();
    private String TAG  = "JoyApi";
    public JoyApi() {

        // Reordering these changes what setEQ sends and what getEQ reports for each index.
        eqModes.add(DownstreamCommand.EqMode.NORMAL);
        eqModes.add(DownstreamCommand.EqMode.POP);
        eqModes.add(DownstreamCommand.EqMode.CLASSIC);
        eqModes.add(DownstreamCommand.EqMode.JAZZ);
        eqModes.add(DownstreamCommand.EqMode.ROCK);
        eqModes.add(DownstreamCommand.EqMode.CUSTOM);

    }


    @Override
    public String getDn() {

        // The device name comes from the GarneVo SDK, not from WelmeDex.
        return GarneVoSdk.getInstance().getApi().getDeviceName();
    }



    /**
     * Built once per JoyApi and passed to every phone, device and plain recording start. Each
     * method reads syAsrTranslateCallback at event time and drops the event when it is null.
     */
    private AsrTranslateCallback asrTranslateCallback = new AsrTranslateCallback() {
        @Override
        public void onCompleted() {
            if(syAsrTranslateCallback != null){
                syAsrTranslateCallback.onCompleted();
            }
        }

        @Override
        public void onFileSaved(@Nullable String s) {
            if(syAsrTranslateCallback != null){
                syAsrTranslateCallback.onFileSaved(s);
            }
        }

        @Override
        public void onIntensityData(int i, @Nullable float[][] floats) {
            if(syAsrTranslateCallback != null){
                syAsrTranslateCallback.onIntensityData(i,floats);
            }
        }

        @Override
        public void onPaused() {
            Log.e(TAG,"onPaused--");
            if(syAsrTranslateCallback != null){
                syAsrTranslateCallback.onPaused();
            }
        }

        // Only the recognized text and its definite flag are copied; no translate result is set.
        @Override
        public void onRecognizeText(@Nullable AsrTranslateData asrTranslateData) {
            Log.e(TAG, "onRecognizeText--" + asrTranslateData.toString());
            AsrRes asrRes = new AsrRes();
            asrRes.setDefinite(asrTranslateData.isDefinite());
            asrRes.setTextResult(asrTranslateData.getText());

            if(syAsrTranslateCallback != null){
                syAsrTranslateCallback.onRecognizeText(asrRes);
            }

        }

        @Override
        public void onRecordError(int i, @Nullable String s) {
            if(syAsrTranslateCallback != null){
                syAsrTranslateCallback.onRecordError(i,s);
            }
        }

        // Speaker results are not forwarded.
        @Override
        public void onSpeakerResult(@Nullable com.garnevo.sdk.resp.AsrRes asrRes) {

        }

        // The close state is dropped; only the string reaches the app callback.
        @Override
        public void onStop(@Nullable CloseRecordingState closeRecordingState, @Nullable String s) {
            if(syAsrTranslateCallback != null){
                syAsrTranslateCallback.onStop(s);
            }
        }

        // The one text from the SDK fills both the recognized text and the translate result, with
        // the same definite flag. For example, text "hello" with definite true gives textResult
        // "hello" and translateResult.text "hello".
        @Override
        public void onTranslateText(@Nullable AsrTranslateData asrTranslateData) {
            AsrRes asrRes = new AsrRes();
            asrRes.setDefinite(asrTranslateData.isDefinite());
            asrRes.setTextResult(asrTranslateData.getText());
            AsrRes.TranslateResultDTO translateResultDTO = new AsrRes.TranslateResultDTO();
            translateResultDTO.setDefinite(asrTranslateData.isDefinite());
            translateResultDTO.setText(asrTranslateData.getText());
            asrRes.setTranslateResult(translateResultDTO);

            if(syAsrTranslateCallback != null){
                syAsrTranslateCallback.onTranslateText(asrRes);
            }
        }

        @Override
        public void onTtsResult(int i, int i1, @Nullable byte[] bytes) {
            if(syAsrTranslateCallback != null){
                syAsrTranslateCallback.onTtsResult(i,i1,bytes);
            }
        }
    };


    /**
     * Set by setOnAiChatListener and read by the voice chat callback from onAuth on each event.
     */
    private OnAiChatListener onAiChatListener;

    /**
     * Set by setSyAsrTranslateCallback and by both ASR start methods, and read by
     * asrTranslateCallback on each event.
     */
    private SyAsrTranslateCallback syAsrTranslateCallback;

    @Override
    public void pauseDeviceRecord() {
        WelmeDexDeviceOperate.INSTANCE.pauseDeviceRecord();
    }

    @Override
    public void resumeDeviceRecord() {
        WelmeDexDeviceOperate.INSTANCE.resumeDeviceRecord();
    }

    /**
     * The version string arrives later through the SDK callback; with a null listener it is only
     * logged.
     */
    @Override
    public void getDeviceVersion(IOnBleSendDataCallBack listener) {

        WelmeDexDeviceControlOperate.INSTANCE.getOsVersion(new GetDeviceOSVersionCallback() {
            @Override
            public void onDeviceVersion(@NonNull String s) {
                Log.i(TAG, "DeviceVersion--" + s);
                if(listener != null){
                    listener.onCallback(s);
                }
            }
        });

    }

    @Override
    public void channelCreatsuccessfully() {

    }


    /**
     * Must run before chat events can reach onAiChatListener, and each call registers a new
     * callback object with the SDK. Intensity, intent, TTS sample rate and control events are not
     * forwarded.
     */
    @Override
    public void onAuth() {
        WelmeDexChatOperate.INSTANCE.setupVoiceChatCallback(new VoiceChatCallback() {
            @Override
            public void onAsr(int i, @Nullable String s) {

                Log.e(TAG, "onAsr--" + i + "--" + s);

                // TextUtils.isEmpty is true for null and for an empty string, so blank recognition
                // results never reach the listener.
                if (TextUtils.isEmpty(s)) return;
                if(onAiChatListener != null){
                    onAiChatListener.onAsr(i,s);
                }
            }

            @Override
            public void onChatControlEvent(@NonNull WelmeDexChatEvent welmeDexChatEvent) {
                Log.e(TAG,"onChatControlEvent--"+welmeDexChatEvent.getValue());

            }

            @Override
            public void onError(int i, @Nullable String s) {
                Log.e(TAG, "onError--" + s);
                if(onAiChatListener != null){
                    onAiChatListener.onError(i,s);
                }
            }

            @Override
            public void onIntensityData(int i, @Nullable float[][] floats) {

            }

            @Override
            public void onIntent(@NonNull VoiceChatIntent voiceChatIntent, int i, @Nullable String s) {

            }

            @Override
            public void onRespond(int i, boolean b, @Nullable String s) {
                Log.e(TAG, "onRespond--" + s);
                if(onAiChatListener != null){
                    onAiChatListener.onRespond(i,b,s);
                }
            }

            // Only the audio bytes are forwarded; the three ints and the flag are dropped.
            @Override
            public void onSpeech(int i, int i1, int i2, @Nullable byte[] bytes, boolean b) {
                Log.e(TAG, "onSpeech--" + bytes.length);
                if(onAiChatListener != null){
                    onAiChatListener.onSpeech(bytes);
                }
            }

            @Override
            public void onStateChange(@Nullable String s) {
                Log.e(TAG, "onStateChange--" + s);
                if(onAiChatListener != null){
                    onAiChatListener.onChatStateChange(s);
                }
            }

            @Override
            public void onStop() {
                Log.e(TAG, "onStop--");
                if(onAiChatListener != null){
                    onAiChatListener.onStop();
                }
            }

            @Override
            public void onTtsSampleRate(int i, int i1) {

            }
        });
    }

    @Override
    public void release() {
        WelmeDexOperate.INSTANCE.release();
    }

    /**
     * Reports no subtitle support for this backend.
     */
    @Override
    public boolean suportSubtitle() {
        return false;
    }



    /**
     * Keeps only speakers whose role is one of eleven fixed names, in the SDK's order, and
     * converts each one to the Pellanex VcSpeaker type.
     */
    @Override
    public void getVcSpeeker(ISpeakerListCallback iSpeakerListCallback) {
        WelmeDexChatOperate.INSTANCE.getSpeakerList(new ISpeekerListCallback() {
            @Override
            public void onResult(List<VcSpeeker> list) {

                List<VcSpeaker> data = new ArrayList<>();
                for (VcSpeeker speeker : list) {
                    if (speeker.getRole().equals("test_xiaoyin")
                            || speeker.getRole().equals("tiexinnanyou")
                            || speeker.getRole().equals("gaolengyujie")
                            || speeker.getRole().equals("zhixinggujie")
                            || speeker.getRole().equals("qitiandasheng")
                            || speeker.getRole().equals("wanwanxiaohe")
                            || speeker.getRole().equals("beijingxiaoye")
                            || speeker.getRole().equals("linjianvhai")
                            || speeker.getRole().equals("shaonianzixin")
                            || speeker.getRole().equals("sunnyboy")
                            || speeker.getRole().equals("assistant")) {

                        // Serializing to JSON and parsing back as VcSpeaker converts between the
                        // GarneVo and Pellanex speaker classes.
                        data.add(JsonUtils.jsonToObject(JsonUtils.toJson(speeker), VcSpeaker.class));
                    }

                }

                // The callback gets an empty list when no role matches; a null callback discards
                // the result.
                if (iSpeakerListCallback != null) iSpeakerListCallback.onResult(data);
            }
        });
    }


    /**
     * Uses the same JSON round trip as getVcSpeeker, in the other direction, before handing the
     * speaker to the chat SDK.
     */
    @Override
    public void setAiSpeaker(VcSpeaker vcSpeaker) {
        VcSpeeker vcSpeeker = JsonUtils.jsonToObject(JsonUtils.toJson(vcSpeaker), VcSpeeker.class);

        WelmeDexChatOperate.INSTANCE.setSpeaker(vcSpeeker);

    }

    /**
     * Only stores the reference; starting a phone or device ASR session overwrites it with the
     * callback passed there.
     */
    @Override
    public void setSyAsrTranslateCallback(SyAsrTranslateCallback callback) {
        syAsrTranslateCallback = callback;
    }

    /**
     * Passes all arguments through unchanged, and results go straight to the given callback
     * without conversion.
     */
    @Override
    public void translateByTextWithSplit(String text, LanguageType sourceLanguage, LanguageType targetLanguage, ISplitRequestCallback iSplitRequestCallback) {
        WelmeDexContentOperate.INSTANCE.translateByTextWithSplit(text, sourceLanguage, targetLanguage, iSplitRequestCallback);
    }

    @Override
    public void summaryByTextWithSplit(String text, ISplitRequestCallback iSplitRequestCallback) {
        WelmeDexContentOperate.INSTANCE.summaryByTextWithSplit(text, iSplitRequestCallback);
    }



    /**
     * eqModeIndex indexes eqModes directly, e.g. 3 sends JAZZ. A value outside 0 to 5 makes
     * ArrayList.get throw IndexOutOfBoundsException before anything is sent. The result is only
     * logged.
     */
    @Override
    public void setEQ(int eqModeIndex) {
        WelmeDexDeviceControlOperate.INSTANCE.setEQMode(eqModes.get(eqModeIndex), new SetEQModeCallback() {
            @Override
            public void onSetEQModeCallback(boolean b, int i, @NonNull String s) {
                Log.e(TAG, "onSetEQModeCallback--" + b + "--" + s);
            }
        });
    }

    /**
     * The band index and gain go to the SDK unchanged; success or failure is only logged.
     */
    @Override
    public void setCustomEQ(int index, int gain) {
        WelmeDexDeviceControlOperate.INSTANCE.setCustomEq(index, gain, new SetCustomEQCallback() {
            @Override
            public void onSetCustomEQCallback(boolean b, int i, @NonNull String s) {
                Log.i(TAG, "setCustomEq--" + b + "  " + s);

            }
        });
    }


    @Override
    public void enableSpeakerSeparate(boolean isEnableSpeakerSeparate) {

    }

    /**
     * Matches the reported mode by enum name and reports its position plus one, e.g. ROCK at
     * position 4 gives 5. A mode not in eqModes gives 0.
     */
    @Override
    public void getEQ(OnGetEqModelCallback onGetEqModelCallback) {

        WelmeDexDeviceControlOperate.INSTANCE.getEQMode(new GetEQModeCallback() {
            @Override
            public void onEQMode(@NonNull DownstreamCommand.EqMode eqMode) {
                int mode = 0;
                for (int i = 0; i < eqModes.size(); i++) {
                    if (eqModes.get(i).name().equals(eqMode.name())) {
                        Log.i(TAG, "getEQMode--" + eqMode.name());
                        mode = i + 1;
                    }
                }

                if(onGetEqModelCallback != null){
                    onGetEqModelCallback.onEQModel(mode);
                }
            }
        });
    }

    /**
     * Forwards the SDK's list as it is.
     */
    @Override
    public void getCustomEQ(IGetCustomEQCallback getCustomEQCallback) {
        WelmeDexDeviceControlOperate.INSTANCE.getCustomEQ(new GetCustomEQCallback() {
            @Override
            public void onCustomEQ(@NonNull List<Integer> list) {

                if(getCustomEQCallback != null){
                    getCustomEQCallback.onCallBack(list);
                }
            }
        });
    }

    @Override
    public void controlENC(boolean isOpen) {

    }

    /**
     * voiceType is not used here or in stopPlayTTS; they start and stop the SDK's TTS audio
     * playback as a whole.
     */
    @Override
    public void startPlayTTS(int voiceType) {
        WelmeDexChatOperate.INSTANCE.startPlayTtsAudio();
    }

    @Override
    public void stopPlayTTS(int voiceType) {
        WelmeDexChatOperate.INSTANCE.stopPlayTtsAudio();
    }

    /**
     * The product key is passed as a string, and a new random UUID string is generated on every
     * call. Errors are forwarded with their code and message unchanged.
     */
    @Override
    public void textToTTS(String voiceType, String text, float speed, String format, ITextToSpeechCallback iTextToSpeechCallback) {
        // The voice comes first, as TextTtsPlayer passes it; the speech goes back as the server's {"resp":{"data":..}}.
        WelmeDexTextToSpeechOperate.INSTANCE.textToSpeech(String.valueOf(AppConfig.productKey), text, UUID.randomUUID().toString(), speed, voiceType, format, new TextToSpeechCallback() {
            @Override
            public void onResult(@NonNull byte[] pcmData) {
                // NO_WRAP keeps the Base64 text on one line, and Base64 uses no characters that
                // need JSON escaping. For example, bytes 1, 2, 3 give {"resp":{"data":"AQID"}}.
                iTextToSpeechCallback.onResult("{\"resp\":{\"data\":\"" + Base64.encodeToString(pcmData, Base64.NO_WRAP) + "\"}}");
            }

            @Override
            public void onError(int code, @Nullable String message) {
                iTextToSpeechCallback.onError(code, message);
            }
        });
    }

    @Override
    public boolean isSupportCallRecordingStereo() {

        return WelmeDexDeviceControlOperate.INSTANCE.isSupportCallRecordingStereo();
    }

    /**
     * The target language is passed for both language arguments. The caller's callback goes
     * straight to the SDK rather than through asrTranslateCallback, so call recording events never
     * touch syAsrTranslateCallback.
     */
    @Override
    public void startCallRecord(LanguageType targetLanguage, CallRecordAsrTranslateCallback callback) {
        WelmeDexCallRecordOperate.INSTANCE.startDeviceRecord(targetLanguage,targetLanguage,callback);
    }

    @Override
    public void stopCallRecord() {
        WelmeDexCallRecordOperate.INSTANCE.stopDeviceRecord();
    }

    /**
     * Sends OPEN_ONCE to the device; the chat's events then arrive through the callback registered
     * in onAuth.
     */
    @Override
    public void startAiChat() {
        //开始语音通话
        WelmeDexDeviceControlOperate.INSTANCE.controlAIChat(DownstreamCommand.AIChat.OPEN_ONCE);
    }

    /**
     * The local voice chat client is interrupted before CLOSE_ONCE is sent to the device.
     */
    @Override
    public void stopAiChat() {
        //关闭语音通话
        VoiceChatClient.getInstance().interrupt();
        WelmeDexDeviceControlOperate.INSTANCE.controlAIChat(DownstreamCommand.AIChat.CLOSE_ONCE);
    }

    /**
     * voiceType is not used. This sends the same CLOSE_ONCE as stopAiChat without interrupting the
     * local voice chat client.
     */
    @Override
    public void stopSendVoice(int voiceType) {
        WelmeDexDeviceControlOperate.INSTANCE.controlAIChat(DownstreamCommand.AIChat.CLOSE_ONCE);
    }

    /**
     * Only the two languages and the callback come from the caller. sendPcm, isTts, rtsFormat,
     * ttsType and playRate are replaced by true, true, PCM, FILE and 1.0, with an empty string as
     * the extra argument.
     */
    @Override
    public void starPhoneAsrAndTranslate(boolean sendPcm, LanguageType sourceLanguage, LanguageType targetLanguage, boolean isTts, TTsFormat rtsFormat, TTsType ttsType, float playRate, SyAsrTranslateCallback syAsrTranslateCallback) {
        // Stored before the start call so the shared adapter already forwards the session's first
        // events here.
        this.syAsrTranslateCallback = syAsrTranslateCallback;
        WelmeDexOperate.INSTANCE.startRecordAsrAndTranslatePlay(
                true,
                sourceLanguage,
                targetLanguage,
                true,
                TTsFormat.PCM,
                TTsType.FILE,
                "",
                1.0f,
                asrTranslateCallback
        );
    }

    @Override
    public void stopPhoneAsrAndTranslate() {
        // Pairs with starPhoneAsrAndTranslate; the stored callback is left in place.
        WelmeDexOperate.INSTANCE.stopRecordAsr();
    }

    /**
     * Unlike the phone variant, every argument is passed through to the SDK.
     */
    @Override
    public void startDeviceAsrAndTranslate(boolean sendPcm, LanguageType sourceLanguage, LanguageType targetLanguage, boolean isTts, TTsFormat rtsFormat, TTsType ttsType, float playRate, SyAsrTranslateCallback syAsrTranslateCallback) {
        this.syAsrTranslateCallback = syAsrTranslateCallback;
        WelmeDexDeviceOperate.INSTANCE.startDeviceRecordAsrAndTranslatePlay(
                sendPcm,
                sourceLanguage,
                targetLanguage,
                isTts,
                rtsFormat,
                ttsType,
                playRate,
                asrTranslateCallback
        );
    }

    @Override
    public void stopDeviceAsrAndTranslate() {
        WelmeDexDeviceOperate.INSTANCE.stopDeviceRecordAsrAndTranslatePlay();
    }

    /**
     * Reuses the shared adapter without storing a new callback. Events go to whichever
     * SyAsrTranslateCallback was stored last, or nowhere if none was.
     */
    @Override
    public void startDeviceRecord(LanguageType targetLanguage) {
        WelmeDexDeviceOperate.INSTANCE.startDeviceRecord(targetLanguage, asrTranslateCallback);
    }

    @Override
    public void stopDeviceRecord() {
        WelmeDexDeviceOperate.INSTANCE.stopDeviceRecord();
    }

    @Override
    public void setOnAiChatListener(OnAiChatListener onAiChatListener) {
        this.onAiChatListener = onAiChatListener;
    }


}
