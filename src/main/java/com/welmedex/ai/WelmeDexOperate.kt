/*
 * Wraps the GarneVoSdk singleton in one process-wide object. It keeps the settings that make up a
 * GarneVoConfig, initialises the SDK once, and relays connection events. It also runs one
 * recording session at a time, streaming recognition, translation and TTS results to an
 * AsrTranslateCallback. Each setter stores its value and calls refreshConfig, which rebuilds the
 * whole config and pushes it to the SDK, but only once init has supplied a Context. Volatile flags
 * such as isRecording and isAuthSuccess are read and written both by callers and by SDK callbacks.
 */
package com.welmedex.ai

import android.annotation.SuppressLint
import android.content.Context

import com.doubaosdk.doubaoagentsdk.callback.OnBtInitStateListener
import com.welmedex.ai.callback.AsrTranslateCallback
import com.welmedex.ai.callback.AsrTranslateData
import com.welmedex.ai.config.CloseRecordingState
import com.welmedex.ai.utils.FileUtils
import com.welmedex.ai.utils.LogType
import com.welmedex.ai.utils.LogUtil
import com.welmedex.ai.utils.MyOpusDecoder
import com.welmedex.opus.OpusOperate
import com.welmedex.opus.listener.LogPrintListener
import com.google.gson.Gson
import com.garnevo.sdk.GarneVoSdk
import com.garnevo.sdk.api.IAsrCallback
import com.garnevo.sdk.api.IConnectionCallback
import com.garnevo.sdk.resp.AsrRes
import com.garnevo.sdk.req.LanguageType
import com.garnevo.sdk.req.GarneVoConfig
import com.garnevo.sdk.req.TTsFormat
import com.garnevo.sdk.req.TTsType

import java.util.HashMap
import java.util.UUID

/**
 * The object keeps a Context in a field for as long as the process lives, which lint reports as a
 * static field leak; the annotation silences that warning.
 */
@SuppressLint("StaticFieldLeak")
object WelmeDexOperate {
    // 时间统计
    private var initCostTime = 0L
    /**
     * Each of these first holds a start timestamp: initCostTime is set in init and authCostTime in
     * initBtHandler. onIotConnected then overwrites each with the elapsed milliseconds.
     */
    private var authCostTime = 0L

    // 标识是否正在录音
    @Volatile
    var isRecording = false

    // 标识SDK使用是否鉴权成功
    @Volatile
    var isAuthSuccess = false

    // 通过 stopRecordAsr 主动停止录音
    @Volatile
    private var isCorrectStopRecording = false

    /**
     * Holds the requestId of the sentence now being recognised. An empty value means no sentence
     * is open, so the next result starts one without advancing the index.
     */
    @Volatile
    private var currentRtsSid: String? = null  // 当前识别结果的 sid
    /**
     * Holds the sentence number sent with recognition results; it is reset to 0 at the start of
     * each session.
     */
    @Volatile
    private var currentRtsIndex = 0 // 识别结果句子序号
    /**
     * Holds the index sent with translation results. It advances on a definite translation and is
     * set back in line with currentRtsIndex whenever a new sid interrupts an open sentence.
     */
    @Volatile
    private var currentTrtIndex = 0 // 翻译结果句子序号

    // 以下初始化环境参数
    @Volatile
    private var isInitSDK: Boolean = false
    /**
     * This is set by init; until then refreshConfig returns without building anything.
     */
    var context: Context? = null
    /**
     * Only LogType.ALL turns on the SDK debug flag when refreshConfig builds the config.
     */
    @Volatile
    private var logType: LogType = LogType.CLOSE
    /**
     * This is rebuilt by every refreshConfig call that finds a Context. The instance passed to
     * GarneVoSdk init is the one built inside init.
     */
    var garneVoConfig: GarneVoConfig? = null

    // 以下为调试参数
    private var debugParam: HashMap<String, String>? = null

