/*
 * Bridges a Bluetooth audio device to the GarneVoSdk recording API: it forwards device bytes into
 * the SDK, relays the SDK's outgoing Bluetooth data back to the app, and runs device recording
 * sessions. A start method installs an IAsrCallback and then starts the SDK recording; the
 * callback relays recognition, translation, TTS and error events to the caller's
 * AsrTranslateCallback. When the SDK saves the recording, the saved opus file is converted to WAV.
 * The volatile flags isRecording, isPauseRecording and isCorrectStopRecording are shared by the
 * start, stop, pause and resume calls and the callbacks. Pause stops the SDK but keeps the file,
 * and resume reuses it.
 */
package com.welmedex.ai

import android.text.TextUtils
import com.doubaosdk.doubaoagentsdk.callback.BtMsgCallback
import com.doubaosdk.doubaoagentsdk.callback.IBtReceiverCallback
import com.google.gson.Gson
import com.welmedex.ai.callback.AsrTranslateCallback
import com.welmedex.ai.cmd.WelmeDexDeviceControlOperate
import com.welmedex.ai.config.CloseRecordingState
import com.welmedex.ai.operate.OpusToPcmOperate
import com.welmedex.ai.utils.DateTimeUtils
import com.welmedex.ai.utils.DeviceRecordUtils
import com.welmedex.ai.utils.TimerUtil
import app.util.WavWriter
import com.welmedex.opus.manager.OpusSwitchFileCallback
import com.garnevo.sdk.GarneVoSdk
import com.garnevo.sdk.api.IAsrCallback
import com.garnevo.sdk.api.OnDeviceRecordStateListener
import com.garnevo.sdk.req.LanguageType
import com.garnevo.sdk.req.TTsFormat
import com.garnevo.sdk.req.TTsType
import com.garnevo.sdk.resp.AsrRes
import java.io.File
import java.util.UUID

/**
 * A singleton, so only one recording session and one set of SDK callbacks exist at a time; each
 * start call replaces the callback registered by the one before it.
 */
object WelmeDexDeviceOperate {

    /**
     * 设备录制类型
     */
    private const val RECORD_TYPE = 1

    /**
     * 设备转发sdk的代理
     */
    private var receivedSdkDataCallBack: ReceivedSdkDataCallBack? = null

    /**
     * 是否暂停录音
     */
    @Volatile
    private var isPauseRecording = false

    /**
     * 是否正在录音
     */
    @Volatile
    private var isRecording = false

    /**
     * 当前暂停录音的参数
     */
    @Volatile
    private var currentDeviceRecordParam: CurrentDeviceRecordParam? = null

    /**
     * 初始化为中文
     */
    @Volatile
    private var currentFromLanguageType: LanguageType? = LanguageType.ZH_CN

    /**
     * The receiver that the SDK hands over through BtMsgCallback.setReceivedCallBack; it stays
     * null until the SDK calls that, and until then sendDataToSdk drops notify-channel data.
     */
    private var deviceReceiverMsgCallback: IBtReceiverCallback? = null

    /**
     * 是否正确的关闭了录音，如果出现异常导致的关闭返回 false，否则返回 true。
     */
    @Volatile
    private var isCorrectStopRecording = false


