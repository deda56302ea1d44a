/*
 * Declares the device-side SDK operations without implementing any. Apart from a few getters,
 * results are delivered through callback objects that are passed in or registered by setters.
 * Long-running work comes in start and stop pairs, and several methods take ids of the kind that
 * callbacks carry.
 */
package com.garnevo.sdk.api;

import com.doubaosdk.doubaoagentsdk.callback.BtMsgCallback;
import com.doubaosdk.doubaoagentsdk.callback.IFileSaveCallback;
import com.doubaosdk.doubaoagentsdk.callback.OnBtInitStateListener;
import com.garnevo.sdk.req.LanguageType;
import com.garnevo.sdk.req.TTsFormat;
import com.garnevo.sdk.req.TTsType;
import com.garnevo.sdk.req.VcData;
import com.garnevo.sdk.req.VcSpeeker;
import com.pellanex.sdk.api.ITextToSpeechCallback;

import java.util.List;

/**
 * 耳机设备侧的 SDK 接口：鉴权连接、设备录音识别、手机录音识别、语音对话、文本处理
 */
public interface IGarneVoDeviceApi {
    void setAsrResultType(int asrResultType);

    void setConnectionCallback(IConnectionCallback connectionCallback);

    void release();

    IFileProcessingManager getFileProcessingManager();

    /**
     * The overloads add, in turn, a callback, a translation language pair with speed, and finally
     * TTS format, type and speaker.
     */
    void startRecordAsr();

    void startRecordAsr(IAsrCallback asrCallback);

    void startRecordAsr(boolean needTranslate, LanguageType sourceLanguageType, LanguageType targetLanguageType, float speed, IAsrCallback asrCallback);

    void startRecordAsr(boolean needTranslate, LanguageType sourceLanguageType, LanguageType targetLanguageType, boolean needTts, TTsFormat ttsFormat, TTsType ttsType, String ttsSpeaker, float speed, IAsrCallback asrCallback);

    void stopRecordAsr();

    String getDeviceName();

    void startDeviceRecord(int mode);

    void stopDeviceRecord(int mode);

    void startDeviceRecord(int mode, String fileName);

    void setAudioSaveCallback(IFileSaveCallback callback);

    /**
     * Unlike the recording overloads, the format here is a plain String rather than a TTsFormat,
     * and the result goes to ITextToSpeechCallback.
     */
    void textToSpeech(String companyId, String text, String reqId, float speed, String voice, String format, ITextToSpeechCallback callback);

    void setupVoiceChatCallback(IVoiceChatCallback callback);

    void setVoiceChatLanguage(LanguageType languageType);

    void setVcSpeeker(VcSpeeker vcSpeeker);

    VcSpeeker getVcSpeeker();

    void getVcSpeekerList(ISpeekerListCallback callback);

    List<VcData> getChatCache();

    void setOnDeviceRecordStateListener(OnDeviceRecordStateListener stateListener);

    void setDeviceAsrCallback(IAsrCallback asrCallback);

    /**
     * This form takes no callback parameter; the interface's setters for device recording
     * listeners are setDeviceAsrCallback and setOnDeviceRecordStateListener.
     */
    void startDeviceRecord(int scene, boolean needTranslate, LanguageType sourceLanguageType, LanguageType targetLanguageType, boolean needTts, TTsFormat ttsFormat, TTsType ttsType, float speed, String ttsSpeaker);

    /**
     * Takes a dialog id; IVoiceChatCallback events carry a dialogId int.
     */
    void stopVoiceChat(int dialogId);

    void initBtHandler(OnBtInitStateListener listener);

    void setLlmTranslate(boolean llmTranslate);

    void enableSpeakerSeparate(boolean flag);

    boolean isConnected();

    /**
     * Sets separate source and target languages for the left and right channels, where
     * setDeviceTranslateLanguage sets a single pair.
     */
    void setDeviceTranslateChannelLanguage(LanguageType leftSourceLanguageType, LanguageType leftTargetLanguageType, LanguageType rightSourceLanguageType, LanguageType rightTargetLanguageType);

    void setDeviceTranslateLanguage(LanguageType sourceLanguageType, LanguageType targetLanguageType);

    void startPlayTtsAudio(int ttsDialogId);

    void stopPlayTtsAudio(int ttsDialogId);

    void cancleFileTask();

    /**
     * Results come as whole strings through ITextSummaryCallback, whereas the WithSplit variants
     * deliver AsrSse chunks to ISplitRequestCallback.
     */
    void translateByText(String text, LanguageType orgLanguage, LanguageType tarLanguage, ITextSummaryCallback callback);

    void cancleTranslateSplit();

    void translateBytextWithSplit(String text, LanguageType orgLanguage, LanguageType tarLanguage, ISplitRequestCallback callback);

    void setBtMsgCallBack(BtMsgCallback btMsgCallback);

    void startA2DPTranslate(LanguageType fromLanguageType, LanguageType toLanguageType);

    void stopA2DPTranslate();

    boolean hasAuthentication();

    void extracTraveInfoByText(String text, ISplitRequestCallback callback);

    void summaryByText(String text, LanguageType languageType, ITextSummaryCallback callback);

    void cancleSummaryBytext();

    void summaryBytextWithSplit(String text, ISplitRequestCallback callback);

    /**
     * The task id reported by onCreated is a String of the kind queryByTaskId and
     * cancelTextToImage take.
     */
    void startTextToImage(String prompt, int width, int height, int chainCount, ITextToImageCallback callback);

    void queryByTaskId(String taskId, ITextToImageCallback callback);

    void cancelTextToImage(String taskId);
}
