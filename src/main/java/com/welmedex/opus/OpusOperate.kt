package com.welmedex.opus

import android.util.Log
import com.welmedex.opus.listener.LogPrintListener
import com.welmedex.opus.manager.OpusDecodeStreamCallback
import com.welmedex.opus.manager.OpusEncodeStreamCallback
import com.welmedex.opus.manager.OpusSwitchFileCallback
import com.welmedex.opus.operate.DecodeOpusDataToPcmDataOperate
import com.welmedex.opus.operate.DecodeOpusFileToPcmFileOperate
import com.welmedex.opus.operate.EncodePcmDataToOpusDataOperate
import com.welmedex.opus.operate.EncodePcmFileToOpusFileOperate

/**
 * 对外操作类
 * */
object OpusOperate {
    /**
     * Volatile so a change made on one thread is seen by showLog calls made from other threads.
     */
    @Volatile
    private var isPrintLog = false
    private var logPrintListener: LogPrintListener? = null
    /**
     * Both fields are replaced together. False silences Logcat and the listener alike, and a null
     * listener leaves output to Logcat only.
     */
    fun setIsPrintLog(isPrintLog: Boolean, logPrintListener: LogPrintListener?) {
        this.isPrintLog = isPrintLog
        this.logPrintListener = logPrintListener
    }

    /**
     * Does nothing unless logging is on. Otherwise it writes at error level under the tag
     * "OpusOperate" and forwards the same text with an "OpusOperate: " prefix.
     */
    fun showLog(msg: String) {
        if (isPrintLog) {
            Log.e("OpusOperate", msg)
            logPrintListener?.onLogPrint("OpusOperate: $msg")
        }
    }

    /**
     * Pcm文件编码为Opus文件
     *
     * @param pcmFile 需要编码的Pcm文件路径
     * @param opusFile 编码后的Opus文件路径
     * @param sampleRate 采样率
     * @param channels 声道数
     * @param frameSize 帧大小
     * @param bitrate 比特率
     * @param opusSwitchFileCallback 编码结果回调
     * */
    fun encodePcmFileToOpusFile(
        pcmFile: String,
        opusFile: String,
        sampleRate: Long = 16000L,
        channels: Int = 1,
        frameSize: Int = 320,
        bitrate: Int = 40,
        opusSwitchFileCallback: OpusSwitchFileCallback,
    ) {
        EncodePcmFileToOpusFileOperate.encodePcmFileToOpusFile(
            pcmFile,
            opusFile,
            sampleRate,
            channels,
            frameSize,
            bitrate,
            opusSwitchFileCallback
        )
    }

    /**
     * Opus文件解码为Pcm文件
     *
     * @param opusFile 需要解码的Opus文件路径
     * @param pcmFile 解码后的Pcm文件路径
     * @param sampleRate 采样率
     * @param channels 声道数
     * @param frameSize 帧大小
     * @param bitrate 比特率
     * @param opusSwitchFileCallback 解码结果回调
     * */
    fun decodeOpusFileToPcmFile(
        opusFile: String,
        pcmFile: String,
        sampleRate: Long = 16000L,
        channels: Int = 1,
        frameSize: Int = 960,
        bitrate: Int = 40,
        opusSwitchFileCallback: OpusSwitchFileCallback,
    ) {
        // Decoding defaults frameSize to 960 while encoding defaults to 320, so relying on
        // defaults on both sides does not give the same frame size.
        DecodeOpusFileToPcmFileOperate.decodeOpusFileToPcmFile(
            opusFile,
            pcmFile,
            sampleRate,
            channels,
            frameSize,
            bitrate,
            opusSwitchFileCallback
        )
    }

    /**
     * Pcm文件编码为Opus文件
     *
     * @param pcmFile 需要编码的Pcm文件路径
     * @param opusFile 编码后的Opus文件路径
     * @param sampleRate 采样率
     * @param channels 声道数
     * @param frameSize 帧大小
     * @param bitrate 比特率
     * @param opusSwitchFileCallback 编码结果回调
     * */
    fun nativeEncodePcmFileToOpusFile(
        pcmFile: String,
        opusFile: String,
        sampleRate: Long = 16000L,
        channels: Int = 1,
        frameSize: Int = 320,
        bitrate: Int = 40,
        opusSwitchFileCallback: OpusSwitchFileCallback,
    ) {
        // Takes the same arguments and defaults as encodePcmFileToOpusFile; only the delegated
        // call differs.
        EncodePcmFileToOpusFileOperate.nativeEncodePcmFileToOpusFile(
            pcmFile,
            opusFile,
            sampleRate,
            channels,
            frameSize,
            bitrate,
            opusSwitchFileCallback
        )
    }