    /**
     * Turns a saved opus recording into a WAV file next to it and reports the WAV path through
     * onFileSaved, or reports null when there is no usable file or decoding fails; for example
     * ".../a.opus" becomes ".../a.pcm" and then ".../a.wav".
     */
    private fun switchOpusFileToWavFile(asrCallback: AsrTranslateCallback?, path: String?) {
        // The path only has to contain "opus" somewhere, not end with it; a null or empty path is
        // reported as no file.
        val saveFilePath = if (!TextUtils.isEmpty(path) && path!!.contains("opus")) {
            path
        } else {
            WelmeDexOperate.showLog("setBtAsrCallback onFileSaved : no file !!!")
            asrCallback?.onFileSaved(null)
            return
        }

        val opusSourceFile = File(saveFilePath)
        if (!opusSourceFile.exists()) {
            WelmeDexOperate.showLog("setBtAsrCallback onFileSaved : $path is empty !!!")
            asrCallback?.onFileSaved(null)
            return
        }
        // A zero-length file is treated the same as a missing file, so the caller always gets
        // exactly one onFileSaved(null) for these cases.
        if (opusSourceFile.length() == 0L) {
            WelmeDexOperate.showLog("setBtAsrCallback onFileSaved : $path is empty !!!")
            asrCallback?.onFileSaved(null)
            return
        }
        // String.replace swaps every ".opus" in the path, not just the extension, and the WAV name
        // is built from the PCM name.
        val pcmFilePath = path.replace(".opus", ".pcm")
        val wavFilePath = pcmFilePath.replace(".pcm", ".wav")
        OpusToPcmOperate.switchOpusToPcmFile(path,
            pcmFilePath,
            1,
            object : OpusSwitchFileCallback {
                override fun onProgress(currentProgress: Float) {}
                // On success the opus source is deleted first, the PCM is wrapped into WAV, and
                // then the intermediate PCM is deleted, so only the WAV remains on disk.
                override fun onSuccess(saveFilePath: String) {
                    WelmeDexOperate.showLog("switchOpusToPcmFile onSuccess $saveFilePath")
                    opusSourceFile.delete()
                    WavWriter().convertPcmToWav(saveFilePath, wavFilePath)
                    File(saveFilePath).delete()
                    WelmeDexOperate.showLog("switchPcmToWavFile onComplete $wavFilePath")
                    asrCallback?.onFileSaved(wavFilePath)
                }

                // The opus file is not deleted on failure, so it stays in the cache directory.
                override fun onFailed(errorCode: Int, message: String) {
                    WelmeDexOperate.showLog("switchOpusToPcmFile onFailed $errorCode $message")
                    asrCallback?.onFileSaved(null)
                }
            })
    }

    /**
     * 设备音频和指令，转发给sdk。
     */
    fun sendDataToSdk(data: ByteArray?, uuid: UUID? = WelmeDexOperate.hsNotifyUUID) {
        // Null or empty packets are ignored before any routing.
        if (data == null || data.isEmpty()) {
            return
        }
        // Packets on the notify UUID are audio or SDK traffic and go to the SDK's receiver;
        // packets from any other UUID are parsed as device control notifications.
        if (uuid == WelmeDexOperate.hsNotifyUUID) {
            deviceReceiverMsgCallback?.onReceicerData(data)
        } else {
            WelmeDexDeviceControlOperate.parseNotifyData(data, uuid!!)
        }
    }