    // BLE Server UUID
    val serviceUUID: UUID = UUID.fromString("0000ae30-0000-1000-8000-00805f9b34fb")
    val hsWriteUUID: UUID = UUID.fromString("0000ae31-0000-1000-8000-00805f9b34fb")
    val hsNotifyUUID: UUID = UUID.fromString("0000ae32-0000-1000-8000-00805f9b34fb")
    val upWriteUUID: UUID = UUID.fromString("0000ae33-0000-1000-8000-00805f9b34fb")
    val upNotifyUUID: UUID = UUID.fromString("0000ae34-0000-1000-8000-00805f9b34fb")
    val downWriteUUID: UUID = UUID.fromString("0000ae35-0000-1000-8000-00805f9b34fb")
    val downNotifyUUID: UUID = UUID.fromString("0000ae36-0000-1000-8000-00805f9b34fb")
    /**
     * Collects the three notify characteristics in the order down, up, hs.
     */
    val notifyUUIDList: List<UUID> =
        listOf(downNotifyUUID, upNotifyUUID, hsNotifyUUID)

    /**
     * 服务开通平台配置的appId，软件项目唯一标识
     */
    var projectId: String = "YOUR_PROJECT_ID"
        set(value) {
            // An empty id is ignored, so the previous id stays and no refresh happens; assigning
            // "" can never clear it.
            if (value.isEmpty()) {
                return
            }
            field = value
            refreshConfig()
        }

    /**
     * 通话录音的声道设置
     */
    var callRecordChannel: Int = 1
        set(value) {
            // Any Int is accepted and forwarded without range checks.
            field = value
            refreshConfig()
        }

    /**
     * LLM的自定义提示词
     */
    private var customPrompt: String? = null

    /**
     * 将ASR结果（和翻译结果）文本数据同步到连接的设备端
     */
    private var enableTextSyncToDevice: Boolean = false

    /**
     * 将ASR结果情感倾向同步到连接的设备端
     */
    private var enableEmotionSyncToDevice: Boolean = false

    /**
     * 耳机切换同步开关
     */
    private var enableEarbudsSwitchSync: Boolean = false // true 开启， false 关闭

    /**
     * This setter and the three below follow one pattern: store the value, then rebuild the
     * config. Before init the value is only stored, and the refreshConfig inside init applies it.
     */
    fun setCustomPrompt(customPrompt: String?) {
        this.customPrompt = customPrompt
        refreshConfig()
    }

    fun setEnableTextSyncToDevice(enableTextSyncToDevice: Boolean) {
        this.enableTextSyncToDevice = enableTextSyncToDevice
        refreshConfig()
    }

    fun setEnableEmotionSyncToDevice(enableEmotionSyncToDevice: Boolean) {
        this.enableEmotionSyncToDevice = enableEmotionSyncToDevice
        refreshConfig()
    }

    fun setEnableEarbudsSwitchSync(enableEarbudsSwitchSync: Boolean) {
        this.enableEarbudsSwitchSync = enableEarbudsSwitchSync
        refreshConfig()
    }

    /**
     * Builds a fresh GarneVoConfig from every stored setting, so each call sends the whole current
     * state rather than only the field that changed.
     */
    private fun refreshConfig(){
        if (context == null) {
            return
        }
        garneVoConfig = GarneVoConfig.Builder(context!!)
            .setDebugConfig(debugParam)
            .withDebug(logType == LogType.ALL)
            .setAppId(projectId)
            .setCustomPrompt(customPrompt)
            .enableTextSyncToDevice(enableTextSyncToDevice)
            .enableEmotionSyncToDevice(enableEmotionSyncToDevice)
            .enableEarbudsSwitchSync(enableEarbudsSwitchSync)
            .setCallRecordChannel(callRecordChannel)
            .build()
        // Inside init this runs before GarneVoSdk init, so the SDK receives this refreshConfig
        // call ahead of its own init.
        GarneVoSdk.getInstance().refreshConfig(garneVoConfig)
    }

