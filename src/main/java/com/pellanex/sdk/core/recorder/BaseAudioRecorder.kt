/*
 * Provides the shared recorder state and event fan-out that concrete recorders build on.
 * Subclasses override startRecording, stopRecording and isRecording, then call the notify methods
 * and fireAudioData to pass each event to every registered listener. Listeners sit in
 * copy-on-write sets, so registration can happen while events are being delivered. The
 * two-argument startRecording stores the scenario and then hands off to the one-argument form.
 */
package com.pellanex.sdk.core.recorder

import java.util.concurrent.CopyOnWriteArraySet

/**
 * 音频录制器基类。
 *
 * 成员 [recordingScenario] / [recordingType] 可能被多线程并发读写，因此用 @Volatile 保证可见性。
 */
open class BaseAudioRecorder : IBaseAudioRecorder {

    /**
     * Read only by shouldForceUseSco, which needs both this and isForceUseSco to be true.
     */
    var isRecoderFromEarphone: Boolean = false
    open var voiceActivationMode: VoiceActivationMode = VoiceActivationMode.TYPE_VAD_ACTIVATED_START_END
    open fun isRecording(): Boolean {
        return false
    }

    open var recordingScenario:String?
        get() { return _recordingScenario }
        set(value){_recordingScenario = value}
    @Volatile
    private var _recordingScenario:String? = null
    /**
     * Iteration runs over a snapshot, so a listener may remove itself inside a callback without
     * error. Adding the same listener twice keeps one copy.
     */
    private val audioDataFiredListeners: MutableSet<AudioDataFiredListener> = CopyOnWriteArraySet()
    private val recorderStateListeners: MutableSet<IBaseAudioRecorder.RecorderStateListener> = CopyOnWriteArraySet()

    open var recordingType:String?
        get() { return _recordingType }
        set(value){_recordingType = value}
    @Volatile
    private var _recordingType:String? = null
    /**
     * Holds a single listener rather than a set, so each call to setOnVadStateChangeListener
     * replaces the previous one.
     */
    private var vadStateChangeListener: VadStateChangeListener? = null
    /**
     * Defaults to true, so recording from an earphone forces SCO unless setForceUseSco(false) is
     * called.
     */
    private var isForceUseSco: Boolean = true
    fun shouldForceUseSco(): Boolean {
        return isRecoderFromEarphone && isForceUseSco
    }

    interface AudioDataFiredListener {
        fun onAudioDataFired(data: ByteArray)
    }

    interface VadStateChangeListener {
        fun onVadStateChange(isVadStarted: Boolean)
    }

    /**
     * Does nothing here; a subclass must override it to actually record.
     */
    override fun startRecording(recorderStateListener: IBaseAudioRecorder.RecorderStateListener) {}
    fun notifyStarted() {
        for (listener in recorderStateListeners) {
            listener.onStarted()
        }
    }

    fun notifyStarted(format: String, codec: String, opusInputPackageSize: Int, opusOutputPackageSize: Int) {
        for (listener in recorderStateListeners) {
            listener.onStarted(format, codec, opusInputPackageSize, opusOutputPackageSize)
        }
    }

    override fun stopRecording() {}
    /**
     * The scenario is stored before the call is handed off, so the subclass start can read
     * recordingScenario. Passing null clears any earlier scenario.
     */
    override fun startRecording(
        recorderStateListener: IBaseAudioRecorder.RecorderStateListener,
        scenario: String?
    ) {
        this.recordingScenario = scenario
        startRecording(recorderStateListener)
    }
    fun setForceUseSco(isForceUseSco: Boolean) {
        this.isForceUseSco = isForceUseSco
    }

    fun addOnAudioDataFiredListener(listener: AudioDataFiredListener) {
        audioDataFiredListeners.add(listener)
    }

    fun addRecorderStateListener(listener: IBaseAudioRecorder.RecorderStateListener) {
        recorderStateListeners.add(listener)
    }

    /**
     * 返回录音状态监听器的快照副本。
     */
    fun getRecorderStateListenersSnapshot(): Set<IBaseAudioRecorder.RecorderStateListener> {
        // Copies into insertion-ordered storage, so later add or remove calls do not change the
        // returned set.
        return LinkedHashSet(recorderStateListeners)
    }

    /**
     * Also drops the VAD listener. After this call, every notify method and fireAudioData reaches
     * nobody until listeners are registered again.
     */
    fun clearListeners() {
        audioDataFiredListeners.clear()
        vadStateChangeListener = null
        recorderStateListeners.clear()
    }


    /**
     * Every listener receives the same array reference, so changes one listener makes to it are
     * seen by the listeners after it.
     */
    fun fireAudioData(data: ByteArray) {
        for (listener in audioDataFiredListeners) {
            listener.onAudioDataFired(data)
        }
    }

    fun notifyError(message: String) {
        for (listener in recorderStateListeners) {
            listener.onError(message)
        }
    }

    fun notifyFileSaved(path: String) {
        for (listener in recorderStateListeners) {
            listener.onFileSaved(path)
        }
    }

    fun notifyStopped() {
        for (listener in recorderStateListeners) {
            listener.onStopped()
        }
    }

    fun removeOnAudioDataFiredListener(listener: AudioDataFiredListener) {
        audioDataFiredListeners.remove(listener)
    }

    fun removeRecorderStateListener(listener: IBaseAudioRecorder.RecorderStateListener) {
        recorderStateListeners.remove(listener)
    }
     fun setOnVadStateChangeListener(vadStateChangeListener: VadStateChangeListener?) {
         this.vadStateChangeListener = vadStateChangeListener
     }
    /**
     * Does nothing when no VAD listener is set.
     */
    fun vadStateChange(isVadStarted: Boolean) {
        vadStateChangeListener?.onVadStateChange(isVadStarted)
    }

    /**
     * Scenario strings; recordingScenario is an unrestricted String?, so it accepts other values
     * too.
     */
    companion object {
        const val SCENARIO_TRANSLATE = "translate"
        const val SCENARIO_CONVERSATION = "conversation"
    }
}
