/*
 * Offers two ways to decode an Opus file into a PCM file, both handled by one OpusController
 * created when the object is first accessed. decodeOpusFileToPcmFile and
 * nativeDecodeOpusFileToPcmFile take the same parameters and forward them unchanged. Both report
 * the saved path, a failure code and message, or progress through the OpusSwitchFileCallback.
 * release forwards to that same controller.
 */
package com.welmedex.opus.operate

import com.welmedex.opus.OpusOperate
import com.welmedex.opus.manager.OpusController
import com.welmedex.opus.manager.OpusSwitchFileCallback

object DecodeOpusFileToPcmFileOperate {
    
    /**
     * Created eagerly with the object and shared by both decode paths and release.
     */
    private var opusController: OpusController? = OpusController()
    
    
    /**
     *  初始化 Opus 解码
     *
     *  @param opusFile opus文件
     *  @param pcmFile pcm文件
     *  @param sampleRate 采样率
     *  @param channels 通道数
     *  @param frameSize 帧大小
     *  @param packetSize 包大小
     *
     */
    
    fun decodeOpusFileToPcmFile(
        opusFile: String,
        pcmFile: String,
        sampleRate: Long = 16000,
        channels: Int = 1,
        frameSize: Int = 16000 * 60 / 1000,
        packetSize: Int = 40,
        opusSwitchFileCallback: OpusSwitchFileCallback
    ) {
        // Default frameSize works out to 16000 * 60 / 1000 = 960 samples, a 60 ms frame at 16 kHz,
        // and packetSize defaults to 40.
        opusController?.decodeOpusFileToPcmFile(
            opusFile, pcmFile, sampleRate, channels, frameSize, packetSize,
            opusSwitchFileCallback
        )
    }

    fun nativeDecodeOpusFileToPcmFile(
        opusFile: String,
        pcmFile: String,
        sampleRate: Long = 16000,
        channels: Int = 1,
        frameSize: Int = 16000 * 60 / 1000,
        packetSize: Int = 40,
        opusSwitchFileCallback: OpusSwitchFileCallback
    ) {
        // Takes the same arguments as decodeOpusFileToPcmFile but calls the controller's
        // native-named variant.
        opusController?.nativeDecodeOpusFileToPcmFile(
            opusFile,
            pcmFile,
            sampleRate,
            channels,
            frameSize,
            packetSize,
            opusSwitchFileCallback
        )
    }
    fun release() {
        OpusOperate.showLog("=============== DecodeOpusFileToPcmFileOperate release ===============")
        opusController?.release()
    }
}
