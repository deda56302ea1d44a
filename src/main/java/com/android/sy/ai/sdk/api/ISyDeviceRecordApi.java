/*
 * Declares device-side recording and translation sessions that report through an
 * SyAsrTranslateCallback, plus speaker separation and pause, resume and stop controls that take no
 * callback of their own.
 */
package com.android.sy.ai.sdk.api;

import com.android.sy.ai.sdk.callback.SyAsrTranslateCallback;
import com.pellanex.sdk.req.LanguageType;
import com.garnevo.sdk.req.TTsFormat;
import com.garnevo.sdk.req.TTsType;

public interface ISyDeviceRecordApi {

    void startDeviceRecord( LanguageType languageType,
                            SyAsrTranslateCallback syAsrTranslateCallback);

    /**
     * Takes a spoken and a target language; needTTs is a flag passed alongside the TTS format,
     * type and speed, so those three arguments are supplied even when it is false.
     */
    void startDeviceTranslate(boolean turnChineseOrEnglish,
                              LanguageType speakLanguage,
                              LanguageType withOut,
                              boolean needTTs,
                              TTsFormat ttsFormat,
                              TTsType tTsType,
                              float ttsSpeed ,
                              SyAsrTranslateCallback callback);


    void enableSpeakerSeparate(boolean isSpeakerSeparate);

    void pauseDeviceRecord();

    void resumeDeviceRecord();

    void stopDeviceRecord();
}
