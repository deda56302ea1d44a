package com.welmedex.opus

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * 16 kHz 16 位 PCM 文件加上 WAV 头另存为 WAV 文件
 */
object PcmToWavConverter {

    private const val SAMPLE_RATE = 16000
    private const val BITS = 16

    fun convertPcmToWav(pcmPath: String, wavPath: String, channels: Int = 1) {
        val pcmLength = File(pcmPath).length()
        val byteRate = SAMPLE_RATE * channels * BITS / 8
        val header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN)
        header.put("RIFF".toByteArray())
        header.putInt((pcmLength + 36).toInt())
        header.put("WAVEfmt ".toByteArray())
        header.putInt(16)
        header.putShort(1)
        header.putShort(channels.toShort())
        header.putInt(SAMPLE_RATE)
        header.putInt(byteRate)
        header.putShort((channels * BITS / 8).toShort())
        header.putShort(BITS.toShort())
        header.put("data".toByteArray())
        header.putInt(pcmLength.toInt())
        FileOutputStream(wavPath).use { out ->
            out.write(header.array())
            FileInputStream(pcmPath).use { it.copyTo(out) }
        }
    }
}
