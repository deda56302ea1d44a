/*
 * Offers two ways to encode a raw PCM file into an Opus file, both forwarded unchanged to one
 * OpusController created when the object is first accessed. Both methods share their parameters
 * and defaults. Both report the saved path, failure or progress through OpusSwitchFileCallback.
 * release forwards to the same controller.
 */
package com.welmedex.opus.operate

import com.welmedex.opus.OpusOperate
import com.welmedex.opus.manager.OpusController
import com.welmedex.opus.manager.OpusSwitchFileCallback

object EncodePcmFileToOpusFileOperate {
    
    /**
     * Created eagerly and shared by both encode paths and release; it is never reassigned in this
     * object.
     */
    private var opusController: OpusController? = OpusController()
    
    /**
     *  初始化 Opus 编码
     *
     *  @param pcmFile pcm文件
     *  @param opusFile opus文件
     *  @param sampleRate 采样率
     *  @param channels 通道数
     *  @param frameSize 帧大小，= 采样率 * 20 / 1000
     *  @param packetSize 包大小
     *
     */
    
    fun encodePcmFileToOpusFile(
        pcmFile: String,
        opusFile: String,
        sampleRate: Long = 16000,
        channels: Int = 1,
        frameSize: Int = 16000 * 20 / 1000,
        packetSize: Int = 40,
        opusSwitchFileCallback: OpusSwitchFileCallback
    ) {
        // Default frameSize is 16000 * 20 / 1000 = 320 samples per 20 ms frame; with 16-bit mono
        // samples that frame is 640 bytes.
        opusController?.encodePcmFileToOpusFile(
            pcmFile, opusFile, sampleRate, channels, frameSize, packetSize,
            opusSwitchFileCallback
        )
    }


    fun nativeEncodePcmFileToOpusFile(
        pcmFile: String,
        opusFile: String,
        sampleRate: Long = 16000,
        channels: Int = 1,
        frameSize: Int = 16000 * 20 / 1000,
        packetSize: Int = 40,
        opusSwitchFileCallback: OpusSwitchFileCallback
    ) {
        // Takes the same arguments as encodePcmFileToOpusFile but calls the controller's
        // native-named variant.
        opusController?.nativeEncodePcmFileToOpusFile(
            pcmFile, opusFile, sampleRate, channels, frameSize, packetSize,
            opusSwitchFileCallback
        )
    }
    
    fun release() {
        OpusOperate.showLog("=============== EncodePcmFileToOpusFileOperate release ===============")
        opusController?.release()
    }
}