    /**
     * 开始设备语音录制
     */
    fun startDeviceRecord(
        currentFromLanguageType: LanguageType? = LanguageType.ZH_CN,
        asrTranslateCallback: AsrTranslateCallback
    ) {
        // A second start while recording is refused and only logged; the caller gets no callback
        // for it.
        if (isRecording) {
            WelmeDexOperate.showLog("WelmeDexDeviceOperate startDeviceRecord isRecording = $isRecording 不能重复开启录音，请先关闭录音再重试。")
            return
        }
        // The language is stored so resumeDeviceRecord can restart with the same source language.
        this.currentFromLanguageType = currentFromLanguageType
        val fileCachePath = WelmeDexOperate.context?.getExternalFilesDir(null)
            .toString() + "/startburstsdk_log/cache"
        val fileCacheDir = File(fileCachePath)
        if (!fileCacheDir.exists()) {
            fileCacheDir.mkdirs()
        }
        // A new file name is built from the current date-time on every call, but when resuming it
        // is replaced by the path saved before the pause.
        var saveFilePath: String? = "$fileCachePath/${DateTimeUtils.INSTANCE.getCurrentDateTime()}.opus"
        if (isPauseRecording) {
            WelmeDexOperate.showLog("WelmeDexDeviceOperate startResumeDeviceRecord ...")
            // 继续录音时沿用暂停前的录音文件
            saveFilePath = currentDeviceRecordParam?.saveFilePath
        } else {
            // A fresh session remembers its callback and file path so that stopDeviceRecord and
            // resumeDeviceRecord can use them after a pause.
            currentDeviceRecordParam = CurrentDeviceRecordParam(
                RECORD_TYPE, asrTranslateCallback, saveFilePath
            )
            DeviceRecordUtils.resetPram()
            WelmeDexOperate.showLog("WelmeDexDeviceOperate startDeviceRecord ...")
        }
        // Flags are set before the SDK starts so that callbacks fired during startup see the new
        // session state.
        isPauseRecording = false
        isCorrectStopRecording = false
        isRecording = true

        GarneVoSdk.getInstance().api.setDeviceAsrCallback(object : IAsrCallback {
            // The SDK calls this when it closes the file. If the session was paused, the opus file
            // is kept for the resume and the caller only gets onPaused; otherwise the file is
            // converted to WAV.
            override fun onFileSaved(fileSavedPath: String?) {
                WelmeDexOperate.showLog("startDeviceRecord onFileSaved : $fileSavedPath")
                setRecording(false)
                if (isPauseRecording) {
                    WelmeDexOperate.showLog("startDeviceRecord onFileSaved isPauseRecording......")
                    asrTranslateCallback.onPaused()
                    return
                }
                switchOpusFileToWavFile(asrTranslateCallback, fileSavedPath)
            }

            override fun onIntensityData(channel: Int, intensity: Array<FloatArray>?) {
                asrTranslateCallback.onIntensityData(channel, intensity)
            }

            override fun onLastPackage() {
                asrTranslateCallback.onCompleted()
            }

            // Only non-null results are handled; DeviceRecordUtils turns them into calls on the
            // caller's callback.
            override fun onRecognizeText(result: AsrRes?) {
                if (result == null) return
                val currentIndex = result.definiteIndex!!
                val sid = result.requestId
                WelmeDexOperate.showLog("startDeviceRecord onRecognizeText index = $currentIndex sid = $sid : ${result.textResult}")
                DeviceRecordUtils.onRecognizeText(result, asrTranslateCallback)
            }

            override fun onTranslateText(result: AsrRes?) {}

            override fun onTtsResult(translateTextIndex: Int, data: ByteArray?) {}

            override fun onClose() {
                WelmeDexOperate.showLog("startDeviceRecord onClose")
            }

            // Used only to serialize speaker results into the log.
            val gson: Gson = Gson()

            // A stop that follows a pause is swallowed, because pausing also stops the SDK.
            // Otherwise a stop requested through this object is reported plainly, and any other
            // stop is reported as PASSIVELY_CLOSE_RECORDING.
            override fun onStop(reason: String?) {
                WelmeDexOperate.showLog("startDeviceRecord onStop : isStopRecording = $isCorrectStopRecording $reason")
                if (isPauseRecording) {
                    WelmeDexOperate.showLog("startDeviceRecord onStop isPauseRecording......")
                    return
                }
                if (isCorrectStopRecording) {
                    asrTranslateCallback.onStop(reason = reason)
                } else {
                    asrTranslateCallback.onStop(
                        CloseRecordingState.PASSIVELY_CLOSE_RECORDING, reason
                    )
                }
            }

            // Stereo recognition results are only logged in this mode and are not forwarded.
            override fun onStereoRecognizeText(channel: Int, result: AsrRes?) {
                if (result == null) return
                val currentIndex = result.definiteIndex
                val sid = result.requestId
                WelmeDexOperate.showLog("onStereoRecognizeText channel = $channel sid = $sid currentIndex = $currentIndex  ${result.textResult}")
            }

            override fun onStereoSpeakerResult(channel: Int, result: AsrRes?) {}
            override fun onStereoTranslateText(channel: Int, result: AsrRes?) {}
            override fun onStereoTtsResult(channel: Int, translateTextIndex: Int, data: ByteArray?) {}
            override fun onSpeakerResult(result: AsrRes?) {
                WelmeDexOperate.showLog("onSpeakerResult: ${gson.toJson(result)}")
                asrTranslateCallback.onSpeakerResult(result)
            }

            override fun onVoiceRecord(pcmTemp: ByteArray?) {
                WelmeDexOperate.showLog("startDeviceRecord setReceivedCallBack : ${pcmTemp?.size}")
            }

            // Errors first clear the recording flag and are then mapped. For example, code 1 is
            // reported to the caller as 1003, 1002 and 1003 are reported as 9999, and 30005
            // restores the recording flag. Other codes are only logged.
            override fun onRecordError(code: Int, message: String?) {
                WelmeDexOperate.showLog("startDeviceRecord onRecordError : $code $message")
                setRecording(false)
                // After stopping the SDK recording for 30004 or 1099, there is no return, so the
                // later code checks still run; none of them match these codes.
                if (code == 30004 || code == 1099) {
                    WelmeDexOperate.showLog("startDeviceRecord onRecordError ======= stopDeviceRecord ========")
                    GarneVoSdk.getInstance().api.stopDeviceRecord(1)
                }
                if (code == 1003 || code == 1002) {
                    asrTranslateCallback.onRecordError(9999, message)
                    return
                }
                //设备录音失败
                if (code == 1) {
                    WelmeDexOperate.showLog("startDeviceRecord onRecordError ======= 耳机开启录音失败 ========")
                    asrTranslateCallback.onRecordError(1003, message)
                    return
                }
                if (code == 30005) {
                    // 30005 时仍保持录音状态
                    setRecording(true)
                    return
                }
            }
        })
        // The final argument is the file the SDK writes to; this mode passes no second language
        // for translation and turns playback off.
        GarneVoSdk.getInstance().api.startDeviceRecord(
            RECORD_TYPE,
            false,
            currentFromLanguageType,
            LanguageType.AUTO,
            false,
            TTsFormat.PCM,
            TTsType.STREAM,
            1.0f,
            saveFilePath
        )
    }

