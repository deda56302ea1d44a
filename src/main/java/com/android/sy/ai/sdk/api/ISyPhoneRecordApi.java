/*
 * Declares phone-side recording, either plain or with translation, each reporting through an
 * SyAsrTranslateCallback, and one stop call that takes no arguments.
 */
package com.android.sy.ai.sdk.api;

import com.android.sy.ai.sdk.callback.SyAsrTranslateCallback;
import com.pellanex.sdk.req.LanguageType;
import com.garnevo.sdk.req.TTsFormat;
import com.garnevo.sdk.req.TTsType;

public interface ISyPhoneRecordApi {

    void startRecord(SyAsrTranslateCallback callback);

    /**
     * Takes the same parameter list as ISyDeviceRecordApi.startDeviceTranslate.
     */
    void startTranslate(boolean turnChineseOrEnglish,
                              LanguageType speakLanguage,
                              LanguageType withOut,
                              boolean needTTs,
                              TTsFormat ttsFormat,
                              TTsType tTsType,
                              float ttsSpeed ,
                              SyAsrTranslateCallback callback);

    void stopRecord();


}
