/*
 * Converts an Opus file into a PCM file through the native decoder. The bitrate is derived from
 * the channel count, and progress and results are reported through the supplied callback.
 */
package com.welmedex.ai.operate

import com.welmedex.ai.WelmeDexOperate
import com.welmedex.opus.OpusOperate
import com.welmedex.opus.manager.OpusSwitchFileCallback
import java.io.File

object OpusToPcmOperate {

    fun switchOpusToPcmFile(opusFilePath: String, pcmFilePath: String, channelNum: Int ,opusSwitchFileCallback : OpusSwitchFileCallback) {
        WelmeDexOperate.showLog("switchOpusToPcmFile $opusFilePath")
        val pcmFile = File(pcmFilePath)
        // Creates an empty target file when it is missing; an existing file is passed on
        // unchanged.
        if (!pcmFile.exists()) pcmFile.createNewFile()

        // The bitrate scales with the channel count; for example, 2 channels give 80.
        val opusInBitrate = channelNum * 40
        WelmeDexOperate.showLog("switchOpusToPcmFile $channelNum 通道 ===================================")
        // the third and fifth parameters keep their default values
        OpusOperate.nativeDecodeOpusFileToPcmFile(
            opusFilePath,
            pcmFilePath,
            channels = channelNum,
            bitrate = opusInBitrate,
            opusSwitchFileCallback = opusSwitchFileCallback
        )

    }

}
