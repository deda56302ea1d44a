/*
 * Connects the SDK audio recorder to the VoiceChatWs socket singleton for one voice-chat session
 * at a time. startVoiceChat reads feature flags, registers an internal socket callback and starts
 * recording. Once the recorder reports it has started, VAD transitions open a dialog on the
 * socket, replay buffered pre-speech audio, stream live chunks and queue stop messages. A
 * main-looper Handler runs stop, end and idle-timeout teardown, and socket callbacks and TTS
 * playback events cancel or re-arm those timers. Text and image uploads reuse the same dialog and
 * are wrapped in marker bytes before sending.
 */
package com.pellanex.sdk.business

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import util.Logger
import logging.StarBurstSdk
import com.pellanex.sdk.api.ISpeakerListCallback
import com.pellanex.sdk.api.IVoiceChatCallback
import com.pellanex.sdk.api.IVoiceChatManager
import com.pellanex.sdk.core.feature.TcFeatureManager
import com.pellanex.sdk.core.model.VoiceChatIntent
import com.pellanex.sdk.core.recorder.BaseAudioRecorder
import com.pellanex.sdk.core.recorder.IBaseAudioRecorder
import com.pellanex.sdk.core.recorder.StarburstAudioRecorder
import com.pellanex.sdk.core.voicechat.VoiceChatBtDataManager
import com.pellanex.sdk.core.voicechat.VoiceChatWs
import com.pellanex.sdk.req.VcSpeaker
import java.util.concurrent.CopyOnWriteArrayList

/**
 * VoiceChat 业务管理类（单例）
 * 封装 VoiceChatWs，提供面向外部的 VoiceChat 统一入口。
 * 通过 getInstance(Context) 获取实例。
 *
 * 录音：
 * 1. VAD 检测到说话后发送 start 指令。
 * 2. VAD 检测到停止说话后发送停止指令。
 */
class VoiceChatManager private constructor(private val appContext: Context) : IVoiceChatManager {

    /**
     * Callers register these callbacks, and each one is also registered on VoiceChatWs. The
     * copy-on-write list lets notifyError and notifyStateChange iterate while callers add or
     * remove callbacks.
     */
    private val voiceChatCallbacks =
        CopyOnWriteArrayList<IVoiceChatCallback>()

    /** 是否等待本轮图片发送完成 */
    private var isWaitCurrentImageSend: Boolean = false

    /** 外部设置的多轮开关覆盖值，为 null 时默认开启 */
    @Volatile
    private var multiTurnOverride: Boolean? = null

    /** 实际是否在多轮模式（关闭时 VAD 结束后停止录音） */
    @Volatile
    private var isMultiTurnEnabled = true

    /** 特性开关：是否在 TTS 播放中允许打断 / VAD 唤醒 */
    @Volatile
    private var isInterruptEnabled: Boolean = true

    /** 特性开关：是否允许视觉多模态对话 */
    @Volatile
    private var isVisionChatEnabled: Boolean = true

    /** 当前对话类型：start 或 multi_start */
    private var dialogRequestType: String = DIALOG_REQUEST_TYPE_START

    /** TTS 是否正在播放，用于 VAD 打断判定 */
    @Volatile
    private var isTtsPlaying: Boolean = false
    /**
     * True from the moment a dialog start is sent until MSG_STOP or MSG_END clears it. It decides
     * whether recorder audio is streamed or buffered, whether VAD opens a new dialog, and whether
     * startVoiceChat rejects the call with 1001.
     */
    private var isAsrStarted: Boolean = false

    /** 预 VAD 环形缓冲：保留 VAD 触发前的音频 */
    private val preVadCacheBuffer = ArrayDeque<ByteArray>(PRE_VAD_AUDIO_CACHE_SIZE)
    /**
     * Incremented just before every socket start, so the first dialog is 1 and each later one gets
     * the next number. The value is also what MSG_END reports with the "over" state.
     */
    private var dialogId: Int = 0

