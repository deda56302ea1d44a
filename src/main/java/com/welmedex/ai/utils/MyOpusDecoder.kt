/*
 * Connects the BaseOpusDecoder hook to OpusOperate's streaming decode task. Each Opus packet
 * passed to decode is queued into that task, and the decoded PCM comes back through
 * opusDecodeStreamCallback to onDecodedPCMData. The first call starts the task with that packet's
 * sample rate and channel count. decoderConfig is the state shared between decode and the
 * callback.
 */
package com.welmedex.ai.utils

import com.welmedex.ai.WelmeDexOperate
import com.welmedex.opus.OpusOperate
import com.welmedex.opus.manager.OpusDecodeStreamCallback
import com.garnevo.sdk.api.BaseOpusDecoder

class MyOpusDecoder : BaseOpusDecoder() {
    @Volatile
    private var decoderConfig: DecoderConfig? = null

    override fun decode(config: DecoderConfig, offset: Int, length: Int, opusData: ByteArray) {
        if (decoderConfig == null) {
            WelmeDexOperate.showLog("MyOpusDecoder decode 111 =============== sampleRate = ${config.sampleRate} numChannels = ${config.numChannels}")
            decoderConfig = config
            startDecodeTask()
        } else {
            // For example, a stream started at 16000 Hz mono that now gets 48000 Hz stereo stops
            // the task and restarts it at 48000/2; equal values keep the running task.
            if (config.sampleRate != decoderConfig?.sampleRate || config.numChannels != decoderConfig?.numChannels) {
                WelmeDexOperate.showLog("MyOpusDecoder decode 222 =============== sampleRate = ${config.sampleRate} numChannels = ${config.numChannels}")
                decoderConfig = config
                OpusOperate.stopDecodeOpusToPcmDataTask()

                startDecodeTask()
            }
        }
        // The packet is queued after any restart, so it goes to a task built for its own format.
        OpusOperate.putOpusDataToDecodeTask(opusData)
    }

    private fun startDecodeTask() {
        WelmeDexOperate.showLog("MyOpusDecoder startDecodeTask =============== sampleRate = ${decoderConfig?.sampleRate} numChannels = ${decoderConfig?.numChannels}")
        // Without a config, the task falls back to 16000 Hz mono.
        OpusOperate.startDecodeOpusToPcmDataTask((decoderConfig?.sampleRate ?: 16000).toLong(), decoderConfig?.numChannels ?: 1, opusDecodeStreamCallback = opusDecodeStreamCallback)
    }

    val opusDecodeStreamCallback = object : OpusDecodeStreamCallback {
        override fun onDecodedData(pcmData: ByteArray) {
            // The channel count is read from the current decoderConfig when the PCM arrives,
            // defaulting to 1.
            onDecodedPCMData(decoderConfig?.numChannels ?: 1, 0, 0, pcmData)
        }

        // Errors are only logged; the task is neither stopped nor restarted here.
        override fun onError(errorCode: Int, message: String) {
            WelmeDexOperate.showLog("MyOpusDecoder opusToPcmData Error: $errorCode $message")
        }
    }
}
