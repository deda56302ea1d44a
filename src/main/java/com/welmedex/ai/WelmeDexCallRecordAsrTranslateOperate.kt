/*
 * Runs one device call-recording session through a speech SDK and hands its results to a caller
 * callback. Starting a session sends START to the device, resets the per-session state and the
 * helper utilities, registers a recognition callback and asks the SDK to record into an opus cache
 * file named from the current date and time. SDK events then pass through that callback: it
 * renumbers recognized sentences across request ids, hands stereo text to the helpers, routes TTS
 * audio either to the AI translation task or to the caller, and maps record errors to caller
 * codes. Stopping marks the stop as intended before asking the SDK to stop, so the later onStop
 * reports a normal close. When the SDK saves the file, it is decoded from opus to PCM and written
 * as WAV before the caller gets the path.
 */
package com.welmedex.ai

import android.content.Context
import android.text.TextUtils
import com.google.gson.Gson
import com.welmedex.ai.callback.AsrTranslateData
import com.welmedex.ai.callback.CallRecordAsrTranslateCallback
import com.welmedex.ai.config.CloseRecordingState
import com.welmedex.ai.cmd.WelmeDexDeviceControlOperate
import com.welmedex.ai.cmd.down.DownstreamCommand
import com.welmedex.ai.operate.AITranslationOpusOperate
import com.welmedex.ai.operate.OpusToPcmOperate
import com.welmedex.ai.utils.CallRecordStereoAsrTranslateUtils
import com.welmedex.ai.utils.CallRecordStereoUtils
import com.welmedex.ai.utils.DateTimeUtils
import app.util.WavWriter
import com.welmedex.opus.manager.OpusSwitchFileCallback
import com.garnevo.sdk.GarneVoSdk
import com.garnevo.sdk.api.IAsrCallback
import com.garnevo.sdk.req.LanguageType
import com.garnevo.sdk.req.TTsFormat
import com.garnevo.sdk.req.TTsType
import com.garnevo.sdk.resp.AsrRes
import java.io.File

/**
 *  耳机 实现 [语音识别，语音翻译，AI翻译，打开对话录音，关闭对话录音] 的功能
 */
object WelmeDexCallRecordAsrTranslateOperate {

    /**
     * The state fields below are written both by the caller's thread and by SDK callbacks, so they
     * are volatile to keep each write visible across threads.
     */
    @Volatile
    private var isRecording = false
    /**
     * Request id of the last recognition result; an empty value means no result has arrived yet in
     * this session.
     */
    @Volatile
    private var currentSid: String = ""
    @Volatile
    private var currentRtsIndex = 0
    /**
     * Running amount added to each SDK sentence index so that numbering keeps rising after the
     * request id changes.
     */
    @Volatile
    private var currentOffSet = 0

    /**
     * Started in startDeviceRecord and stopped by startRecordError, which runs on an intended stop
     * and on several record errors.
     */
    val aiTranslationOpusOperate = AITranslationOpusOperate()

    var callRecordAsrTranslateCallback: CallRecordAsrTranslateCallback? = null

    /**
     * Set true only by stopDeviceRecord and reset on every start; onStop reads it to tell a
     * requested stop from a passive one.
     */
    @Volatile
    private var isCorrectStopRecording = false