    /**
     * Forwards each device call to the VoiceChatBtDataManager singleton. The TTS sync calls map to
     * startPlayAudio and stopPlayAudio with the same dialogId.
     */
    private val bluetoothDeviceController: IVoiceChatManager.IBluetoothDeviceController =
        object : IVoiceChatManager.IBluetoothDeviceController {
            override fun setStopNeedInterrupt(need: Boolean) {
                VoiceChatBtDataManager.getInstance().setStopNeedInterrupt(need)
            }

            override fun startVoiceChat() {
                VoiceChatBtDataManager.getInstance().startVoiceChat()
            }

            override fun stopVoiceChat(dialogId: Int) {
                VoiceChatBtDataManager.getInstance().stopVoiceChat(dialogId)
            }

            override fun syncPlayTtsToDevice(dialogId: Int) {
                VoiceChatBtDataManager.getInstance().startPlayAudio(dialogId)
            }

            override fun syncStopPlayTtsToDevice(dialogId: Int) {
                VoiceChatBtDataManager.getInstance().stopPlayAudio(dialogId)
            }
        }

    /**
     * Created lazily on the main looper, so every message below runs on the main thread in the
     * order it was posted.
     */
    private val mHandler: Handler by lazy {
        Handler(Looper.getMainLooper(), Handler.Callback { msg ->
            when (msg.what) {
                // Ends the socket dialog, but only once no image announced through
                // prepareUploadImage is still pending.
                MSG_STOP -> {
                    Logger.i(
                        TAG,
                        "mHandler -> MSG_STOP isSendingImage ->$isWaitCurrentImageSend"
                    )
                    if (!isWaitCurrentImageSend) {
                        isAsrStarted = false
                        VoiceChatWs.getInstance().stop()
                    } else {
                        // 本轮还有图片未发送保证不了 vc end 一定在 image end 之后，因此等待 image 结束发送完，再发送 vc end 指令。
                        // 每 1000ms 重新检查一次
                        if (isAsrStarted) {
                            // The retry repeats only while a dialog is open. If MSG_END clears
                            // isAsrStarted first, the chain ends and no socket stop is sent from
                            // here.
                            mHandler.sendEmptyMessageDelayed(MSG_STOP, 1000)
                        }
                    }
                }
                // Shared teardown for an explicit end and for 10 s of inactivity. It stops the
                // recorder, drops all of its listeners, reports "over" for the current dialogId
                // and clears isAsrStarted, so the next VAD start opens a new dialog.
                MSG_END, MSG_IDLE_TIMEOUT -> {
                    val str = msg.obj
                    val eventName = if (msg.what == MSG_IDLE_TIMEOUT) "MSG_IDLE_TIMEOUT" else "MSG_END"

                    Logger.i(TAG, "Received from Sender: $str, what = $eventName")

                    StarBurstSdk.getInstance().getAudioRecorder()?.stopRecording()
                    StarBurstSdk.getInstance().getAudioRecorder()?.clearListeners()
                    notifyStateChange(dialogId, "over")
                    isAsrStarted = false
                }
            }
            true
        })
    }
    /**
     * Registered on the socket by startVoiceChat. It ends the session on socket errors and cancels
     * the idle timeout whenever the server sends ASR text, a response or speech.
     */
    private val localVoiceChatCallback = object : IVoiceChatCallback {
        override fun onError(code: Int, msg: String?) {
            // These two codes are ignored completely: recording continues and no end is queued.
            if (code == 6400 || code == 6201) {
                return
            }
            StarBurstSdk.getInstance().getAudioRecorder()?.stopRecording()
            // Pending timeout and end messages are removed first, so only the end queued below
            // runs the teardown.
            mHandler.removeMessages(MSG_IDLE_TIMEOUT)
            mHandler.removeMessages(MSG_END)

            val msgNew = Message.obtain()
            msgNew.obj = "onError"
            msgNew.what = MSG_END
            mHandler.sendMessage(msgNew)
        }

        override fun onAudioFileSave(path: String?) {
        }

        override fun onAsr(dialogId: Int, current: Boolean, text: String?) {
            // Cancels the timeout without re-arming it. The next streamed audio chunk or
            // audioPlayEnd starts a new 10 s timer.
            mHandler.removeMessages(MSG_IDLE_TIMEOUT)
        }

        override fun onIntent(intent: VoiceChatIntent?, dialogId: Int, raw: String?) {
        }

        override fun onTtsSampleRate(dialogId: Int, sampleRate: Int) {
        }

        override fun onResponse(dialogId: Int, current: Boolean, text: String?) {
            mHandler.removeMessages(MSG_IDLE_TIMEOUT)
        }

        override fun onOpen() {}

        override fun onSpeech(index: Int, dialogId: Int, sampleRate: Int, audioData: ByteArray?) {
            mHandler.removeMessages(MSG_IDLE_TIMEOUT)
        }

        override fun onStateChange(state: String?) {
        }
    }
    /**
     * Passed to startRecording. onStarted attaches the audio and VAD listeners using the format,
     * codec and package sizes the recorder reports, and onStopped and onError detach them.
     */
    private val voiceChatRecorderStateListener = object : IBaseAudioRecorder.RecorderStateListener {
        override fun onStopped() {
            StarBurstSdk.getInstance().getAudioRecorder()?.removeOnAudioDataFiredListener(audioListener)
            StarBurstSdk.getInstance().getAudioRecorder()?.setOnVadStateChangeListener(null)
        }

        override fun onError(message: String) {
            StarBurstSdk.getInstance().getAudioRecorder()?.removeOnAudioDataFiredListener(audioListener)

            Logger.i(TAG, "(startVoiceChat)error start: $message")
            // Uses the same code 1000 that startVoiceChat uses for a missing recorder.
            notifyError(1000, "audioRecoder error： $message")
        }

        override fun onStarted(
            format: String,
            codec: String,
            opusInputPackageSize: Int,
            opusOutputPackageSize: Int
        ) {
            Logger.i(TAG, "VoiceChatManager startVoiceChat onStarted")
            StarBurstSdk.getInstance().getAudioRecorder()?.addOnAudioDataFiredListener(audioListener)
            StarBurstSdk.getInstance().getAudioRecorder()?.setOnVadStateChangeListener(object :
                BaseAudioRecorder.VadStateChangeListener {
                override fun onVadStateChange(isVadStarted: Boolean) {
                    Logger.i(
                        TAG,
                        "onVadStateChange isVadStarted -> $isVadStarted, " +
                                " isAsrStarted -> $isAsrStarted," +
                                " preVadCacheBuffer.isNotEmpty() -> ${preVadCacheBuffer.isNotEmpty()}"
                    )
                    // Speech onset. With interrupt disabled and TTS playing, the event is dropped,
                    // and audio keeps going into the pre-VAD buffer.
                    if (isVadStarted) {
                        // TTS 播放中且 interrupt 关闭：忽略 VAD 唤醒，避免打断播放
                        if (!isInterruptEnabled && isTtsPlaying) {
                            Logger.i(
                                TAG,
                                "VAD suppressed while TTS playing (feature_interrupt_chat=false)"
                            )
                            return
                        }
                        // Only the first speech onset opens a dialog. Later onsets while a dialog
                        // is open change nothing.
                        if (isAsrStarted == false) {
                            dialogId++
                            // 发送 start
                            VoiceChatWs.getInstance().start(
                                dialogId,
                                format,
                                codec,
                                opusInputPackageSize,
                                opusOutputPackageSize,
                                dialogRequestType
                            )
                            // 补发预 VAD 环形缓冲中的音频，消除语音起始截断
                            synchronized(preVadCacheBuffer) {
                                // The buffer is drained under its lock after start is sent, so the
                                // server receives the audio that came before VAD fired.
                                while (preVadCacheBuffer.isNotEmpty()) {
                                    VoiceChatWs.getInstance()
                                        .data(preVadCacheBuffer.removeFirst())
                                }
                            }
                            // Set only after the drain, so the socket gets the replayed chunks
                            // before any live ones.
                            isAsrStarted = true
                        }
                    } else if (isAsrStarted == true) {
                        // vad检测停止说话：
                        // 1. 开启多轮，不用停止录音
                        // 2. 不支持多轮，停止录音。
                        mHandler.sendEmptyMessage(MSG_STOP)
                        // In single-turn mode the VAD listener is detached before recording stops,
                        // so no further transitions arrive. Any exception from the recorder is
                        // swallowed.
                        if (!isMultiTurnEnabled) {
                            try {
                                StarBurstSdk.getInstance().getAudioRecorder()?.setOnVadStateChangeListener(null)
                                StarBurstSdk.getInstance().getAudioRecorder()?.stopRecording()
                            } catch (t: Throwable) {
                            }
                        }
                    }
                }
            })
        }

        override fun onFileSaved(path: String) {
            Logger.i(TAG, "onFileSaved: $path")
        }

        // While a dialog is open, each chunk is streamed and re-arms the 10 s idle timeout (1000 *
        // 10L = 10000 ms). Otherwise the chunk goes into the pre-VAD ring buffer.
        private val audioListener: BaseAudioRecorder.AudioDataFiredListener =
            object : BaseAudioRecorder.AudioDataFiredListener {
                override fun onAudioDataFired(data: ByteArray) {
                    if (isAsrStarted) {
                        VoiceChatWs.getInstance().data(data)
                        mHandler.removeMessages(MSG_IDLE_TIMEOUT)
                        mHandler.sendEmptyMessageDelayed(
                            MSG_IDLE_TIMEOUT,
                            1000 * 10L
                        )
                    } else {
                        synchronized(preVadCacheBuffer) {
                            // Holds at most PRE_VAD_AUDIO_CACHE_SIZE chunks: when the 25th
                            // arrives, the oldest is evicted. Chunks are copied, so later writes
                            // to the recorder's array do not change buffered audio.
                            if (preVadCacheBuffer.size >= PRE_VAD_AUDIO_CACHE_SIZE) {
                                preVadCacheBuffer.removeFirst()
                            }
                            preVadCacheBuffer.addLast(data.copyOf())
                        }
                    }
                }
            }

    }



