/*
 * Runs voice cloning by connecting the SDK's shared audio recorder to the process-wide
 * VoiceCloneWs uploader through one singleton. startVoiceClone first checks authentication and
 * that a recorder exists, reporting any failure through the stored callback. It then starts the
 * uploader and begins recording, and after the recorder reports it has started, each captured
 * chunk is forwarded to VoiceCloneWs. stopVoiceClone, which a recorder error also triggers,
 * finishes sending, stops recording and clears the recorder's listeners. Set the callback before
 * starting, or errors raised here are dropped.
 */
package com.pellanex.sdk.business

import android.content.Context
import com.pellanex.sdk.api.IVoiceCloneCallback
import com.pellanex.sdk.api.IVoiceCloneManager
import com.pellanex.sdk.core.clone.VoiceCloneWs
import com.pellanex.sdk.core.recorder.BaseAudioRecorder
import com.pellanex.sdk.core.recorder.IBaseAudioRecorder
import logging.StarBurstSdk

/**
 * 音色克隆管理器（SDK 内部入口）。
 *
 * 主要能力：
 * 1) **获取克隆文本**：{@link #getVoiceCloneText()}
 * 2) **开始克隆**：{@link #startVoiceClone()}，录音数据自动上传
 * 3) **结束克隆**：{@link #stopVoiceClone()}
 */
class VoiceCloneManager private constructor(private val appContext: Context) : IVoiceCloneManager {


    private var mVoiceCloneCallback : IVoiceCloneCallback?=null

    companion object {
        private const val TAG = "VoiceCloneManager"

        /** 单例，缓存持有 Application 级别 Context */
        @Volatile

        private var instance: VoiceCloneManager? = null

        @JvmStatic
        fun getInstance(context: Context): VoiceCloneManager {
            // Double-checked locking: the volatile read skips the lock once created, and the
            // second check inside the lock stops two threads from both constructing.
            return instance ?: synchronized(this) {
                instance ?: VoiceCloneManager(context.applicationContext).also {
                    instance = it
                }
            }
        }
    }

    override val voiceCloneText: String
        get() = VoiceCloneWs.getInstance().getCloneText()

    /**
     * 设置音色克隆回调，并同步给 {@link VoiceCloneWs}。
     *
     * @param callback 音色克隆回调，不能为 null
     */
    override fun setVoiceCloneCallback(callback: IVoiceCloneCallback) {
        if (this.mVoiceCloneCallback != null) {
            VoiceCloneWs.getInstance().setiVoiceCloneCallback(this.mVoiceCloneCallback);
        }
        this.mVoiceCloneCallback = callback
        // The same callback is handed to VoiceCloneWs, so it receives errors from this manager and
        // from the uploader.
        VoiceCloneWs.getInstance().setiVoiceCloneCallback(callback);
    }

    /**
     * 开始音色克隆上传任务。
     *
     * 需先完成鉴权并初始化录音器；录音开始后，采集到的音频数据会自动通过
     * {@link VoiceCloneWs} 上传。
     *
     * 结束条件：调用 {@link #stopVoiceClone()}
     */
    override fun startVoiceClone() {
        // Error -1002 means not authenticated and 1000 means no recorder; both return before the
        // uploader or recording is touched.
        if (!StarBurstSdk.getInstance().starBurstClientApi.hasAuthentication()) {
            mVoiceCloneCallback?.onError(-1002, "未鉴权，请先鉴权")
            return
        }
        if (StarBurstSdk.getInstance().audioRecorder == null) {
            mVoiceCloneCallback?.onError(1000, "AudioRecoder 为空，请先初始化")
            return
        }
        // The uploader is started before recording, so it is running by the time the first chunk
        // is forwarded.
        VoiceCloneWs.getInstance().start()
        StarBurstSdk.getInstance().audioRecorder?.startRecording(object : IBaseAudioRecorder.RecorderStateListener {
            // One listener instance is kept so that onError and onStopped remove the same
            // reference that onStarted added.
            val audioListener =
                object : BaseAudioRecorder.AudioDataFiredListener {
                    override fun onAudioDataFired(data: ByteArray) {
                        VoiceCloneWs.getInstance().data(data)
                    }
                }

            override fun onStarted(format: String, codec: String, opusInputPackageSize: Int, opusOutputPackageSize: Int) {
                StarBurstSdk.getInstance().audioRecorder?.addOnAudioDataFiredListener(audioListener)
            }

            override fun onError(message: String) {
                StarBurstSdk.getInstance().audioRecorder?.removeOnAudioDataFiredListener(audioListener)
                mVoiceCloneCallback?.onError(1000, message)
                // After reporting the recorder's message as error 1000, the normal stop path runs.
                stopVoiceClone()
            }

            override fun onFileSaved(path: String) {

            }

            override fun onStopped() {
                StarBurstSdk.getInstance().audioRecorder?.removeOnAudioDataFiredListener(audioListener)
            }

        }, "conversation")
    }

    override fun stopVoiceClone() {
        // Sending is finished before the recorder stops; with no recorder, only this step has any
        // effect.
        VoiceCloneWs.getInstance().finishSend();
        StarBurstSdk.getInstance().audioRecorder?.stopRecording()
        StarBurstSdk.getInstance().audioRecorder?.clearListeners()

    }


}