    /**
     * 开始设备语音录制，实时翻译播放
     */
    fun startDeviceRecordAsrAndTranslatePlay(
        isAsr: Boolean,
        fromLanguageType: LanguageType,
        toLanguageType: LanguageType,
        isPlay: Boolean,
        tTsFormat: TTsFormat,
        tTsType: TTsType,
        TranslatePlaySpeed: Float = 1.0f,
        asrTranslateCallback: AsrTranslateCallback
    ) {
        // This mode keeps no CurrentDeviceRecordParam, so it cannot be paused and resumed through
        // resumeDeviceRecord.
        if (isRecording) {
            WelmeDexOperate.showLog("WelmeDexDeviceOperate startDeviceRecordAsrAndTranslatePlay isRecording = $isRecording 不能重复开启录音，请先关闭录音再重试。")
            return
        }
        isPauseRecording = false
        isCorrectStopRecording = false
        isRecording = true

        DeviceRecordUtils.resetPram()
        WelmeDexOperate.showLog("startDevicesRecordAsrAndTranslatePlay 1 $isAsr $fromLanguageType $toLanguageType $isPlay $tTsFormat $tTsType")
        GarneVoSdk.getInstance().api.setDeviceAsrCallback(object : IAsrCallback {
            // The SDK picks the file path here, since null is passed as the save path at start;
            // conversion runs before the recording flag is cleared.
            override fun onFileSaved(fileSavedPath: String?) {
                switchOpusFileToWavFile(asrTranslateCallback, fileSavedPath)
                setRecording(false)
            }

            override fun onIntensityData(channel: Int, intensity: Array<FloatArray>?) {
                asrTranslateCallback.onIntensityData(channel, intensity)
            }

            override fun onLastPackage() {
                asrTranslateCallback.onCompleted()
            }

            override fun onRecognizeText(result: AsrRes?) {
                if (result == null) return
                val currentIndex = result.definiteIndex!!
                val sid = result.requestId
                WelmeDexOperate.showLog("startDevicesRecordAsrAndTranslatePlay onRecognizeText index = $currentIndex sid = $sid : ${result.textResult}")
                DeviceRecordUtils.onRecognizeText(result, asrTranslateCallback)
            }

            override fun onTranslateText(result: AsrRes?) {
                // Translation results without a translateResult are ignored.
                if (result?.translateResult == null) return
                val currentIndex = result.translateResult?.definiteIndex!!
                val sid = result.requestId
                WelmeDexOperate.showLog("startDevicesRecordAsrAndTranslatePlay onTranslateText sid = $sid sid = $sid index = $currentIndex : isDefinite = ${result.translateResult?.isDefinite} : ${result.translateResult.text}")
                DeviceRecordUtils.onTranslateText(result, asrTranslateCallback)
            }

            // The sample rate is reported to the caller as a fixed 16000 regardless of the TTS
            // format requested.
            override fun onTtsResult(index: Int, data: ByteArray?) {
                WelmeDexOperate.showLog("startDevicesRecordAsrAndTranslatePlay translateIndex： $index SampleRate = 16000 onTtsResult : ${data?.size}")
                asrTranslateCallback.onTtsResult(index, 16000, data)
            }

            override fun onClose() {
                WelmeDexOperate.showLog("startDevicesRecordAsrAndTranslatePlay onClose")
            }

            val gson: Gson = Gson()

            // Unlike startDeviceRecord, pause is not checked here, and the recording flag is
            // cleared only after the caller has been told about the stop.
            override fun onStop(reason: String?) {
                WelmeDexOperate.showLog("startDevicesRecordAsrAndTranslatePlay onStop : isStopRecording = $isCorrectStopRecording $reason")
                //主动关闭录音
                if (isCorrectStopRecording) {
                    asrTranslateCallback.onStop(reason = reason)
                } else {
                    asrTranslateCallback.onStop(
                        CloseRecordingState.PASSIVELY_CLOSE_RECORDING, reason
                    )
                }
                setRecording(false)
            }

            override fun onStereoRecognizeText(channel: Int, result: AsrRes?) {}
            override fun onStereoSpeakerResult(channel: Int, result: AsrRes?) {}
            override fun onStereoTranslateText(channel: Int, result: AsrRes?) {}
            override fun onStereoTtsResult(channel: Int, translateTextIndex: Int, data: ByteArray?) {}
            override fun onSpeakerResult(result: AsrRes?) {
                WelmeDexOperate.showLog("onSpeakerResult: ${gson.toJson(result)}")
            }

            override fun onVoiceRecord(pcmTemp: ByteArray?) {
                WelmeDexOperate.showLog("startDevicesRecordAsrAndTranslatePlay setReceivedCallBack : ${pcmTemp?.size}")
            }

            // The mapping matches startDeviceRecord, except that 30004 and 1099 return right after
            // stopping. Code 1001 is also added and ends the session locally.
            override fun onRecordError(code: Int, message: String?) {
                WelmeDexOperate.showLog("startDevicesRecordAsrAndTranslatePlay onRecordError : $code $message")
                setRecording(false)
                if (code == 30004 || code == 1099) {
                    WelmeDexOperate.showLog("startDevicesRecordAsrAndTranslatePlay onRecordError ======= stopDeviceRecord ========")
                    GarneVoSdk.getInstance().api.stopDeviceRecord(1)
                    return
                }
                if (code == 1003 || code == 1002) {
                    asrTranslateCallback.onRecordError(9999, message)
                    return
                }
                //设备录音失败
                if (code == 1) {
                    WelmeDexOperate.showLog("startDeviceRecord onRecordError ======= 耳机开启录音失败 ========")
                    asrTranslateCallback.onRecordError(1003, message)
                    return
                }
                if (code == 30005) {
                    // 30005 时仍保持录音状态
                    setRecording(true)
                    return
                }
                // For 1001 the error is forwarded and then the callback's own onStop and
                // onFileSaved are run with null. With isCorrectStopRecording false, the caller
                // sees a passive close followed by onFileSaved(null).
                if (code == 1001) {
                    asrTranslateCallback.onRecordError(code, message)
                    WelmeDexOperate.isRecording = false
                    onStop(null)
                    onFileSaved(null)
                    return
                }
            }
        })
        GarneVoSdk.getInstance().api.startDeviceRecord(
            RECORD_TYPE,
            isAsr,
            fromLanguageType,
            toLanguageType,
            isPlay,
            tTsFormat,
            tTsType,
            TranslatePlaySpeed,
            null
        )
    }