    /**
     * Same as the three-argument form with isNeedFinishSession = false, so no MSG_END is queued.
     */
    override fun recognizeImageByText(query: String, bytes: ByteArray) {
        recognizeImageByText(query, bytes, false)
    }

    override fun recognizeImageByText(query: String, bytes: ByteArray, isNeedFinishSession: Boolean) {
        // When the caller wants the session finished and a dialog is already open, that dialog is
        // ended first.
        if (isAsrStarted == true && isNeedFinishSession) {
            stopVoiceChat()
            // stopVoiceChat ended the socket's session: the text and image below open a new one
            isAsrStarted = false
        }
        VoiceChatWs.getInstance().ensureInitialized()
        // Text is sent before the image. Each send calls ensureBinarySessionStarted, but only the
        // first one opens a dialog.
        fireTextData(query)
        fireImageData(bytes)

        // fireImageData has already cleared the wait flag, so this stop goes to the socket unless
        // prepareUploadImage is called again before the message runs.
        mHandler.sendEmptyMessage(MSG_STOP)
        // Queued after MSG_STOP, so the stop is handled before recording ends and "over" is
        // reported.
        if (isNeedFinishSession) {
            val msg = Message.obtain()
            msg.obj = "recognizeImageByText"
            msg.what = MSG_END
            mHandler.sendMessage(msg)
        }
    }

