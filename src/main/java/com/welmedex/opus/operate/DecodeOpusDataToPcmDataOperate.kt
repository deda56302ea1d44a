/*
 * Keeps one process-wide OpusController for streaming Opus-to-PCM decoding. Starting creates a
 * fresh controller and begins its decode task with the given callback, and putting forwards each
 * Opus frame to it. Release stops the task before releasing the controller. Frames put before any
 * start are dropped because the controller is still null.
 */
package com.welmedex.opus.operate

import com.welmedex.opus.OpusOperate
import com.welmedex.opus.manager.OpusController
import com.welmedex.opus.manager.OpusDecodeStreamCallback

object DecodeOpusDataToPcmDataOperate {
    
    private var opusController: OpusController? = null
    
    /**
     *  初始化 Opus 解码
     *
     *  @param sampleRate 采样率
     *  @param channels 通道数
     *  @param frameSize 帧大小
     *
     */
    fun startDecodeOpusToPcmDataTask(
        sampleRate: Long = 16000,
        channels: Int = 1,
        frameSize: Int = 16000 * 60 / 1000,
        opusDecodeStreamCallback: OpusDecodeStreamCallback
    ) {
        // Default frameSize is 16000 * 60 / 1000 = 960 samples, a 60 ms frame at 16 kHz; every
        // start replaces the stored controller.
        opusController = OpusController()
        opusController?.startDecodeOpusToPcmDataTask(
            sampleRate,
            channels,
            frameSize,
            opusDecodeStreamCallback
        )
    }
    
    /**
     * 向解码器 输入opus数据帧
     *
     * @param opusData opus数据帧
     */
    fun putOpusDataToDecodeTask(opusData: ByteArray) {
        opusController?.putOpusDataStream(opusData)
    }
    
    
    fun release() {
        OpusOperate.showLog("=============== DecodeOpusDataToPcmDataOperate release ===============")
        stopDecodeOpusToPcmDataTask()
        // Released only after the stop call above has been forwarded to the same controller.
        opusController?.release()
    }
    
    /**
     * 停止 解码任务
     */
    fun stopDecodeOpusToPcmDataTask() {
        opusController?.stopDecodeOpusToPcmDataTask()
    }
}
