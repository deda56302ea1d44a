/*
 * Runs one device call-recording session at a time through the GarneVoSdk API and relays its
 * results to a caller-supplied CallRecordAsrTranslateCallback. startDeviceRecord resets the shared
 * volatile state, registers an IAsrCallback, sets the channel languages and starts recording into
 * a timestamped .opus file. stopDeviceRecord marks the stop as requested before asking the SDK to
 * stop. Recognition indexes are renumbered across request ids so they keep rising. When the SDK
 * reports the saved file, it is converted from opus to PCM to WAV, and the WAV path, or null, is
 * reported.
 */
package com.welmedex.ai

import com.google.gson.Gson
import com.welmedex.ai.callback.AsrTranslateData
import com.welmedex.ai.callback.CallRecordAsrTranslateCallback
import com.welmedex.ai.config.CloseRecordingState
import com.welmedex.ai.operate.OpusToPcmOperate
import com.welmedex.ai.utils.CallRecordStereoUtils
import com.welmedex.ai.utils.DateTimeUtils
import com.welmedex.ai.utils.TimerUtil
import app.util.WavWriter
import com.welmedex.opus.manager.OpusSwitchFileCallback
import com.garnevo.sdk.GarneVoSdk
import com.garnevo.sdk.api.IAsrCallback
import com.garnevo.sdk.req.LanguageType
import com.garnevo.sdk.req.TTsFormat
import com.garnevo.sdk.req.TTsType
import com.garnevo.sdk.resp.AsrRes
import java.io.File
import java.util.TimerTask

object WelmeDexCallRecordOperate {

  /**
   * Gate for startDeviceRecord. It is set on start and cleared by onFileSaved, onStop,
   * onRecordError and release. Error code 30005 sets it back to true.
   */
  @Volatile
  private var isRecording = false

  /**
   * 是否为主动停止录音
   */
  @Volatile
  private var isCorrectStopRecording = false

  /**
   * 当前 sid
   */
  @Volatile
  private var currentSid = ""

  /**
   * 上次录音回调的index
   */
  @Volatile
  private var currentRtsIndex = 0

  /**
   * 重叠的偏移量
   */
  @Volatile
  private var currentOffSet = 0

  /**
   * Holds the callback from the latest start. The SDK callback object uses the captured parameter
   * instead, because that parameter shadows this property inside startDeviceRecord.
   */
  var callRecordAsrTranslateCallback: CallRecordAsrTranslateCallback? = null