    private fun fireTextData(text: String) {
        ensureBinarySessionStarted()
        val speechCallbackAdapter =
            prepareTextDataForUpload(text.toByteArray(Charsets.UTF_8))
        Logger.i(
            TAG,
            "start send text: $text data"
        )
        VoiceChatWs.getInstance().firePayloadData(speechCallbackAdapter)
        Logger.i(
            TAG,
            "start send text:$text end"
        )
    }

    /**
     * Opens a dialog with "raw" format and codec and zero package sizes when none is open. The
     * flag is set first, so a second upload reuses the same dialog.
     */
    private fun ensureBinarySessionStarted() {
        if (isAsrStarted == false) {
            isAsrStarted = true
            dialogId++
            VoiceChatWs.getInstance().start(
                dialogId,
                "raw",
                "raw",
                0,
                0,
                dialogRequestType
            )
        }
    }

    /**
     * Reaches only the externally registered callbacks, never localVoiceChatCallback.
     */
    private fun notifyError(errorCode: Int, errorMsg: String) {
        for (callback in voiceChatCallbacks) {
            callback.onError(errorCode, errorMsg)
        }
    }

    private fun notifyStateChange(dialogId: Int, status: String) {
        for (callback in voiceChatCallbacks) {
            callback.onStateChange(dialogId, status)
        }
    }

