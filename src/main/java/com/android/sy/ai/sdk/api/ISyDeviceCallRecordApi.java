/*
 * Declares starting call recording in a given language, with results reported through an
 * SyAsrTranslateCallback, and a stop call that takes no arguments.
 */
package com.android.sy.ai.sdk.api;

import com.android.sy.ai.sdk.callback.SyAsrTranslateCallback;
import com.pellanex.sdk.req.LanguageType;

public interface ISyDeviceCallRecordApi {

    void startDeviceCallRecord( LanguageType languageType,
                            SyAsrTranslateCallback syAsrTranslateCallback);

    void stopDeviceCallRecord();

}
