package com.pellanex.sdk.api

/**
 * 自定义音色模型
 */
interface IVoiceCloneManager {
    /**
     * 获取用户输入得待转换文本
     * @return 待转换文本
     */
    val voiceCloneText: String

    /**
     * 开启音色模型
     */
    fun startVoiceClone()
    /**
     * Counterpart of startVoiceClone.
     */
    fun stopVoiceClone()

    /**
     * 设置音色模型回调
     * @param cb 回调
     */
    fun setVoiceCloneCallback(cb: IVoiceCloneCallback)
}