    /**
     * The parameter callRecordAsrTranslateCallback shadows the field of the same name, so the SDK
     * callback below holds the instance passed here; assigning the field later does not redirect
     * these events.
     */
    fun startDeviceRecord(from: LanguageType? = LanguageType.ZH_CN,
                          to: LanguageType? = LanguageType.EN_US,
                          selfVoice: LanguageType? = LanguageType.EN_US,
                          otherVoice: LanguageType? = LanguageType.ZH_CN,
                          callRecordAsrTranslateCallback: CallRecordAsrTranslateCallback) {

        // A second start while recording returns early and keeps the earlier callback in place.
        if (isRecording) {
            WelmeDexOperate.showLog("WelmeDexCallRecordAsrTranslateOperate WelmeDexCallRecordAsrTranslateOperate isRecording = $isRecording 不能重复开启录音，请先关闭录音再重试。")
            return
        }
        this.callRecordAsrTranslateCallback = callRecordAsrTranslateCallback

        val path: String = WelmeDexOperate.context?.getExternalFilesDir(null).toString() + "/startburstsdk_log/cache"
        val logDir = File(path)
        if (!logDir.exists()) {
            logDir.mkdirs()
        }

        // The device is told to start AI translation before the SDK is configured and recording
        // begins.
        WelmeDexDeviceControlOperate.sendDataToDevice(
            DownstreamCommand.controlAITranslation(DownstreamCommand.AITranslationControl.START)
        )

        val cacheFile = "$path/${DateTimeUtils.INSTANCE.getCurrentDateTime()}.opus"
        // Every per-session value is reset before the SDK callback is registered, so results from
        // the new session never meet counters left from an earlier one.
        isCorrectStopRecording = false
        isRecording = true
        currentRtsIndex = 0
        currentSid = ""
        currentOffSet = 0
        /**
         * 重置数据
         */
        CallRecordStereoUtils.resetPram()
        CallRecordStereoAsrTranslateUtils.resetPram()
        /**
         * AI翻译音频
         */
        aiTranslationOpusOperate.startTask()

        GarneVoSdk.getInstance().api.setDeviceTranslateChannelLanguage(from, to, selfVoice, otherVoice)
        GarneVoSdk.getInstance().api.setDeviceAsrCallback(object : IAsrCallback {
            val gson = Gson()
            override fun onClose() {
                WelmeDexOperate.showLog("WelmeDexCallRecordAsrTranslateOperate onClose")
            }

            override fun onFileSaved(filePath: String?) {
                WelmeDexOperate.showLog("WelmeDexCallRecordAsrTranslateOperate onFileSaved : $filePath")
                /**
                 * filePath 保存的文件将是 opus格式的，需要opus解码转为PCM，然后再转wav文件
                 */
                isRecording = false
                // 处理录音文件并转换为WAV格式
                switchOpusFileToWavFile(callRecordAsrTranslateCallback, filePath)
            }

            override fun onIntensityData(channel: Int, data: Array<FloatArray>?) {
                callRecordAsrTranslateCallback.onIntensityData(channel, data)
            }

            override fun onLastPackage() {
                WelmeDexOperate.showLog("WelmeDexCallRecordAsrTranslateOperate onLastPackage()")
                callRecordAsrTranslateCallback.onCompleted()
            }

            override fun onRecognizeText(res: AsrRes?) {
                res?.let {
                    // Index, request id and text are read with !!, so a result missing any of them
                    // throws here.
                    val index = it.getDefiniteIndex()!!
                    val sid = it.getRequestId()
                    // Worked example: request id A reports indices 0 to 3, leaving currentRtsIndex
                    // at 3; when B then arrives with index 0, the offset grows by 3 + 1 to 4, so
                    // B's sentences are reported as 4, 5 and so on. The offset grows from the last
                    // index seen, not from the largest.
                    if (currentSid != sid && currentSid.isNotEmpty()) {
                        currentOffSet += (currentRtsIndex + 1)
                    }
                    currentSid = sid!!
                    currentRtsIndex = index
                    WelmeDexOperate.showLog("WelmeDexCallRecordAsrTranslateOperate onRecognizeText index = $index sid = $sid : ${it.getTextResult()}")
                    /**
                     * 发送数据
                     */
                    callRecordAsrTranslateCallback.onRecognizeText(
                        AsrTranslateData(
                            isDefinite = it.isDefinite(),
                            index = index + currentOffSet!!,
                            text = it.getTextResult()!!,
                        )
                    )
                }
            }

            override fun onRecordError(code: Int, msg: String?) {
                WelmeDexOperate.showLog("WelmeDexCallRecordAsrTranslateOperate onRecordError : $code $msg")
                // Every error first clears the recording flag; only the 30005 branch sets it back,
                // and codes not listed only do this and log.
                isRecording = false
                when (code) {
                    1 -> {
                        WelmeDexOperate.showLog("WelmeDexCallRecordAsrTranslateOperate onRecordError ======= 耳机开启录音失败 ========")
                        // Code 1 is reported to the caller as 1003, while 1002 and 1003 are
                        // reported as 9999; both branches stop the AI translation task and send
                        // STOP to the device first.
                        startRecordError()
                        callRecordAsrTranslateCallback.onRecordError(1003, msg)
                    }

                    1002, 1003 -> {
                        startRecordError()
                        callRecordAsrTranslateCallback.onRecordError(9999, msg)
                    }

                    1099, 30004 -> {
                        WelmeDexOperate.showLog("WelmeDexCallRecordAsrTranslateOperate onRecordError ======= 关闭录音 ========")
                        // These two codes end the SDK recording and the AI translation task but
                        // send nothing to the caller here.
                        GarneVoSdk.getInstance().api.stopDeviceRecord(2)
                        startRecordError()
                    }

                    30005 -> {
                        isRecording = true
                    }
                }
            }

            override fun onSpeakerResult(res: AsrRes?) {
                WelmeDexOperate.showLog("onSpeakerResult: ${gson.toJson(res)}")
            }

            override fun onStereoRecognizeText(channel: Int, res: AsrRes?) {
                res?.let {
                    WelmeDexOperate.showLog("startDevicesRecordAsrAndTranslatePlay onStereoRecognizeText channel = $channel sid = ${it.getRequestId()} currentIndex = ${it.getDefiniteIndex()}  ${it.getTextResult()}")
                    CallRecordStereoUtils.onStereoRecognizeText(channel, it, callRecordAsrTranslateCallback)
                }
            }

            override fun onStereoSpeakerResult(channel: Int, res: AsrRes?) {
                WelmeDexOperate.showLog("onStereoSpeakerResult: channel = $channel ${gson.toJson(res)}")
                callRecordAsrTranslateCallback.onStereoSpeakerResult(channel, res)
            }

            override fun onStereoTranslateText(channel: Int, res: AsrRes?) {
                WelmeDexOperate.showLog("WelmeDexCallRecordAsrTranslateOperate onStereoTranslateText channel = $channel : ${gson.toJson(res)}")
                res?.let {
                    CallRecordStereoAsrTranslateUtils.onStereoTranslateText(channel, it, callRecordAsrTranslateCallback)
                }
            }

            override fun onStereoTtsResult(channel: Int, translateIndex: Int, pcmData: ByteArray?) {
                WelmeDexOperate.showLog("WelmeDexCallRecordAsrTranslateOperate onStereoTtsResult channel = $channel translateIndex = $translateIndex SampleRate = 16000 ${pcmData?.size}")
                // A null buffer is dropped; audio on any channel other than 1 goes to the caller
                // as PCM.
                pcmData?.run {
                    if (channel == 1) {
                        /**
                         * 1 表示的是：AI输出的语音
                         */
                        aiTranslationOpusOperate.sendAITranslationOpusData(this)
                    } else {
                        callRecordAsrTranslateCallback.onStereoTTSResult(channel, pcm = pcmData)
                    }
                }
            }

            override fun onStop(filePath: String?) {
                WelmeDexOperate.showLog("WelmeDexCallRecordAsrTranslateOperate onStop : isStopRecording = $isCorrectStopRecording $filePath")
                // Only stopDeviceRecord sets this flag, so a stop caused by the device or the SDK
                // reaches the caller with the passive close state.
                if (isCorrectStopRecording) {
                    /**
                     * 正常结束录音
                     */
                    callRecordAsrTranslateCallback.onStop(reason = filePath)
                } else {
                    /**
                     * 被动结束录音
                     */
                    callRecordAsrTranslateCallback.onStop(CloseRecordingState.PASSIVELY_CLOSE_RECORDING, filePath)
                }

                isRecording = false
            }

            override fun onTranslateText(res: AsrRes?) {
                WelmeDexOperate.showLog("WelmeDexCallRecordAsrTranslateOperate onTranslateText : ${gson.toJson(res)}")
            }

            override fun onTtsResult(translateIndex: Int, pcmData: ByteArray?) {
                WelmeDexOperate.showLog("WelmeDexCallRecordAsrTranslateOperate onTtsResult : $translateIndex ${pcmData?.size}")
            }

            override fun onVoiceRecord(pcm: ByteArray?) {
                WelmeDexOperate.showLog("WelmeDexCallRecordAsrTranslateOperate setReceivedCallBack : ${pcm?.size}")
            }
        })

        // The cache path is the last argument, so the opus file that onFileSaved later receives is
        // expected to be this one.
        GarneVoSdk.getInstance().api.startDeviceRecord(
            2,
            true,
            from,
            to,
            true,
            TTsFormat.PCM,
            TTsType.STREAM,
            1.0f,
            cacheFile
        )
    }