    /**
     * 清理SDK缓存目录（cache 与 device）<br></br>
     */
    fun cleanCache() {
        showLog("清理缓存: cleanCache...")
        // Only the cache and device subfolders under startburstsdk_log are emptied; any other
        // entries in that folder are left in place.
        val baseDir = "${context?.getExternalFilesDir(null)}/startburstsdk_log/"
        val cacheDir = "$baseDir/cache/"
        val deviceAudioDir = "$baseDir/device/"
        FileUtils.deleteAllInDirectory(cacheDir)
        FileUtils.deleteAllInDirectory(deviceAudioDir)
        showLog("清理缓存: cleanCache 完成。")
    }

    /**
     * 查询用户是否鉴权
     *
     * @return true 已鉴权 false 未鉴权
     */
    fun hasAuthentication(): Boolean {
        // The answer comes from the SDK each time; nothing is cached here, unlike isAuthSuccess.
        return GarneVoSdk.getInstance().api.hasAuthentication()
    }

    /**
     * SDK初始化<br></br>
     * logType：日志开关<br></br>
     * logFilePath：日志文件存放路径<br></br>
     * iConnectionCallback：连接状态回调<br></br>
     */
    fun init(
        context: Context,
        logType: LogType = LogType.CLOSE,
        logFilePath: String,
        iConnectionCallback: IConnectionCallback?
    ) {
        // logType and context are overwritten even on a repeat call. The early return below then
        // skips LogUtil setup and the config rebuild, so a second init only changes these two
        // fields.
        this.logType = logType
        this.context = context
        if (isInitSDK) {
            showLog("init SDK: SDK 已经初始化，不需要重复操作。")
            return;
        }
        // This is a start mark; onIotConnected replaces it with the elapsed time.
        initCostTime = System.currentTimeMillis()
        LogUtil.init(context, logType, logFilePath)
        showLog("init SDK ...")
        showLog("SDK Version: V1.0.31")
        // This builds garneVoConfig before init needs it. It is also where values set before
        // init, such as projectId or customPrompt, are first applied.
        refreshConfig()
        // The Opus decoder is installed before init, so the SDK has it from its first use.
        GarneVoSdk.getInstance().setDecordOpus(MyOpusDecoder())
        GarneVoSdk.getInstance().init(garneVoConfig)
        // The caller's callback is wrapped so that each event is logged and authentication is
        // recorded before being passed on.
        GarneVoSdk.getInstance().api.setConnectionCallback(object : IConnectionCallback {
            override fun onIotConnected() {
                showLog("setConnectionCallback onIotConnected hasAuthentication = ${hasAuthentication()}")
                initCostTime = System.currentTimeMillis() - initCostTime
                authCostTime = System.currentTimeMillis() - authCostTime
                showLog("初始化耗时: $initCostTime 鉴权耗时: $authCostTime")
                // Once success is recorded, later onIotConnected events return before reaching the
                // caller. For example, the first connect with authentication sets the flag and
                // notifies the caller, while a reconnect is logged only. Without authentication
                // the caller is notified every time and the flag stays false; release clears it.
                if (isAuthSuccess) {
                    return
                }
                if (hasAuthentication()) {
                    showLog("============== 鉴权成功 ==============")
                    isAuthSuccess = true
                }
                iConnectionCallback?.onIotConnected()
            }

            override fun onAuthentication() {
                showLog("setConnectionCallback onAuthentication")
                iConnectionCallback?.onAuthentication()
            }

            override fun onIotConnectFailure(errorMsg: String?, errorCode: Int) {
                showLog("============== 断开连接 ==============")
                showLog("setConnectionCallback onIotConnectFailure errorCode:$errorCode errorMsg:$errorMsg")
                iConnectionCallback?.onIotConnectFailure(errorMsg, errorCode)
            }

            override fun onIotDisconnected() {
                showLog("setConnectionCallback onIotDisconnected")
                iConnectionCallback?.onIotDisconnected()
            }
        });
        // This is set last, after the callback is registered, so the guard above only blocks calls
        // that follow a completed setup.
        isInitSDK = true
    }

