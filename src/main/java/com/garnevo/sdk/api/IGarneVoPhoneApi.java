/*
 * Declares the phone-side SDK. register turns a device secret into an encoded string, and connect
 * takes that string back. The remaining methods start and stop phone chat, recognition and voice
 * cloning, or send text for splitting.
 */
package com.garnevo.sdk.api;

import com.garnevo.sdk.req.LanguageType;
import com.garnevo.sdk.req.TTsFormat;
import com.garnevo.sdk.req.TTsType;
import com.garnevo.sdk.req.VcData;
import com.garnevo.sdk.req.VcSpeeker;

import java.util.List;

/**
 * 手机侧的 SDK 接口：设备注册与鉴权、手机语音对话、手机录音识别、声音复刻、文本处理
 */
public interface IGarneVoPhoneApi {
    void release();

    void setConnectionCallback(IConnectionCallback callback);

    /**
     * The secret and iv go in as bytes; the result comes back as a string through
     * IRegisterCallback.onRegisterSuccess.
     */
    void register(String deviceName, String productKey, byte[] deviceSecret, byte[] iv, IRegisterCallback registerCallback);

    /**
     * Here iv is a String, unlike register's byte array.
     */
    void connect(String deviceName, String productKey, String iv, String encodeStr);

    boolean hasAuthentication();

    void setupVoiceChatCallback(IVoiceChatCallback callback);

    void startPhoneVoiceChat();

    void stopPhoneVoiceChat();

    void startPhoneRecordAsr();

    void startPhoneRecordAsr(IAsrCallback callback);

    void startPhoneRecordAsr(boolean isTranslate, LanguageType sourceLanguage, LanguageType targetLanguage, IAsrCallback callback);

    void startPhoneRecordAsr(boolean isTranslate, LanguageType sourceLanguage, LanguageType targetLanguage, boolean needTTs, TTsFormat format, TTsType type, String voiceCode, float speed, IAsrCallback callback);

    void stopPhoneRecordAsr();

    void setVcSpeeker(VcSpeeker speeker);

    void getVcSpeekerList(ISpeekerListCallback callback);

    List<VcData> getChatCache();

    /**
     * startVoiceClone takes no callback parameter; this setter is the interface's only way to
     * supply an IVoiceCloneCallback.
     */
    void setiVoiceCloneCallback(IVoiceCloneCallback callback);

    void startVoiceClone();

    void stopVoiceClone();

    String getVoiceCloneText();

    void summaryBytextWithSplit(String text, ISplitRequestCallback callback);

    void translateBytextWithSplit(String text, LanguageType sourceLanguageType, LanguageType targetLanguageType, ISplitRequestCallback callback);

    void cancleSplitRequest();
}