  /**
   * 语音识别：启动本地通话录音功能
   * @param callRecordAsrTranslateCallback   录音回调
   */
  fun startDeviceRecord(
    sourceLanguage: LanguageType? = LanguageType.ZH_CN,
    targetLanguage: LanguageType? = LanguageType.EN_US,
    callRecordAsrTranslateCallback: CallRecordAsrTranslateCallback
  ) {
    // A second start while recording is ignored, and the earlier callback and state stay in place.
    if (isRecording) {
      WelmeDexOperate.showLog("WelmeDexCallRecordOperate startDeviceRecord isRecording = $isRecording 不能重复开启录音，请先关闭录音再重试。")
      return
    }
    WelmeDexCallRecordOperate.callRecordAsrTranslateCallback = callRecordAsrTranslateCallback

    val opusFilePath = "${WelmeDexOperate.context?.getExternalFilesDir(null)}/startburstsdk_log/cache"
    var pathFile = File(
      opusFilePath
    )
    if (!pathFile.exists()) {
      pathFile.mkdirs()
    }
    // The ".opus" suffix is required later, because switchOpusFileToWavFile rejects names without
    // it and derives the PCM and WAV names by replacing it.
    val filePath = opusFilePath + "/" + DateTimeUtils.INSTANCE.getCurrentDateTime() + ".opus"
    // Per-session state is reset before any SDK callback can read it.
    isCorrectStopRecording = false
    isRecording = true
    currentRtsIndex = 0
    currentSid = ""
    currentOffSet = 0

    // The timer is stopped again by stopDeviceRecord and by error codes 1, 1002, 1003, 1099 and
    // 30004.
    TimerUtil.start(object : TimerTask() {
      override fun run() {
      }
    })
    // Reset once per session, before any stereo results reach
    // CallRecordStereoUtils.onStereoRecognizeText.
    CallRecordStereoUtils.resetPram()

    GarneVoSdk.getInstance().api.setDeviceAsrCallback(object : IAsrCallback {

      val gson = Gson()

      override fun onClose() {
        WelmeDexOperate.showLog("startDeviceRecord onClose")
      }

      // isRecording is cleared before conversion starts, so a new session may begin while the file
      // is still being converted.
      override fun onFileSaved(fileName: String?) {
        WelmeDexOperate.showLog("startDeviceRecord onFileSaved : $fileName")
        isRecording = false

        switchOpusFileToWavFile(
          callRecordAsrTranslateCallback, fileName
        )
      }

      override fun onIntensityData(channel: Int, intensity: Array<FloatArray>?) {
        callRecordAsrTranslateCallback.onIntensityData(channel, intensity)
      }

      override fun onLastPackage() {
        WelmeDexOperate.showLog("startDeviceRecord onLastPackage")

        callRecordAsrTranslateCallback.onCompleted()

      }

      // Each request id restarts its indexes, so an offset keeps the indexes sent to the caller
      // increasing. For example, sid A sends 0 then 1. When sid B arrives, the offset becomes
      // 0+(1+1)=2, so B's 0 and 1 become 2 and 3. The first sid adds nothing, because currentSid
      // is still empty. The offset is based on the last index received from the previous sid.
      override fun onRecognizeText(response: AsrRes?) {
        if (response == null) return
        val index = response.definiteIndex!!
        val sid = response.requestId
        if (currentSid != sid && currentSid.isNotEmpty()) {
          //  重新计算偏移量
          currentOffSet += (currentRtsIndex + 1)// (currenSid 上一次返回的index是1那么 currentOffSet = 0 + (1+1)
        }
        currentSid = sid!!
        currentRtsIndex = index

        WelmeDexOperate.showLog("startDeviceRecord onRecognizeText index = $index sid = $sid : ${response.textResult}")

        val isDefinite = response.isDefinite
        val currentIndex = index + currentOffSet // (currentIndex 1 = 1 + currentOffSet 0
        val text = response.textResult!!
        callRecordAsrTranslateCallback.onRecognizeText(AsrTranslateData(isDefinite, currentIndex, text))
      }

      // Error codes are remapped for the caller: 1 becomes 1003, and 1002 or 1003 become 9999. For
      // 1099 and 30004, SDK recording is stopped with the same argument 2 used at start, and no
      // error reaches the caller. Other codes only clear isRecording.
      override fun onRecordError(code: Int, msg: String?) {
        WelmeDexOperate.showLog("startDeviceRecord onRecordError : $code $msg")
        isRecording = false
        when (code) {
          1 -> { // 1 表示耳机开启录音失败
            WelmeDexOperate.showLog("startDeviceRecord onRecordError ======= 耳机开启录音失败 ========")
            callRecordAsrTranslateCallback.onRecordError(1003, msg)
            TimerUtil.stop()
          }

          1003, 1002 -> {
            callRecordAsrTranslateCallback.onRecordError(9999, msg)
            TimerUtil.stop()
          }

          1099, 30004 -> {
            WelmeDexOperate.showLog("startDeviceRecord onRecordError ======= 关闭录音 ========")
            GarneVoSdk.getInstance().api.stopDeviceRecord(2)
            TimerUtil.stop()
          }


          30005 -> {
            isRecording = true
          }
        }
      }

      override fun onSpeakerResult(res: AsrRes?) {
        WelmeDexOperate.showLog("onSpeakerResult: ${gson.toJson(res)}")
      }

      // Stereo text is handed to CallRecordStereoUtils together with the caller's callback. The
      // sid offset logic of onRecognizeText is not applied here.
      override fun onStereoRecognizeText(channelIndex: Int, asrRes: AsrRes?) {
        if (asrRes == null) return
        val sid = asrRes.requestId
        WelmeDexOperate.showLog("startDevicesRecordAsrAndTranslatePlay onStereoRecognizeText channel = $channelIndex sid = $sid currentIndex = ${asrRes.definiteIndex}  ${asrRes.textResult}")
        CallRecordStereoUtils.onStereoRecognizeText(channelIndex, asrRes, callRecordAsrTranslateCallback)
      }

      override fun onStereoSpeakerResult(channel: Int, res: AsrRes?) {

        WelmeDexOperate.showLog("onStereoSpeakerResult: channel = $channel ${gson.toJson(res)}")
        callRecordAsrTranslateCallback.onStereoSpeakerResult(channel, res)
      }

      override fun onStereoTranslateText(channelIndex: Int, asrRes: AsrRes?) {
      }

      override fun onStereoTtsResult(channel: Int, index: Int, data: ByteArray?) {
      }


      // isCorrectStopRecording is true only after stopDeviceRecord. A requested stop uses the
      // callback's default state, and any other stop is reported as PASSIVELY_CLOSE_RECORDING.
      override fun onStop(msg: String?) {
        WelmeDexOperate.showLog("startDeviceRecord onStop : isStopRecording = $isCorrectStopRecording $msg")

        if (isCorrectStopRecording) {
          callRecordAsrTranslateCallback.onStop(reason = msg)
        } else {
          callRecordAsrTranslateCallback.onStop(CloseRecordingState.PASSIVELY_CLOSE_RECORDING, msg)
        }
        isRecording = false
      }

      override fun onTranslateText(response: AsrRes?) {}

      override fun onTtsResult(channelIndex: Int, data: ByteArray?) {
      }

      override fun onVoiceRecord(journeyVoiceData: ByteArray?) {
        WelmeDexOperate.showLog("startDeviceRecord setReceivedCallBack : ${journeyVoiceData?.size}")
      }
    })

    // The source language is passed in both of the first two slots and the target language in both
    // of the last two.
    GarneVoSdk.getInstance().api.setDeviceTranslateChannelLanguage(
      sourceLanguage,
      sourceLanguage, targetLanguage, targetLanguage
    )

    GarneVoSdk.getInstance().api.startDeviceRecord(
      2,
      false,
      sourceLanguage,
      targetLanguage,
      false, TTsFormat.PCM, TTsType.STREAM, 1.0f, filePath
    )
  }