    fun initBtHandler(listener: OnBtInitStateListener?) {
        showLog("init initBt ...")
        // This starts the authentication timer that onIotConnected reads.
        authCostTime = System.currentTimeMillis()
        // The listener is wrapped in InitBtHandlerCallback before the SDK receives it.
        GarneVoSdk.getInstance().api.initBtHandler(InitBtHandlerCallback(listener))
    }

    /**
     * 打开 Opus 编解码日志输出<br></br>
     */
    fun openOpusOperateLog() {
        // Opus log lines are routed through showLog, so they end up in LogUtil under the same tag
        // as SDK messages.
        OpusOperate.setIsPrintLog(true, object : LogPrintListener {
            override fun onLogPrint(log: String) {
                showLog(log)
            }
        })
    }
    fun release() {
        isAuthSuccess = false
        showLog("释放sdk，release")
        // A running session is stopped through the SDK directly rather than through stopRecordAsr,
        // so isCorrectStopRecording is not set here.
        if (isRecording) {
            showLog("startRecordAsrAndTranslatePlay onRecordError ======= release stopDeviceRecord ========")
            GarneVoSdk.getInstance().api.stopRecordAsr()
            isRecording = false
        }
        WelmeDexDeviceOperate.release()
        WelmeDexCallRecordOperate.release()
        WelmeDexCallRecordAsrTranslateOperate.release()
        GarneVoSdk.getInstance().api.release()
    }

    /**
     * 设置是否开启说话人分离<br></br>
     * true 开启，false 关闭。<br></br>
     */
    fun setEnableSpeakerSeparate(enabled: Boolean) {
        showLog("setEnableSpeakerSeparate: $enabled")
        // The value goes straight to the SDK api rather than into a field, so refreshConfig does
        // not resend it.
        GarneVoSdk.getInstance().api.enableSpeakerSeparate(enabled)
    }

    /**
     * 设置是否开启大模型翻译<br></br>
     * true 开启，false 关闭。<br></br>
     */
    fun setLlmTranslate(enabled: Boolean) {
        showLog("setLlmTranslate: $enabled")
        // As with speaker separation, this is not kept in the config that refreshConfig builds.
        GarneVoSdk.getInstance().api.setLlmTranslate(enabled)
    }

    /**
     * 对Log日志的简单封装<br></br>
     */
    fun showLog(s: String) {
        // Every message is logged at error level under the AI_SDK tag; whether it is printed or
        // written out depends on how init set up LogUtil.
        LogUtil.e("AI_SDK", s)
    }

    /**
     * 设置调试参数
     */
    fun startDebugWithConfig(params: HashMap<String, String>) {
        // The caller's map is kept by reference, so changes made to it later are picked up by the
        // next refreshConfig.
        this.debugParam = params
        refreshConfig()
    }