    /**
     * Shared by the user's stop and by the error branches: it ends the AI translation task, then
     * tells the device to stop.
     */
    private fun startRecordError() {
        aiTranslationOpusOperate.stopTask()
        WelmeDexDeviceControlOperate.sendDataToDevice(
            DownstreamCommand.controlAITranslation(DownstreamCommand.AITranslationControl.STOP)
        )
    }

    /**
     * Lets the caller re-send START to the device during a session, for example to reopen the
     * recording channel; outside a session it does nothing.
     */
    fun updateDeviceRecordState() {
        /**
         * 只有当前是正在录音的状态，才能主动通知耳机端更新录音状态
         */
        if (!isRecording) return

        /**
         * 发送指令给耳机端，恢复耳机端录音的通道的打开
         */
        WelmeDexDeviceControlOperate.sendDataToDevice(
            DownstreamCommand.controlAITranslation(DownstreamCommand.AITranslationControl.START)
        )
    }

    /**
     * 停止录音
     */
    fun stopDeviceRecord() {
        // Must be set before asking the SDK to stop, because the onStop it triggers reads this
        // flag.
        isCorrectStopRecording = true
        startRecordError()
        WelmeDexOperate.showLog("WelmeDexCallRecordAsrTranslateOperate stopDeviceRecord ...")
        GarneVoSdk.getInstance().api.stopDeviceRecord(2)
    }