    /**
     * Frame layout: the "IMAGE" marker, three fixed bytes, the image, then the "IMAGEEND" marker.
     * A 100-byte image becomes 5 + 3 + 100 + 8 = 116 bytes.
     */
    private fun prepareImageDataForUpload(image: ByteArray): ByteArray {
        val startFlag = "IMAGE".toByteArray(Charsets.UTF_8)
        val finishFlag = "IMAGEEND".toByteArray(Charsets.UTF_8)
        return startFlag.plus(
            byteArrayOf(0x1, 0x1, 0x0)
        ).plus(image).plus(finishFlag)
    }

    /**
     * Frame layout: the "TEXT" marker, four fixed bytes, then the UTF-8 text, with no end marker.
     * "hi" becomes 4 + 4 + 2 = 10 bytes.
     */
    private fun prepareTextDataForUpload(text: ByteArray): ByteArray {
        val type = byteArrayOf(0x0, 0x0, 0x0, 0x0)
        val startFlag = "TEXT".toByteArray(Charsets.UTF_8)
        return startFlag.plus(type).plus(text)
    }

    /**
     * Arms a 10 s idle timeout once TTS ends. Without any speech, response or streamed audio
     * before then, MSG_IDLE_TIMEOUT ends the session.
     */
    override fun audioPlayEnd() {
        Logger.i(TAG, "audioPlayEnd")
        isTtsPlaying = false
        mHandler.removeMessages(MSG_IDLE_TIMEOUT)

        val msg = Message.obtain()
        msg.obj = "audioPlayEnd"
        msg.what = MSG_IDLE_TIMEOUT
        mHandler.sendMessageDelayed(msg, 10000L)
    }

    /**
     * Cancels the idle timer for the whole playback. isTtsPlaying also feeds the VAD suppression
     * check.
     */
    override fun audioPlayStart() {
        Logger.i(TAG, "audioPlayStart")
        isTtsPlaying = true
        mHandler.removeMessages(MSG_IDLE_TIMEOUT)
    }

    /**
     * Clears the image-wait flag only after firePayloadData returns, so a deferred MSG_STOP sends
     * its stop on its next 1000 ms check.
     */
    override fun fireImageData(bytes: ByteArray) {
        ensureBinarySessionStarted()
        val speechCallbackAdapter = prepareImageDataForUpload(bytes)
        Logger.i(TAG, "start send image data")
        VoiceChatWs.getInstance().firePayloadData(speechCallbackAdapter)
        isWaitCurrentImageSend = false
        Logger.i(TAG, "start send image end")
    }

    override val bluetoothDeviceHandler: IVoiceChatManager.IBluetoothDeviceController
        get() = bluetoothDeviceController

    override fun getVcSpeakerList(callback: ISpeakerListCallback?) {
        VoiceChatWs.getInstance().getSpeakerList(callback)
    }

    /**
     * Cancels the idle timer and interrupts on the socket. isAsrStarted and recording are left
     * unchanged.
     */
    override fun interrupt() {
        Logger.i(TAG, "interrupt")
        mHandler.removeMessages(MSG_IDLE_TIMEOUT)
        VoiceChatWs.getInstance().interrupt()
    }

    /**
     * Makes MSG_STOP keep deferring the socket stop until fireImageData runs.
     */
    override fun prepareUploadImage() {
        Logger.i(TAG, "prepareUploadImage")
        isWaitCurrentImageSend = true
    }