    /**
     * Opus文件解码为Pcm文件
     *
     * @param opusFile 需要解码的Opus文件路径
     * @param pcmFile 解码后的Pcm文件路径
     * @param sampleRate 采样率
     * @param channels 声道数
     * @param frameSize 帧大小
     * @param bitrate 比特率
     * @param opusSwitchFileCallback 解码结果回调
     * */
    fun nativeDecodeOpusFileToPcmFile(
        opusFile: String,
        pcmFile: String,
        sampleRate: Long = 16000L,
        channels: Int = 1,
        frameSize: Int = 960,
        bitrate: Int = 40,
        opusSwitchFileCallback: OpusSwitchFileCallback,
    ) {
        DecodeOpusFileToPcmFileOperate.nativeDecodeOpusFileToPcmFile(
            opusFile,
            pcmFile,
            sampleRate,
            channels,
            frameSize,
            bitrate,
            opusSwitchFileCallback
        )
    }

    /**
     * 开始编码Pcm数据为Opus数据
     *
     * @param sampleRate 采样率
     * @param channels 声道数
     * @param frameSize 帧大小
     * @param bitrate 比特率
     * @param opusEncodeStreamCallback 编码结果回调
     * */
    fun startEncodePcmToOpusDataTask(
        sampleRate: Long = 16000L,
        channels: Int = 1,
        frameSize: Int = 320,
        bitrate: Int = 40,
        opusEncodeStreamCallback: OpusEncodeStreamCallback,
    ) {
        EncodePcmDataToOpusDataOperate.startEncodePcmToOpusDataTask(
            sampleRate,
            channels,
            frameSize,
            bitrate,
            opusEncodeStreamCallback
        )
    }

    /**
     * 发送需要编码的Pcm数据
     * @param pcmData 需要编码的Pcm数据
     * */
    fun putPcmDataToEncodeTask(pcmData: ByteArray) {
        EncodePcmDataToOpusDataOperate.putPcmDataToEncodeTask(pcmData)
    }

    /**
     * 停止编码Pcm数据为Opus数据
     * */
    fun stopEncodePcmToOpusDataTask() {
        // Stopping is done through the operate's release, the same call that release() below makes
        // for this task.
        EncodePcmDataToOpusDataOperate.release()
    }

    /**
     * 开始解码Opus数据为Pcm数据
     *
     * @param sampleRate 采样率
     * @param channels 声道数
     * @param frameSize 帧大小
     * @param opusDecodeStreamCallback 解码结果回调
     * */
    fun startDecodeOpusToPcmDataTask(
        sampleRate: Long = 16000L,
        channels: Int = 1,
        frameSize: Int = 960,
        opusDecodeStreamCallback: OpusDecodeStreamCallback,
    ) {
        // Unlike the encoder start, this takes no bitrate.
        DecodeOpusDataToPcmDataOperate.startDecodeOpusToPcmDataTask(
            sampleRate,
            channels,
            frameSize,
            opusDecodeStreamCallback
        )
    }

    /**
     * 发送需要解码的Opus数据
     * @param opusData 需要解码的Opus数据
     * */
    fun putOpusDataToDecodeTask(opusData: ByteArray) {
        DecodeOpusDataToPcmDataOperate.putOpusDataToDecodeTask(opusData)
    }

    /**
     * 停止解码Opus数据为Pcm数据
     * */
    fun stopDecodeOpusToPcmDataTask() {
        DecodeOpusDataToPcmDataOperate.release()
    }


    /**
     * 释放所有资源
     * */
    fun release() {
        // Streaming tasks are released before file operations. This ends any streaming task left
        // running without its stop call.
        showLog("=============== release ===============")
        DecodeOpusDataToPcmDataOperate.release()
        EncodePcmDataToOpusDataOperate.release()
        EncodePcmFileToOpusFileOperate.release()
        DecodeOpusFileToPcmFileOperate.release()
    }
}