    /**
     * Marks the stop as requested so the following onStop is not reported as a passive close.
     */
    fun stopDeviceRecordAsrAndTranslatePlay() {
        WelmeDexOperate.showLog("WelmeDexDeviceOperate stopDeviceRecordAsrAndTranslatePlay ...")
        isCorrectStopRecording = true
        GarneVoSdk.getInstance().api.stopDeviceRecord(RECORD_TYPE)
    }

    /**
     * 停止设备录音
     */
    fun stopDeviceRecord() {
        TimerUtil.stop()
        // While paused the SDK is already stopped, so the stop is completed locally: the caller
        // gets ACTIVELY_CLOSE_RECORDING with the kept file path, and that file is converted to
        // WAV.
        if (isPauseRecording && currentDeviceRecordParam != null) {
            WelmeDexOperate.showLog("WelmeDexDeviceOperate stopDeviceRecord isPauseRecording onStop()")
            currentDeviceRecordParam!!.asrTranslateCallback.onStop(
                CloseRecordingState.ACTIVELY_CLOSE_RECORDING, currentDeviceRecordParam!!.saveFilePath
            )
            WelmeDexOperate.showLog("WelmeDexDeviceOperate stopDeviceRecord isPauseRecording onFileSaved() saveFilePath:${currentDeviceRecordParam!!.saveFilePath}")
            switchOpusFileToWavFile(currentDeviceRecordParam!!.asrTranslateCallback, currentDeviceRecordParam!!.saveFilePath)
            // Clearing the pause flag means a later start begins a new file instead of resuming
            // this one.
            isPauseRecording = false
        } else {
            //录音直接结束
            isCorrectStopRecording = true
            WelmeDexOperate.showLog("WelmeDexDeviceOperate stopDeviceRecord ...")
            GarneVoSdk.getInstance().api.stopDeviceRecord(RECORD_TYPE)
        }
    }