    /**
     * 释放 VoiceChatManager 中创建的资源：清理内部回调、状态和缓冲区，并释放 VoiceChatWs。
     */
    fun release() {
        // 停止录音并移除本管理器挂在录音器上的监听
        StarBurstSdk.getInstance().getAudioRecorder()?.setOnVadStateChangeListener(null)
        // Passing null to removeCallbacksAndMessages below clears every queued stop, end and
        // timeout message.
        StarBurstSdk.getInstance().getAudioRecorder()?.stopRecording()
        StarBurstSdk.getInstance().getAudioRecorder()?.clearListeners()

        // 清理本管理器注册的回调
        for (callback in voiceChatCallbacks) {
            // Each external callback is also removed from the socket, because setVoiceChatCallback
            // registered it there.
            VoiceChatWs.getInstance().removeVoiceChatCallback(callback)
        }
        voiceChatCallbacks.clear()

        // 清理内部状态
        isAsrStarted = false
        isWaitCurrentImageSend = false
        dialogRequestType = DIALOG_REQUEST_TYPE_START
        preVadCacheBuffer.clear()

        // 清理 Handler 消息
        mHandler.removeCallbacksAndMessages(null)

        // 移除本地回调注册
        VoiceChatWs.getInstance().removeVoiceChatCallback(localVoiceChatCallback)

        // 释放 VoiceChatWs 资源
        VoiceChatWs.getInstance().release()
    }

    /**
     * Removes the callback from both places setVoiceChatCallback added it.
     */
    override fun removeVoiceChatCallback(voiceChatCallback: IVoiceChatCallback) {
        voiceChatCallbacks.remove(voiceChatCallback)
        VoiceChatWs.getInstance().removeVoiceChatCallback(voiceChatCallback)
    }

    override fun requestByText(text: String?, needTts: Boolean) {
        VoiceChatWs.getInstance().requestByText(text, needTts)
    }

    /**
     * 覆盖多轮对话开关，startVoiceChat 时与特性开关共同决定是否多轮。
     * @param enabled true=多轮，false=单轮
     */
    override fun setMultiTurnEnabled(enabled: Boolean) {
        // Changes the mode at once. The next startVoiceChat recomputes it together with the
        // multi-turn feature flag.
        multiTurnOverride = enabled
        isMultiTurnEnabled = enabled
        Logger.i(TAG, "setMultiTurnEnabled -> $enabled")
    }

    override fun setTtsSpeed(speed: Float) {
        VoiceChatWs.getInstance().setTtsSpeed(speed)
    }

    override fun setVcSpeaker(vcSpeaker: VcSpeaker?) {
        VoiceChatWs.getInstance().setVcSpeaker(vcSpeaker)
    }

    override fun setVoiceChatCallback(voiceChatCallback: IVoiceChatCallback) {
        // A repeated registration is not added to the list again. On the socket it is removed and
        // added back, so it stays registered once there.
        if (!voiceChatCallbacks.contains(voiceChatCallback)) {
            voiceChatCallbacks.add(voiceChatCallback)
        } else {
            VoiceChatWs.getInstance().removeVoiceChatCallback(voiceChatCallback)
        }
        VoiceChatWs.getInstance().addVoiceChatCallback(voiceChatCallback)
    }

