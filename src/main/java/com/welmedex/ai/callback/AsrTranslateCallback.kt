package com.welmedex.ai.callback

import com.welmedex.ai.WelmeDexOperate
import com.welmedex.ai.config.CloseRecordingState
import com.garnevo.sdk.resp.AsrRes

/**
 * 相对流程的asr和实时翻译相关回调
 */
interface AsrTranslateCallback {

    /**
     * 录音已停止
     */
    fun onStop(
        state : CloseRecordingState? = CloseRecordingState.ACTIVELY_CLOSE_RECORDING,
        reason: String?

    )

    /**
     * 录音错误
     * @param code Int
     * @param message String?
     */
    fun onRecordError(
        code:Int,
        message: String?
    )

    /**
     * 处理完成，保存录音
     * @param wavPath String?
     */
    fun onFileSaved(
        wavPath:String?
    )


    /**
     * 联系人说话声音能量数据
     * @param channelCount Int
     * @param intensities Array<FloatArray>?
     */
     fun onIntensityData(channelCount: Int, intensities: Array<FloatArray>?){
        // This default only logs, so implementers may skip it. intensities may be null.
        WelmeDexOperate.showLog("AsrTranslateCallback onIntensityData channelCount:$channelCount intensities:${intensities?.size}")
    }

    /**
     * Optional to override: the default only logs, unlike the abstract onStop, onRecognizeText and
     * onTranslateText.
     */
    fun onPaused(){
        WelmeDexOperate.showLog("AsrTranslateCallback onPause")
    }

    /**
     * Optional to override: the default only logs. It has no parameters, so result data must come
     * from the earlier callbacks.
     */
    fun onCompleted(){
        WelmeDexOperate.showLog("AsrTranslateCallback onCompleted")
    }

    /**
     * 处理完成，转为文本，进入资源调度
     * @param asrTranslateData AsrTranslateData?
     */
    fun onRecognizeText(
        asrTranslateData: AsrTranslateData?
    )

    /**
     * 复检对说话人标记结果
     * @param asrRes AsrRes?
     */
    fun onSpeakerResult(
        asrRes: AsrRes?
    ){

    }

    /**
     * 复检完成
     * @param asrTranslateData AsrTranslateData?
     * @see AsrTranslateData
     */
    fun onTranslateText(
        asrTranslateData: AsrTranslateData?
    )

    /**
     * 实时翻译语音结果
     * @param code Int
     * @param sampleRate Int
     * @param data ByteArray?  音频数据
     */
     fun onTtsResult(
        code: Int,
        sampleRate: Int = 16000,
        data: ByteArray?
    )

}
