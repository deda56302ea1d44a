/*
 * Runs subtitle translation over the SDK's A2DP path. startSubTitleTranslate first hooks the
 * caller's callback into the SDK's ASR callback and record-state listener, then starts translation
 * with the chosen source and target languages. Recognition text, translation text and record
 * errors from the ASR side, plus start, stop and error events from the record-state side, are
 * passed on to the callback. Every other event is only logged or dropped. stopSubTitleTranslate
 * only asks the SDK to stop and does not touch the listeners.
 */
package com.welmedex.ai

import com.welmedex.ai.callback.SubtitleTranslationCallback
import com.garnevo.sdk.GarneVoSdk
import com.garnevo.sdk.api.IAsrCallback
import com.garnevo.sdk.api.OnDeviceRecordStateListener
import com.garnevo.sdk.req.LanguageType
import com.garnevo.sdk.resp.AsrRes

/**
 * 字幕翻译操作实例
 *
 */
object SubtitleTranslationOperate {

    /**
     * 监听
     */
    private fun addListenerOrCallback(callback: SubtitleTranslationCallback?) {
        // Both anonymous objects capture the callback, so each start hands the SDK new listener
        // objects holding the callback passed that time. A null callback leaves only the logging.
        GarneVoSdk.getInstance().api.setDeviceAsrCallback(object : IAsrCallback {
            override fun onClose() {
                WelmeDexOperate.showLog("SubtitleTranslationOperate onClose()")
            }

            override fun onFileSaved(fileName: String?) {
                WelmeDexOperate.showLog("SubtitleTranslationOperate onFileSaved: $fileName")

            }

            override fun onIntensityData(channelCount: Int, intensities: Array<FloatArray>?) {
                WelmeDexOperate.showLog("SubtitleTranslationOperate onIntensityData: $channelCount, ${intensities?.size}")
            }

            override fun onLastPackage() {
                WelmeDexOperate.showLog("SubtitleTranslationOperate onLastPackage()")
            }

            override fun onRecognizeText(source: AsrRes?) {
                WelmeDexOperate.showLog("SubtitleTranslationOperate onRecognizeText: ${source?.textResult}")
                callback?.onRecognizeText(source)
            }

            // A recording error from the ASR side reaches the caller as a translate error, not
            // through onRecordError. That method is fed only by the record-state listener below.
            override fun onRecordError(code: Int, msg: String?) {
                WelmeDexOperate.showLog("SubtitleTranslationOperate onRecordError: $code, $msg")
                callback?.onTranslateError(code, msg)
            }

            override fun onSpeakerResult(ret: AsrRes?) {
                WelmeDexOperate.showLog("SubtitleTranslationOperate onSpeakerResult: ${ret?.speakerResult}")
            }

            override fun onStereoRecognizeText(channel: Int, source: AsrRes?) {
                WelmeDexOperate.showLog("SubtitleTranslationOperate onStereoRecognizeText: $channel ${source?.textResult}")
            }

            // Stereo speaker, stereo translation and stereo TTS events are not used for subtitles
            // and are not even logged.
            override fun onStereoSpeakerResult(channel: Int, ret: AsrRes?) {
            }

            override fun onStereoTranslateText(channel: Int, source: AsrRes?) {
            }

            override fun onStereoTtsResult(
                channel: Int,
                sampleRate: Int,
                audio: ByteArray?
            ) {

            }

            override fun onStop(reason: String?) {
                WelmeDexOperate.showLog("SubtitleTranslationOperate onStop: $reason")
            }

            override fun onTranslateText(source: AsrRes?) {
                WelmeDexOperate.showLog("SubtitleTranslationOperate onSpeakerResult: ${source?.textResult}")
                callback?.onTranslateText(source)
            }

            override fun onTtsResult(channel: Int, audio: ByteArray?) {
                WelmeDexOperate.showLog("SubtitleTranslationOperate onTtsResult: $channel, ${audio?.size}")
            }

            override fun onVoiceRecord(data: ByteArray?) {
                WelmeDexOperate.showLog("SubtitleTranslationOperate onVoiceRecord 录音数据长度：${data?.size}")
            }

        })

        GarneVoSdk.getInstance().api.setOnDeviceRecordStateListener(object : OnDeviceRecordStateListener {
            // Only record type 3 reaches the callback. Any other state value for that type, and
            // every other record type, is ignored.
            override fun onStateChange(recordType: Int, state: Int) {
                // 录音类型 3 为 A2DP；状态 1 开始，2 停止
                if (recordType == 3) {
                    when(state) {
                        2 -> {
                            WelmeDexOperate.showLog("SubtitleTranslationOperate 录音已停止")
                            callback?.onRecordStop()
                        }
                        1 -> {
                            WelmeDexOperate.showLog("SubtitleTranslationOperate 录音开始")
                            callback?.onRecordStart()
                        }
                    }
                }
            }

            // Unlike onStateChange, errors are forwarded for every record type, so the callback
            // may see errors from recordings other than A2DP.
            override fun onError(recordType: Int, code: Int) {
                WelmeDexOperate.showLog("SubtitleTranslationOperate 录音错误：$recordType, $code")
                callback?.onRecordError(recordType, code)
            }

        })

    }


    /**
     * 开始字幕翻译
     * @param fromLanguageType LanguageType
     * @param toLanguageType LanguageType
     */
    fun startSubTitleTranslate(
        fromLanguageType : LanguageType,
        toLanguageType : LanguageType,
        callback : SubtitleTranslationCallback?,
    ){
        WelmeDexOperate.showLog("SubtitleTranslationOperate startSubTitleTranslate 开始字幕翻译，源语言：$fromLanguageType，目标语言：$toLanguageType subtitleTranslationCallback: $callback")
        // Listeners are set before the SDK starts, so events raised as soon as translation begins
        // already find the callback in place.
        addListenerOrCallback(callback)
        GarneVoSdk.getInstance().api.startA2DPTranslate(fromLanguageType,toLanguageType)
    }

    /**
     * 停止字幕翻译
     */
    fun stopSubTitleTranslate(){
        WelmeDexOperate.showLog("SubtitleTranslationOperate stopSubTitleTranslate 停止字幕翻译")
        // Only asks the SDK to stop. Any stop notice reaches the caller through onStateChange as
        // onRecordStop rather than from this call, and the listeners set by the last start are
        // left unchanged.
        GarneVoSdk.getInstance().api.stopA2DPTranslate()
    }

}
