/*
 * Declares the SDK's speech entry points. These cover phone-side speech recognition and audio
 * translation, text translation and summary through split requests, and text-to-speech. A nested
 * controller tells a Bluetooth device, per channel, to start or stop recording, recognition or
 * translation. Recognition and translation come as overload families that add audio format, extra
 * data, app ID, token, sample rate and channel count in turn. A caller can replace the result
 * callback with setSpeechProcessingCallback, or add and remove listeners one at a time.
 */
package com.pellanex.sdk.api

import com.pellanex.sdk.core.opus.BaseOpusDecoder
import com.pellanex.sdk.req.LanguageType
import com.garnevo.sdk.req.TTsFormat
import com.garnevo.sdk.req.TTsType

interface ISpeechProcessingManager {
    /**
     * Device-side counterpart of this manager, used when audio comes from a Bluetooth device
     * rather than the phone.
     */
    val bluetoothDeviceHandler: IBluetoothDeviceController

    /**
     * Sets a single callback, unlike the add/remove pair below, which keeps several listeners.
     */
    fun setSpeechProcessingCallback(callback: ISpeechProcessingCallback)

    fun addSpeechProcessingListener(callback: ISpeechProcessingCallback)

    fun removeSpeechProcessingListener(callback: ISpeechProcessingCallback)

    /**
     * 设置语音合成语速
     */
    fun setTtsSpeed(speed: Float)

    /**
     * 设置TTS采样率
     */
    fun setTtsSampleRate(sampleRate: Int)

    /**
     * Switches speaker separation for later recognition sessions, the same option that file tasks
     * take as a parameter.
     */
    fun enableSpeakerSeparate(enable: Boolean)

    /**
     * 开启语音翻译功能
     */
    fun setLlmTranslate(enable: Boolean)

    /**
     * 手机端语音识别
     */
    fun startAsrByAudio(callback: ISpeechProcessingCallback)

    /**
     * 手机端语音识别
     */
    fun startAsrByAudio(enable: Boolean, format: TTsFormat, extra: String?, callback: ISpeechProcessingCallback)

    /**
     * 手机端语音识别
     */
    fun startAsrByAudio(
        enable: Boolean,
        language: LanguageType,
        format: TTsFormat,
        extra: String?,
        callback: ISpeechProcessingCallback
    )

    /**
     * Adds app ID, sample rate and channel count to the format-and-extra overload, without a
     * language.
     */
    fun startAsrByAudio(
        enable: Boolean,
        format: TTsFormat,
        extra: String?,
        appId: String,
        sampleRate: Int,
        channel: Int,
        callback: ISpeechProcessingCallback
    )

    /**
     * Same as the previous overload but with an explicit recognition language.
     */
    fun startAsrByAudio(
        enable: Boolean,
        language: LanguageType,
        format: TTsFormat,
        extra: String?,
        appId: String,
        sampleRate: Int,
        channel: Int,
        callback: ISpeechProcessingCallback
    )

    /**
     * Largest recognition overload, which also takes a token alongside the app ID.
     */
    fun startAsrByAudio(
        enable: Boolean,
        language: LanguageType,
        format: TTsFormat,
        extra: String?,
        appId: String,
        token: String,
        sampleRate: Int,
        channel: Int,
        callback: ISpeechProcessingCallback
    )


    /**
     * 一对一翻译
     * @param from         源语言
     * @param to         翻译到目标语言
     */
    fun startTranslateByAudio(from: LanguageType, to: LanguageType, callback: ISpeechProcessingCallback)

    /**
     * 一对一翻译
     * @param from         源语言
     * @param to         翻译到目标语言
     */
    fun startTranslateByAudio(
        from: LanguageType,
        to: LanguageType,
        uploadAudio: Boolean,
        format: TTsFormat,
        extra: String?,
        callback: ISpeechProcessingCallback
    )

    /**
     * Adds app ID, sample rate and channel count to the translation overload that uploads audio.
     */
    fun startTranslateByAudio(
        from: LanguageType,
        to: LanguageType,
        uploadAudio: Boolean,
        format: TTsFormat,
        extra: String?,
        appId: String,
        sampleRate: Int,
        channel: Int,
        callback: ISpeechProcessingCallback
    )

    /**
     * Largest translation overload, which also takes a token alongside the app ID.
     */
    fun startTranslateByAudio(
        from: LanguageType,
        to: LanguageType,
        uploadAudio: Boolean,
        format: TTsFormat,
        extra: String?,
        appId: String,
        token: String,
        sampleRate: Int,
        channel: Int,
        callback: ISpeechProcessingCallback
    )

    /**
     * Text requests below report through ISplitRequestCallback, and both text and callback are
     * nullable.
     */
    fun extracTraveInfoByText(text: String?, callback: ISplitRequestCallback?)

    /**
     * Source and target languages may be null here.
     */
    fun translateByTextWithSplit(text: String?, from: LanguageType?, to: LanguageType?, callback: ISplitRequestCallback?)

    fun summaryByTextWithSplit(text: String?, callback: ISplitRequestCallback?)

    /**
     * Cancels the pending split request started by the text methods above.
     */
    fun cancelSplitRequest()

    /**
     * TTS形式发声
     */
    fun textToSpeech(
        text: String,
        ttsType: String,
        appType: String,
        speed: Float,
        audioFormat: String,
        extra: String?,
        callback: ITextToSpeechCallback?
    )

    /**
     * Takes no callback, so any outcome reaches the callbacks registered earlier.
     */
    fun stopRecoder()

    /**
     * 蓝牙接口
     */
    interface IBluetoothDeviceController {

        /**
         *  通知蓝牙设备开始录音或识别或翻译等
         *  @param channel 对应设备通道
         *  @param isSend 是否发送给设备
         *  @param from  源语言
         *  @param to  目标语言
         *  @param translation 是否是翻译
         */
        fun startDeviceRecord(
            channel: Int,
            isSend: Boolean,
            from: LanguageType?,
            to: LanguageType?,
            translation: Boolean,
            hasVpu: TTsFormat?,
            streamDataType: TTsType?,
            speed: Float,
            extra: String?
        )

        fun startDeviceRecord(
            channel: Int,
            isSend: Boolean,
            from: LanguageType?,
            to: LanguageType?,
            translation: Boolean,
            hasVpu: TTsFormat?,
            streamDataType: TTsType?,
            appId: String?,
            speed: Float,
            extra: String?
        )

        /**
         * 通知蓝牙设备停止录音或识别或翻译等
         * @param channel 对应设备通道
         */
        fun stopDeviceRecorder(channel: Int)

        // Supplies the decoder used for Opus audio coming from the device.
        fun setOpusDecoder(opusDecoder: BaseOpusDecoder)

        // The second overload also passes a URL along with the channel.
        fun startDeviceRecorder(channel: Int)

        fun startDeviceRecorder(channel: Int, url: String)

        /**
         * 设置通道数
         */
        fun setCallChannelCount(count: Int)

        // Sets one language per channel for up to four channels, and any of them may be null.
        fun setTranslateLanForChannels(
            lcnType1: LanguageType?, lcnType2: LanguageType?,
            lcnType3: LanguageType?, lcnType4: LanguageType?
        )

        // Starts translation between the two given languages; stopA2DPTranslate below ends it.
        fun startA2DPTranslate(
            a2dpSrc: LanguageType?,
            a2dpDst: LanguageType?
        )

        fun stopA2DPTranslate()

        /**
         * 设置耳机的翻译语种
         */
        fun setDeviceTranslateLanguage(from: LanguageType?, to: LanguageType?)
    }
}