    /**
     * Multi-turn example: flag off and override true gives single turn; flag on and override null
     * gives multi-turn.
     */
    override fun startVoiceChat() {
        // 特性开关关闭时强制单轮；开关开启时由 multiTurnOverride 决定，未设置时默认多轮
        isMultiTurnEnabled =
            TcFeatureManager.getInstance().checkFeature("feature_multi_turn_chat")
                .isAllowed() && (multiTurnOverride ?: true)
        isInterruptEnabled = TcFeatureManager.getInstance()
            .checkFeature("feature_interrupt_chat").isAllowed()
        isVisionChatEnabled = TcFeatureManager.getInstance()
            .checkFeature("feature_vision_chat").isAllowed()
        // 视觉开关关闭时强制降级为 start；开关开启时保持当前外部配置（由 useMultiModalDialogType 设置）
        if (!isVisionChatEnabled) {
            dialogRequestType = DIALOG_REQUEST_TYPE_START
        }
        // Only a StarburstAudioRecorder is asked for the PCM file callback, and only in
        // single-turn mode. Any failure is ignored.
        try {
            (StarBurstSdk.getInstance().getAudioRecorder() as? StarburstAudioRecorder)
                ?.setPreferPcmFileCallback(!isMultiTurnEnabled)
        } catch (e: Throwable) {
        }

        // Checks run in this order: authentication (-1002), then recorder presence (1000), then an
        // open dialog (1001). Only when all pass does recording start.
        if (StarBurstSdk.getInstance().getStarBurstClientApi().hasAuthentication() == false) {
            Logger.i(TAG, "startVoiceChat: 未鉴权")
            notifyError(-1002, "未鉴权，请先鉴权")
        } else if (StarBurstSdk.getInstance().getAudioRecorder() == null) {
            Logger.i(TAG, "startVoiceChat: AudioRecoder 为空")
            notifyError(1000, "AudioRecoder 为空，请先初始化")
        } else if (isAsrStarted == false) {
            // 先移除再添加，避免本地回调重复注册
            VoiceChatWs.getInstance().removeVoiceChatCallback(localVoiceChatCallback)
            VoiceChatWs.getInstance().addVoiceChatCallback(localVoiceChatCallback)
            if (!VoiceChatWs.getInstance().isOpen) {
                VoiceChatWs.getInstance().ensureInitialized()
            }
            // 通过 SDK 的录音器收音并发送。
            StarBurstSdk.getInstance().getAudioRecorder()
                ?.startRecording(voiceChatRecorderStateListener,"conversation")
        } else {
            Logger.i(TAG, "VoiceChatWs is starting...")
            notifyError(1001, "VoiceChat is starting")
        }
    }

    /**
     * Ends the socket dialog only. Recording and isAsrStarted stay as they are until a handler
     * message changes them.
     */
    override fun stop() {
        Logger.i(TAG, "stop")
        mHandler.removeMessages(MSG_IDLE_TIMEOUT)
        VoiceChatWs.getInstance().stop()
    }

    /**
     * The MSG_END teardown runs later on the main thread, after stop() has already gone to the
     * socket.
     */
    override fun stopVoiceChat() {
        stop()
        // 主动停止后也发送 MSG_END，结束录音并通知 over
        Logger.i(TAG, "stopVoiceChat")
        val msg = Message.obtain()
        msg.obj = "stopVoiceChat"
        msg.what = MSG_END
        mHandler.sendMessage(msg)
    }

    override fun useDefaultDialogType() {
        dialogRequestType = DIALOG_REQUEST_TYPE_START
        Logger.i(TAG, "useDefaultDialogType -> $dialogRequestType")
    }

    /**
     * Picks multi_start only if the vision flag allows it now. startVoiceChat checks again and
     * falls back to start when the flag is off.
     */
    override fun useMultiModalDialogType() {
        isVisionChatEnabled = TcFeatureManager.getInstance()
            .checkFeature("feature_vision_chat").isAllowed()
        dialogRequestType = if (isVisionChatEnabled) "multi_start" else DIALOG_REQUEST_TYPE_START
        Logger.i(
            TAG,
            "useMultiModalDialogType -> $dialogRequestType (visionEnabled=$isVisionChatEnabled)"
        )
    }

    companion object {
        private const val TAG = "VoiceChatManager"

        @Volatile
        private var instance: VoiceChatManager? = null

        /**
         * 获取 VoiceChatManager 单例
         * @param context 上下文（调用方需保证非 null，内部会自动使用 ApplicationContext）
         */
        @JvmStatic
        fun getInstance(context: Context): VoiceChatManager {
            // Double-checked locking on the volatile field. Only the first caller's context is
            // used, and later contexts are ignored.
            return instance ?: synchronized(this) {
                instance ?: VoiceChatManager(context.applicationContext).also { instance = it }
            }
        }

        /**
         * Message codes handled by mHandler; MSG_IDLE_TIMEOUT shares the MSG_END teardown.
         */
        private const val MSG_STOP = 103
        private const val MSG_END = 104
        private const val MSG_PLAY_AUDIO = 105
        private const val MSG_IDLE_TIMEOUT = 106
        /**
         * A count of buffered recorder chunks, not bytes or milliseconds.
         */
        private const val PRE_VAD_AUDIO_CACHE_SIZE = 24
        private const val DIALOG_REQUEST_TYPE_START = "start"
        private const val DIALOG_REQUEST_TYPE_MULTI_START = "multi_start"
    }
}