    /**
     * Only clears the recording flag, so a new start is no longer blocked; the SDK callback stays
     * registered.
     */
    fun release() {
        isRecording = false
    }

    /**
     * 将opus格式的文件转换为wav文件
     */
    private fun switchOpusFileToWavFile(callback: CallRecordAsrTranslateCallback?, filePath: String?) {
        // An empty path, or one without opus in it, yields onFileSaved(null) without touching any
        // file.
        if (TextUtils.isEmpty(filePath) || !filePath!!.contains("opus")) {
            WelmeDexOperate.showLog("setBtAsrCallback onFileSaved : no file !!!")
            callback?.onFileSaved(null)
            return
        }

        val opusFile = File(filePath)
        if (!opusFile.exists() || opusFile.length() == 0L) {
            WelmeDexOperate.showLog("setBtAsrCallback onFileSaved : $filePath is empty !!!")
            callback?.onFileSaved(null)
            return
        }
        // Worked example: a/b.opus becomes a/b.pcm and then a/b.wav; replace changes every
        // occurrence in the path, not only the extension.
        val pcmFilePath = filePath.replace(".opus", ".pcm")
        val wavFilePath = pcmFilePath.replace(".pcm", ".wav")
        // 将opus格式的文件转换为wav格式
        OpusToPcmOperate.switchOpusToPcmFile(
            filePath,
            pcmFilePath,
            WelmeDexOperate.callRecordChannel,
            object : OpusSwitchFileCallback {
                override fun onProgress(progress: Float) {
                    // 可以在这里处理进度
                }

                // On success the opus source is deleted, the PCM is written out as WAV using the
                // same channel count used for decoding, and the PCM is deleted, so only the WAV
                // remains for the caller.
                override fun onSuccess(outputPath: String) {
                    WelmeDexOperate.showLog("switchOpusToPcmFile onSuccess $outputPath")
                    opusFile.delete()

                    WavWriter().convert(WelmeDexOperate.callRecordChannel, outputPath, wavFilePath)
                    File(outputPath).delete()
                    WelmeDexOperate.showLog("switchPcmToWavFile onComplete $wavFilePath")
                    callback?.onFileSaved(wavFilePath)
                }

                // On failure no file is deleted and onFileSaved(null) tells the caller.
                override fun onFailed(errorCode: Int, errorMessage: String) {
                    WelmeDexOperate.showLog("switchOpusToPcmFile onFailed $errorCode $errorMessage")
                    callback?.onFileSaved(null)
                }
            }
        )
    }


}