    /**
     * 暂停设备录音
     */
    fun pauseDeviceRecord() {
        // Pausing requires an active recording; the SDK stop it triggers leads to onFileSaved,
        // where the pause flag routes to onPaused instead of conversion.
        if (!isRecording) {
            WelmeDexOperate.showLog("WelmeDexDeviceOperate pauseDeviceRecord 录音未开启不能暂停")
            return
        }
        WelmeDexOperate.showLog("WelmeDexDeviceOperate pauseDeviceRecord ...")
        isPauseRecording = true
        GarneVoSdk.getInstance().api.stopDeviceRecord(RECORD_TYPE)
    }

    /**
     * 继续设备录音
     */
    fun resumeDeviceRecord() {
        // Resume is allowed only when nothing is recording, a pause is pending and session
        // parameters exist; startDeviceRecord then reuses the paused file because isPauseRecording
        // is still true.
        if (isRecording || !isPauseRecording || currentDeviceRecordParam == null) {
            WelmeDexOperate.showLog("WelmeDexDeviceOperate resumeDeviceRecord 未暂停录音，不能开启继续录音")
            return
        }
        WelmeDexOperate.showLog("WelmeDexDeviceOperate resumeDeviceRecord ...")
        startDeviceRecord(
            currentFromLanguageType, currentDeviceRecordParam!!.asrTranslateCallback
        )
    }

