/*
 * Keeps one process-wide OpusController for streaming PCM-to-Opus encoding. Starting builds a new
 * controller, records the channel count and begins the encode task with the callback. Putting
 * forwards non-empty PCM byte frames, and release stops the task and then releases the controller.
 * Until start has run, the controller is null and put calls are ignored.
 */
package com.welmedex.opus.operate

import com.welmedex.opus.OpusOperate
import com.welmedex.opus.manager.OpusController
import com.welmedex.opus.manager.OpusEncodeStreamCallback

object EncodePcmDataToOpusDataOperate {
    
    private var opusController: OpusController? = null
    /**
     * Channel count of the most recent start; volatile so a read on another thread sees the latest
     * value.
     */
    @Volatile
    private var currentEncodeChannels: Int = 1

    /**
     *  初始化 Opus 编码
     *
     *  @param sampleRate 采样率 示例 16000
     *  @param channels 通道数 示例 1
     *  @param frameSize 帧大小 示例 320 , = 采样率 * 帧 20 / 1000
     *  @param packetSize 包大小 示例 40 = 640 / 16
     *
     */
    
    fun startEncodePcmToOpusDataTask(
        sampleRate: Long = 16000,
        channels: Int = 1,
        frameSize: Int = 16000 * 20 / 1000,
        packetSize: Int = 40,
        opusEncodeStreamCallback: OpusEncodeStreamCallback
    ) {
        // Default frameSize is 16000 * 20 / 1000 = 320 samples, a 20 ms frame; at 16-bit mono that
        // is 640 bytes, which the doc divides by 16 to get the default packetSize of 40.
        opusController = OpusController()
        currentEncodeChannels = channels
        opusController?.startEncodePcmToOpusDataTask(
            sampleRate, channels, frameSize, packetSize,
            opusEncodeStreamCallback
        )
    }
    
    /**
     * 向编码器 输入pcm数据帧
     *
     * @param pcmData pcm数据帧
     */
    fun putPcmDataToEncodeTask(pcmData: ByteArray) {
        // Empty buffers return early and never reach the controller.
        if (pcmData.isEmpty()) {
            return
        }
        opusController?.putPcmDataStream(pcmData)
    }
    
    
    fun release() {
        OpusOperate.showLog("=============== EncodePcmDataToOpusDataOperate release ===============")
        stopEncodePcmToOpusDataTask()
        // Released only after the stop call above has gone to the same controller.
        opusController?.release()
    }
    
    
    /**
     * 停止 编码任务
     */
    fun stopEncodePcmToOpusDataTask() {
        
        opusController?.stopEncodePcmToOpusDataTask()
    }
}
