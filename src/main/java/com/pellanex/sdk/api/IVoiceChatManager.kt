/*
 * Declares the voice chat API. It starts and stops a conversation, plays TTS replies, accepts text
 * or image input, and picks a speaker or dialog model. A nested controller mirrors start, stop and
 * TTS playback state to an earphone. Callbacks are attached and detached through
 * setVoiceChatCallback and removeVoiceChatCallback.
 */
package com.pellanex.sdk.api

import com.pellanex.sdk.req.VcSpeaker

/**
 * Playback follows audioPlayStart for the next TTS message and audioPlayEnd once all have played.
 * Text and image requests can go out while a session is open.
 */
interface IVoiceChatManager {

    /**
     * Syncs session and playback state to the earphone; the stop and interrupt arguments are the
     * integer codes given in each method's comment.
     */
    interface IBluetoothDeviceController {
        /**
         * 同步开始语音会话给耳机端
         */
        fun startVoiceChat()

        /**
         * 同步停止语音会话给耳机端
         * @param stopType 0-正常停止 1-stop播放文本而不关闭会话
         */
        fun stopVoiceChat(stopType: Int)

        /**
         * 同步播放tts声音给耳机端
         */
        fun syncPlayTtsToDevice(ttsText: Int)

        /**
         * 同步停止播放tts声音给耳机端
         * @param interrupt 0-结束，1-打断
         */
        fun syncStopPlayTtsToDevice(interrupt: Int)

        /**
         * 全双工stop 时候是否需要把tts 中断，单工不需要
         */
        fun setStopNeedInterrupt(needInterrupt: Boolean)
    }

    /**
     * Get蓝牙耳机控制handler
     */
    val bluetoothDeviceHandler: IBluetoothDeviceController

    /**
     * 开始语音会话
     */
    fun startVoiceChat()

    /**
     * 播放下一条Tts消息
     */
    fun audioPlayStart()

    /**
     * 所有Tts播放完，触发唤醒流程
     */
    fun audioPlayEnd()

    /**
     * BargeIn状态下传⼊用户识别文本，不播报音频
     */
    fun requestByText(audioText: String?, noTtsPlay: Boolean)

    /**
     * 是否开启多轮对话模式
     */
    fun setMultiTurnEnabled(enabled: Boolean)

    /**
     * 设置Tts 语速
     */
    fun setTtsSpeed(speed: Float)

    /**
     * 根据图片和文本，识别用户意图
     * @param text           文本
     * @param imgData         图片
     * @param stopPlay       是否stop原有播放
     */
    fun recognizeImageByText(text: String, imgData: ByteArray, stopPlay: Boolean)

    /**
     * Overload that passes no stopPlay flag.
     */
    fun recognizeImageByText(text: String, imgData: ByteArray)

    /**
     * 停止语音会话
     */
    fun stopVoiceChat()

    /**
     * Interrupt当前音频播放
     */
    fun interrupt()

    /**
     * 关闭语音会话
     */
    fun stop()

    /**
     * 使⽤多模场景理解大模型
     */
    fun useMultiModalDialogType()

    /**
     * 回到原有的纯语音会话大模型
     */
    fun useDefaultDialogType()

    /**
     * 获取语音会话支持的发音人
     */
    fun getVcSpeakerList(callback: ISpeakerListCallback?)

    /**
     * 设置语音会话发音人
     */
    fun setVcSpeaker(vcSpeaker: VcSpeaker?)

    /**
     * 通知耳机端准备拍照上传流程
     */
    fun prepareUploadImage()

    /**
     * 设置图片数据，常用于耳机上传的图片
     */
    fun fireImageData(imgData: ByteArray)

    /**
     * Registers a voice chat callback; the matching remove call detaches the same instance.
     */
    fun setVoiceChatCallback(cb: IVoiceChatCallback)

    fun removeVoiceChatCallback(cb: IVoiceChatCallback)
}