    /**
     * 断网及其他情况下需要主动调用
     */
    fun release() {
        // A pending pause is finalized through stopDeviceRecord, so the caller still receives
        // onStop and the converted file.
        if (isPauseRecording) {
            WelmeDexOperate.showLog("断网/断ble 关闭设备录音")
            stopDeviceRecord()
        }
        isRecording = false
    }

    /**
     * Wraps the caller's listener before registering it with the SDK. State changes are passed on
     * with RECORD_TYPE in place of the SDK's first argument. Errors 1002 and 1003 are passed on as
     * (9999, 9999), matching the recording callbacks.
     */
    fun setOnDeviceRecordStateListener(listener: OnDeviceRecordStateListener?) {
        GarneVoSdk.getInstance().api.setOnDeviceRecordStateListener(object : OnDeviceRecordStateListener {
            override fun onStateChange(current: Int, state: Int) {
                WelmeDexOperate.showLog("setOnDeviceRecordStateListener onStateChange : $RECORD_TYPE $state")
                listener?.onStateChange(RECORD_TYPE, state)
            }

            override fun onError(current: Int, errorCode: Int) {
                WelmeDexOperate.showLog("setOnDeviceRecordStateListener onError : $current $errorCode")
                if (errorCode == 1002 || errorCode == 1003) {
                    listener?.onError(9999, 9999)
                } else {
                    listener?.onError(current, errorCode)
                }
            }
        })
    }

    fun getReceivedSdkDataCallBack(): ReceivedSdkDataCallBack? = receivedSdkDataCallBack

    /**
     * Only stores the callback; unlike setReceivedDataFromSdkCallBack it does not register
     * anything with the SDK.
     */
    fun setReceivedSdkDataCallBack(receivedSdkDataCallBack: ReceivedSdkDataCallBack?) {
        WelmeDexDeviceOperate.receivedSdkDataCallBack = receivedSdkDataCallBack
    }

    /**
     * 设置回调，接收 sdk 要发送的蓝牙数据。
     */
    fun setReceivedDataFromSdkCallBack(receivedSdkDataCallBack: ReceivedSdkDataCallBack?) {
        WelmeDexDeviceOperate.receivedSdkDataCallBack = receivedSdkDataCallBack
        GarneVoSdk.getInstance().api.setBtMsgCallBack(object : BtMsgCallback {
            override fun setReceivedCallBack(callBack: IBtReceiverCallback?) {
                deviceReceiverMsgCallback = callBack
                WelmeDexOperate.showLog("setReceivedDataFromSdkCallBack setReceivedCallBack : $deviceReceiverMsgCallback")
            }

            override fun toSend(data: ByteArray?) {
                // The field is read at send time, so a later setReceivedSdkDataCallBack also
                // redirects this traffic.
                receivedSdkDataCallBack?.onReceivedData(data)
            }
        })
    }

    /**
     * Sets the flag directly without the checks in pauseDeviceRecord, so it changes how the next
     * onFileSaved, onStop and startDeviceRecord behave.
     */
    fun setPauseRecording(isPauseRecording: Boolean) {
        WelmeDexDeviceOperate.isPauseRecording = isPauseRecording
    }

    fun isPauseRecording(): Boolean {
        return isPauseRecording
    }

    /**
     * Used by the SDK callbacks to clear or restore the flag; setting it directly also controls
     * whether the next start is refused.
     */
    fun setRecording(isRecording: Boolean) {
        WelmeDexDeviceOperate.isRecording = isRecording
    }

    fun isRecording(): Boolean {
        return isRecording
    }
}
