package com.android.sy.ai.sdk.callback;

import androidx.annotation.Nullable;

import com.garnevo.sdk.resp.AsrRes;

/**
 * asr callback
 */
public interface SyAsrTranslateCallback {

    /**
     * 将文件地址返回给业务层
     * @param filePath
     */
    void onFileSaved(@Nullable String filePath);


    /** 报告 音量 数据
     * @param reportType 类型
     * @param maxIntensity 数据
     */
    void onIntensityData(int reportType,@Nullable float [][] maxIntensity);

    /**
     * 报告设备 异常情况
     * @param errorCode
     * @param errorMessage
     */
    void onRecordError(int errorCode, @Nullable String errorMessage);


    /**
     * 结束
     */
    void onStop(@Nullable String errorMessage);


    /**
     * 分开说话人的 结果
     */
    void onStereoRecognizeText(int channel,AsrRes asrRes);

    /**
     *  识别 结果
     * @param asrRes    结构
     */
    void onRecognizeText(@Nullable AsrRes asrRes);


    /**
     * 说话人 结果
     */
    void onSpeakerResult(@Nullable AsrRes asrRes);


    /**
     *  翻译
     * @param s 结果
     */
    void onTranslateText(@Nullable AsrRes s);

    /**
     *  暂停
     */
    void onPaused();

    /**
     * 完成
     */
    void onCompleted();

    /**
     * TTS 结果
     * @param code 结果
     */
    void onTtsResult(int flag,int  code, @Nullable byte [] data);

}