    /**
     * 录音上传ASR并流式输出译音 <br></br>
     *
     * @param isStereo 是否双声道<br></br>
     * @param fromLanguageType 说话的语言类型<br></br>
     * @param toLanguageType 要翻译到的目标语言类型<br></br>
     * @param playTts 是否播放TTS<br></br>
     * @param tTsFormat TTS音频数据格式<br></br>
     * @param tTsType TTS播放音频管道<br></br>
     * @param ttsSpeaker TTS发音人<br></br>
     * @param speed TTS的播放语速，默认为1.0<br></br>
     * @param asrTranslateCallback 流式输出的字段及其他返回<br></br>
     */
    fun startRecordAsrAndTranslatePlay(
        isStereo: Boolean,
        fromLanguageType: LanguageType,
        toLanguageType: LanguageType,
        playTts: Boolean,
        tTsFormat: TTsFormat,
        tTsType: TTsType,
        ttsSpeaker: String,
        speed: Float = 1.0f,
        asrTranslateCallback: AsrTranslateCallback?
    ) {
        // Only one session may run; a second start is logged and dropped, and the callback is
        // never called.
        if (isRecording) {
            showLog("WelmeDexDeviceOperate startRecordAsrAndTranslatePlay isRecording = $isRecording 不能重复开启录音，请先关闭录音再重试。")
            return
        }
        // 开启录音前重置状态
        currentRtsIndex = 0
        currentTrtIndex = 0
        // The flag is raised before the SDK call, so even a session still starting blocks another.
        // It is cleared by onFileSaved, by error 1001 and by release.
        isRecording = true
        isCorrectStopRecording = false
        // An empty sid marks that no sentence is open yet.
        currentRtsSid = ""
        showLog("startRecordAsrAndTranslatePlay ...")
        GarneVoSdk.getInstance().api.startRecordAsr(
            isStereo,
            fromLanguageType,
            toLanguageType,
            playTts,
            tTsFormat,
            tTsType,
            ttsSpeaker,
            speed,
            object : IAsrCallback {
                // A single Gson per session, used only to log speaker results.
                val gson: Gson = Gson()

                override fun onSpeakerResult(res: AsrRes?) {
                    showLog("onSpeakerResult: ${gson.toJson(res)}")
                }

                override fun onIntensityData(channel: Int, data: Array<FloatArray>?) {
                    if (asrTranslateCallback != null) {
                        asrTranslateCallback.onIntensityData(channel, data)
                    }
                }

                // Turns SDK results into numbered sentences. Trace: partial sid "a" is sent with
                // index 0; definite "a" is sent with index 0, then the index becomes 1 and the sid
                // is cleared; partial "b" then takes index 1 without a further increment.
                override fun onRecognizeText(res: AsrRes?) {
                    if (res == null) {
                        return
                    }
                    val sid: String? = res.requestId
                    // 首次回调时 currentSid 为空，赋值为当前 sid
                    if (currentRtsSid.isNullOrEmpty()) {
                        currentRtsSid = sid
                    }
                    // sid 与 currentSid 不一致，代表是新的一句，index 递增
                    if (!currentRtsSid.equals(sid)) {
                        currentRtsSid = sid
                        currentRtsIndex += 1
                        currentTrtIndex = currentRtsIndex
                    }
                    showLog("startRecordAsrAndTranslatePlay onRecognizeText sid = $sid currentIndex = $currentRtsIndex  ${res.textResult}")
                    if (asrTranslateCallback != null) {
                        // [res.isDefinite] 为 true ，代表本句结束，index不一样
                        asrTranslateCallback.onRecognizeText(
                            AsrTranslateData(
                                isDefinite = res.isDefinite,
                                index = currentRtsIndex,
                                text = res.textResult
                            )
                        )
                    }
                    // Advancing only after sending keeps the definite result on the same index as
                    // its partials.
                    if (res.isDefinite) {
                        currentRtsIndex += 1
                    }
                    // Clearing the sid after a definite result lets the next sid open a sentence
                    // without a second increment.
                    currentRtsSid = if (res.isDefinite) "" else sid

                }

                // Translations are numbered by the local counter; the SDK's definiteIndex is only
                // logged.
                override fun onTranslateText(res: AsrRes?) {
                    if (res == null || res.translateResult == null) {
                        return
                    }
                    val index: Int? = res.translateResult?.definiteIndex
                    val sid: String? = res.requestId

                    showLog("startRecordAsrAndTranslatePlay onTranslateText sid = $sid index = $index currentIndex = $currentTrtIndex isDefinite = ${res.translateResult.isDefinite}  ${res.translateResult.text}")
                    if (asrTranslateCallback != null) {
                        asrTranslateCallback.onTranslateText(
                            AsrTranslateData(
                                isDefinite = res.translateResult?.isDefinite,
                                index = currentTrtIndex,
                                text = res.translateResult.text
                            )
                        )
                    }
                    // [res.isDefinite] 为 true ，代表本句结束，index不一样
                    if (res.translateResult.isDefinite == true) {
                        // The next translation therefore moves to the next sentence; if
                        // recognition has moved on through a new sid, the sync in onRecognizeText
                        // overrides this value.
                        currentTrtIndex += 1
                    }
                }

                override fun onTtsResult(translateIndex: Int, data: ByteArray?) {
                    showLog("startRecordAsrAndTranslatePlay translateIndex = $translateIndex SampleRate = 16000 onTtsResult 数据长度：${data?.size}")
                    if (asrTranslateCallback != null) {
                        asrTranslateCallback.onTtsResult(translateIndex, data = data)
                    }
                }

                override fun onRecordError(errorCode: Int, errorMsg: String?) {
                    showLog("startRecordAsrAndTranslatePlay onRecordError code:$errorMsg errorMsg:$errorCode")

                    // Codes 1002 and 1003 reach the caller as 9999. Code 1001 is passed on
                    // unchanged and ends the session here. Codes 1099 and 30004 only ask the SDK
                    // to stop recording and say nothing to the caller. Any other code is ignored.
                    when (errorCode) {
                        1002,
                        1003 -> {
                            asrTranslateCallback?.onRecordError(
                                9999,
                                errorMsg
                            )
                        }

                        1001 -> {
                            asrTranslateCallback?.onRecordError(errorCode, errorMsg)
                            isRecording = false
                            // These call this callback's own handlers, so the caller receives a
                            // stop (reported as passive unless stopRecordAsr set the flag) and a
                            // null file path.
                            onStop(null)
                            onFileSaved(null)
                        }

                        1099, 30004 -> {
                            showLog("startRecordAsrAndTranslatePlay onRecordError ======= stopDeviceRecord ========")
                            GarneVoSdk.getInstance().api.stopRecordAsr()
                        }

                        else -> {
                            // 其他错误不处理
                        }
                    }
                }

                // The saved-file event ends the session locally by clearing isRecording, after the
                // caller has been told.
                override fun onFileSaved(path: String?) {
                    showLog("startRecordAsrAndTranslatePlay onFileSaved $path")
                    if (asrTranslateCallback != null) {
                        asrTranslateCallback.onFileSaved(path)
                    }
                    isRecording = false
                }

                override fun onStop(reason: String?) {
                    showLog("startRecordAsrAndTranslatePlay onStop: $reason")
                    // isCorrectStopRecording 为 true 代表由 stopRecordAsr 主动停止，否则为被动关闭
                    if (isCorrectStopRecording) {
                        asrTranslateCallback?.onStop(reason = reason)
                    } else {
                        asrTranslateCallback?.onStop(CloseRecordingState.PASSIVELY_CLOSE_RECORDING, reason)
                    }
                }

                override fun onVoiceRecord(data: ByteArray?) {
                }

                // The stereo handlers are empty, so stereo results are not forwarded by this
                // method even when isStereo is true.
                override fun onStereoRecognizeText(channel: Int, res: AsrRes?) {
                }

                override fun onStereoSpeakerResult(channel: Int, res: AsrRes?) {

                }

                override fun onStereoTranslateText(channel: Int, res: AsrRes?) {
                }

                override fun onStereoTtsResult(channel: Int, index: Int, data: ByteArray?) {
                }

                override fun onLastPackage() {
                    // The last package maps to onCompleted, which is separate from onStop and
                    // onFileSaved.
                    asrTranslateCallback?.onCompleted()
                }

                override fun onClose() {
                    showLog("startRecordAsrAndTranslatePlay onClose()")
                }
            })
    }

    /**
     * 主动停止录音asr <br></br>
     *
     */
    fun stopRecordAsr() {
        // The flag is set before the SDK is asked to stop, so the onStop that follows reports an
        // active stop; the next session start resets it.
        isCorrectStopRecording = true
        GarneVoSdk.getInstance().api.stopRecordAsr()
        showLog("stopRecordAsr ...")
    }


}
