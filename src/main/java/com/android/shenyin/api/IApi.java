/*
 * Common contract over the vendor AI and device SDKs; AiApiMananger picks which implementation
 * stands behind it. Results come back asynchronously through the callbacks passed in, or through
 * those registered with setSyAsrTranslateCallback and setOnAiChatListener. Most actions come in
 * start and stop pairs that the caller keeps matched.
 */
package com.android.shenyin.api;

import com.android.shenyin.api.callback.IGetCustomEQCallback;
import com.android.shenyin.api.callback.OnGetEqModelCallback;
import com.android.sy.ai.sdk.callback.IOnBleSendDataCallBack;
import com.android.sy.ai.sdk.callback.OnAiChatListener;
import com.android.sy.ai.sdk.callback.SyAsrTranslateCallback;
import com.welmedex.ai.callback.CallRecordAsrTranslateCallback;
import com.pellanex.sdk.api.ISpeakerListCallback;
import com.pellanex.sdk.api.ITextToSpeechCallback;
import com.pellanex.sdk.req.VcSpeaker;
import com.garnevo.sdk.api.ISplitRequestCallback;
import com.garnevo.sdk.req.LanguageType;
import com.garnevo.sdk.req.TTsFormat;
import com.garnevo.sdk.req.TTsType;

public interface IApi {

    String getDn();

    void pauseDeviceRecord();

    void resumeDeviceRecord();

    void getDeviceVersion(IOnBleSendDataCallBack listener);

    void channelCreatsuccessfully();

    /**
     * In JoyApi this registers the voice chat callback, so AI chat events reach the listener from
     * setOnAiChatListener only after it is called.
     */
    void onAuth();

    void release();

    boolean suportSubtitle();

    void getVcSpeeker(ISpeakerListCallback callback);

    void setAiSpeaker(VcSpeaker vcSpeaker);

    /**
     * In JoyApi the phone and device start methods also overwrite this callback.
     */
    void setSyAsrTranslateCallback(SyAsrTranslateCallback callback);


    /**
     * 文本翻译 分段
     *
     * @param text
     * @param sourceLanguage
     * @param targetLanguage
     * @param iSplitRequestCallback
     */

    void translateByTextWithSplit(String text, LanguageType sourceLanguage, LanguageType targetLanguage, ISplitRequestCallback iSplitRequestCallback);

    /**
     * 文本总结 分段
     *
     * @param text
     * @param iSplitRequestCallback
     */
    void summaryByTextWithSplit(String text, ISplitRequestCallback iSplitRequestCallback);


    void enableSpeakerSeparate(boolean isEnableSpeakerSeparate);


    /**
     * In JoyApi this index is zero-based, e.g. 3 selects JAZZ.
     */
    void setEQ(int eqModeIndex);

    void setCustomEQ(int index, int gain);

    /**
     * In JoyApi the mode is reported one-based, e.g. JAZZ arrives as 4, and a mode outside its
     * list arrives as 0.
     */
    void getEQ(OnGetEqModelCallback onGetEqModelCallback);

    void getCustomEQ(IGetCustomEQCallback iGetCustomEQCallback);


    void controlENC(boolean isOpen);

    /*******
     * TTS
     *******/
    void startPlayTTS(int voiceType);

    void stopPlayTTS(int voiceType);

    void textToTTS(String text, String voiceType, float speed, String sourcelang, ITextToSpeechCallback iTextToSpeechCallback);

    /****
     * 通话录音接口
     ****/
    boolean isSupportCallRecordingStereo();

    void startCallRecord(LanguageType targetLanguage, CallRecordAsrTranslateCallback callback);

    void stopCallRecord();



    void startAiChat();

    void stopAiChat();

    /**
     * In JoyApi this sends the close-chat command like stopAiChat, but does not interrupt the
     * local voice chat client.
     */
    void stopSendVoice(int voiceType);


    /******
     * 通话转文本翻译
     *******/
    void starPhoneAsrAndTranslate(boolean sendPcm, LanguageType sourceLanguage,LanguageType targetLanguage,
                                  boolean isTts, TTsFormat rtsFormat, TTsType ttsType, float playRate,
                                  SyAsrTranslateCallback syAsrTranslateCallback);

    void stopPhoneAsrAndTranslate();


    /*****
     * 设备录音/转写/TTS API
     ******/
    void startDeviceAsrAndTranslate(boolean sendPcm, LanguageType sourceLanguage, LanguageType targetLanguage,
                                    boolean isTts, TTsFormat rtsFormat, TTsType ttsType, float playRate,
                                    SyAsrTranslateCallback syAsrTranslateCallback);

    void stopDeviceAsrAndTranslate();

    void startDeviceRecord(LanguageType targetLanguage);

    void stopDeviceRecord();


    void setOnAiChatListener(OnAiChatListener onAiChatListener);


}
