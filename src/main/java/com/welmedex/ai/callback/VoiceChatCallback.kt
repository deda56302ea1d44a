package com.welmedex.ai.callback

import com.welmedex.ai.cmd.event.WelmeDexChatEvent
import com.pellanex.sdk.core.model.VoiceChatIntent

/**
 * 音频会话回调
 */
interface VoiceChatCallback {

    /**
     * This must be implemented and carries no reason. Only onIntent and onIntensityData have empty
     * defaults, so every other callback, including onTtsSampleRate and onChatControlEvent, must be
     * implemented too.
     */
    fun onStop()

    /**
     * 会话状态变化
     */
    fun onStateChange(state:String?)

    /**
     * 错误回调
     * @param code Int
     * @param message String?
     */
    fun onError(code: Int, message: String?)

    /**
     * 识别结果弹窗
     * @param type Int // 确认弹窗 1；取消弹窗-2；求助弹窗确认- 3； 求助弹窗-取消弹窗-4；更换联系人弹窗-5；更换联系人弹窗-确认更换-6
     * @param step String?
     */
    fun onAsr(type: Int,step:String?)


    /**
     * 会话意图分类结果
     * @param intent VoiceChatIntent
     * @param intentSeq Int
     */
    fun onIntent(
        intent: VoiceChatIntent,
        intentSeq: Int,
        chatId: String?
    ){

    }

    /**
     * 会话回复结果
     * @param result String?
     */
    fun onRespond(
        type: Int, // 文本回复 - 1；电影推荐- 2；音乐推荐- 3；固定（紧急通话、紧急短信、紧急定位、取消）- 4
        step:Boolean,  // 是否由其他音频会话触发二次确认流程弹窗
        result: String?
    )

    /**
     * 云端返回的语音数据
     */
    fun onSpeech(
        seq: Int,
        chunkCode: Int,
        sampleRate: Int,
        pcm: ByteArray?,
        isLast: Boolean
    )

    /**
     * TTS 音频采样率回调
     * @param channelId Int
     * @param sampleRate Int
     */
    fun onTtsSampleRate(channelId: Int, sampleRate: Int)

    /**
     * 控制质云控制、确认弹窗事件回调
     */
    fun onChatControlEvent(event: WelmeDexChatEvent)

    /**
     * 能量数据回调，说话时波形数据回调
     * intensities 0 麦克风 -录音，可以用于录音动画显示
     * intensities 1 真人音频采样数据 ，可以用于真人音频波形数据显示
     * @param channelCount Int
     * @param intensities Array<FloatArray>?： [-1,1]
     */
    fun onIntensityData(channelCount: Int, intensities: Array<FloatArray>?){

    }

}
