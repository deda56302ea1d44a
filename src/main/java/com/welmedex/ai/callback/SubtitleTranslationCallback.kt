package com.welmedex.ai.callback

import com.garnevo.sdk.resp.AsrRes

/*
* 字幕翻译-回调接口
* */
interface SubtitleTranslationCallback {
    /**
     * 录音已开始
     */
    fun onRecordStart()

    /**
     * 录音已停止
     */
    fun onRecordStop()

    /**
     * 录音错误
     * @param type Int
     * @param code Int
     */
    fun onRecordError(type:Int, code:Int)

    /**
     * 返回ASR识别文本
     * @param source AsrRes?
     */
    fun onRecognizeText(source: AsrRes?)

    /**
     * 返回翻译文本
     * @param source AsrRes?
     */
    fun onTranslateText(source: AsrRes?)

    /**
     * 翻译错误
     * @param code Int
     * @param message String?
     */
    fun onTranslateError(code:Int,message: String?)


}
