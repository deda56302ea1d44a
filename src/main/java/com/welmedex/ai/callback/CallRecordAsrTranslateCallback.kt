package com.welmedex.ai.callback

import com.welmedex.ai.WelmeDexOperate
import com.welmedex.ai.config.CloseRecordingState
import com.garnevo.sdk.resp.AsrRes

/**
 * 通话录音识别翻译相关回调
 */
interface CallRecordAsrTranslateCallback {



    /**
     * 当前不处于通话状态，不录音
     */
    fun notOnCall()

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
     * @param intensities Array<FloatArray>?：第一个数组为麦克风，第二个数组为其他的。[-1,1]
     */
    fun onIntensityData(channelCount: Int, intensities: Array<FloatArray>?){
        // This default only logs the sizes. An override indexing intensities must null-check it
        // first. Per the doc, index 0 is the microphone and values lie in [-1,1].
        WelmeDexOperate.showLog("CallRecordAsrTranslateCallback onIntensityData channelCount:$channelCount intensities:${intensities?.size}")
    }

    /**
     * 处理完成，转为文本，进入资源调度
     * @param recordData AsrTranslateData?
     */
    fun onRecognizeText(
        recordData: AsrTranslateData?
    )

    /**
     * 复检完成
     * @param recordData AsrTranslateData?
     * @see AsrTranslateData
     */
    fun onTranslateText(
        recordData: AsrTranslateData?
    )

    /**
     * 实时翻译语音结果
     * @param code Int
     * @param sampleRate Int
     * @param pcm ByteArray?
     */
    fun onTtsResult(
        code: Int,
        sampleRate: Int = 16000,
        pcm: ByteArray?
    )

    /**
     * 第二通道实时翻译语音流
     * @param code Int
     * @param sampleRate Int
     * @param pcm ByteArray?
     */
    fun onStereoTTSResult(
        code: Int,
        sampleRate: Int = 16000,
        pcm: ByteArray?
    ){

    }


    /**
     * 录音已停止,通话断开
     */
    fun onStop(
        state : CloseRecordingState? = CloseRecordingState.ACTIVELY_CLOSE_RECORDING,
        reason: String?
    )

    /**
     * 双通道
     * channel 0 麦克风
     * channel 1 远端来电
     * 会先后回调，上层如果要自力处理，需自行处理先后顺序
     */
    fun onStereoRecognizeText(channel: Int, recordData: AsrTranslateData?){

    }

    /**
     * 双通道翻译数据回调
     * channel 0 麦克风
     * channel 1 远端来电
     */
    fun onStereoTranslateText(channel: Int, recordData: AsrTranslateData?){

    }


    /**
     * 双通道说话人数据回调
     * 0 本设备 1 对方
     */
    fun onStereoSpeakerResult(channel: Int, res: AsrRes?) {

    }

    /**
     * Optional to override: the default only logs. This differs from onStop, which carries a
     * CloseRecordingState and a reason. The stereo text and TTS callbacks here also default to
     * empty bodies, so single-channel implementers can ignore them.
     */
    fun onCompleted(){
        WelmeDexOperate.showLog("CallRecordAsrTranslateCallback onCompleted()")
    }
}
