package com.android.sy.ai.sdk.api;

import com.pellanex.sdk.api.IConnectionCallback;
import com.pellanex.sdk.api.ISplitRequestCallback;
import com.pellanex.sdk.api.ITextToSpeechCallback;
import com.pellanex.sdk.core.device.bt.BluetoothDeviceBean;
import com.pellanex.sdk.req.LanguageType;

/**
 * Entry point returned by SySdk.getApi. The device, phone recording, device recording, call
 * recording and chat sub-APIs are reached through it.
 */
public interface ISyApi {

    void setConnectionCallback(IConnectionCallback connectionCallback);

    /**
     * Binds the API to one Bluetooth device. Connection changes are reported to the callback given
     * to setConnectionCallback.
     */
    void initBtHandler(BluetoothDeviceBean btDevice);

    ISyDeviceApi getDeviceApi();

    ISyPhoneRecordApi getPhoneRecordApi();

    ISyDeviceRecordApi getRecordApi();

    ISyDeviceCallRecordApi getCallRecordApi();

    ISyAiChatApi getAiChatApi();

    /**
     * 文本摘要 分段
     * @param text  文本
     */
    void summaryByTextWithSplit(String text, ISplitRequestCallback iSplitRequestCallback) ;


    /**
     * 文本翻译 分段
     * @param text  文本
     * @param from  语言类型 源
     * @param to    语言类型 目标
     */
    void translateByTextWithSplit(String text, LanguageType from, LanguageType to, ISplitRequestCallback iSplitRequestCallback) ;


    /**
     * 文本转语音
     * @param path     输出路径
     * @param text  文本
     * @param speed  语速
     * @param format 音频类型
     */
    void textToTTS(String path, String text, float speed, String format, ITextToSpeechCallback iTextToSpeechCallback) ;

    /**
     * Call when done with this API and its sub-APIs.
     */
    void release();


}