  /**
   * Reports onFileSaved(null) when the name is null, does not end in "opus", or names a missing or
   * zero-length file.
   */
  private fun switchOpusFileToWavFile(
    callback: CallRecordAsrTranslateCallback?, fileName: String?
  ) {
    if (fileName == null || !fileName.endsWith("opus")) {
      WelmeDexOperate.showLog("setBtAsrCallback onFileSaved : no file !!!")
      callback?.onFileSaved(null)
      return
    }
    val file = File(fileName)
    if (file.exists().not() || file.length() == 0L) {
      WelmeDexOperate.showLog("setBtAsrCallback onFileSaved : $fileName is empty !!!")
      callback?.onFileSaved(null)
      return
    }
    // replace changes every occurrence, not only the suffix. For example, ".../cache/x.opus"
    // becomes ".../cache/x.pcm" and then ".../cache/x.wav".
    var destinationPcmFilePath = fileName.replace(".opus", ".pcm")
    val destinationWavFilePath = destinationPcmFilePath.replace(".pcm", ".wav")
    OpusToPcmOperate.switchOpusToPcmFile(
      fileName,
      destinationPcmFilePath,
      WelmeDexOperate.callRecordChannel,
      object : OpusSwitchFileCallback {
        override fun onFailed(code: Int, message: String) {
          WelmeDexOperate.showLog("switchOpusToPcmFile onFailed $code $message")
          callback?.onFileSaved(null)
        }

        override fun onProgress(progress: Float) {
        }

        override fun onSuccess(filePath: String) {
          WelmeDexOperate.showLog("switchOpusToPcmFile onSuccess $filePath")
          // The opus file is deleted only after PCM conversion succeeds; on failure it is kept and
          // onFileSaved(null) follows.
          file.delete()
          // The WAV file is built with the same callRecordChannel used for decoding. The
          // intermediate PCM file is then deleted, and the WAV path is reported.
          WavWriter().convert(
            WelmeDexOperate.callRecordChannel,
            filePath,
            destinationWavFilePath
          )
          File(filePath).delete()
          WelmeDexOperate.showLog("switchPcmToWavFile onComplete $destinationWavFilePath")
          callback?.onFileSaved(destinationWavFilePath)
        }
      })
  }

  /**
   * 停止语音识别：停止本地通话录音功能
   */
  fun stopDeviceRecord() {
    // The flag is set before the SDK stop call, so the resulting onStop is reported as a requested
    // stop.
    TimerUtil.stop()
    isCorrectStopRecording = true
    WelmeDexOperate.showLog("WelmeDexCallRecordOperate stopDeviceRecord ...")
    GarneVoSdk.getInstance().api.stopDeviceRecord(2)
  }

  /**
   * Clears the start gate so that a following startDeviceRecord is accepted.
   */
  fun release() {
    isRecording = false
  }
}
