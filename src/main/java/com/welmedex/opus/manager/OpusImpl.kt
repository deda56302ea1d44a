/*
 * Converts between raw 16-bit little-endian PCM and Opus packets, for whole files or for in-memory
 * byte arrays, through the native codec held in opusManager. The two Boolean file methods pass the
 * whole job to native calls. The callback variants stream the data in Kotlin one frame or packet
 * at a time and report progress, success or failure through the callback. Every encoded packet is
 * written as exactly packetSize bytes, zero-padded and with no length prefix, so decoding reads
 * back fixed-size chunks. Working buffers are instance fields reused by every call and set to null
 * in finally blocks.
 */
package com.welmedex.opus.manager

import com.welmedex.opus.OpusOperate
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.nio.ByteBuffer

internal class OpusImpl {
    /*用于存储解码输入数据*/
    private var decodeOpus: ByteArray? = null
    /**
     * Receives the decoded samples for one packet in the file decode path; it is also set to each
     * per-packet array in decodeOpusDataToPcmData.
     */
    private var decodePcm: ShortArray? = null

    /*用于存储编码输入数据*/
    private var encodeOpus: ByteArray? = null
    /**
     * Holds one frame of interleaved samples for the encoder, padded with zeros when the input
     * runs short.
     */
    private var encodePcm: ShortArray? = null
    /**
     * Nullable so that release() can drop it; after that every ?. call yields null or 0 instead of
     * reaching native code.
     */
    private var opusManager: OpusManager? = OpusManager()
    private val bufferPool = mutableListOf<ByteBuffer>()
    /**
     * Minimum rise in percentage points before onProgress fires again, which limits how many
     * callbacks a long file produces.
     */
    private val progressSpace: Float = 0.6f

    /**
     * 解码 opus 文件为 PCM 文件（由底层直接完成），成功返回 true
     */
    fun decodeOpusFileToPcmFile(
        opusFile: String,
        pcmFile: String,
        sampleRate: Long = 16000L,
        channels: Int = 1,
        frameSize: Int = 960,
        packetSize: Int = 40
    ): Boolean {
        OpusOperate.showLog("Decoding started: $opusFile -> $pcmFile sampleRate: $sampleRate channels: $channels frameSize: $frameSize packetSize: $packetSize")
        return try {
            // sampleRate is narrowed to Int, and the native argument order (channels, sampleRate,
            // packetSize, frameSize) differs from this method's parameter order.
            val result = opusManager?.nativeDecodeOpusFile(
                opusFile,
                pcmFile,
                channels,
                sampleRate.toInt(),
                packetSize,
                frameSize
            )
            // Success is judged only by the native call returning a non-empty string; the result
            // is null when opusManager has been released.
            if (result.isNullOrEmpty()) {
                OpusOperate.showLog("Decoding failed: $result")
            } else {
                OpusOperate.showLog("Decoding completed: $result")
            }
            !result.isNullOrEmpty()
        } catch (e: Exception) {
            val message = e.message ?: "未知错误"
            OpusOperate.showLog("decodeOpusFileToPcmFile failed: $message")
            false
        }
    }

    /**
     * 编码 PCM 文件为 opus 文件（由底层直接完成），成功返回 true
     */
    fun encodePcmFileToOpusFile(
        pcmFile: String,
        opusFile: String,
        sampleRate: Long = 16000L,
        channels: Int = 1,
        frameSize: Int = 320,
        packetSize: Int = 40
    ): Boolean {
        OpusOperate.showLog("Encoding started: $pcmFile -> $opusFile sampleRate: $sampleRate channels: $channels frameSize: $frameSize packetSize: $packetSize")
        return try {
            // Same argument order as the native decode call; the returned string is only tested
            // for emptiness, not logged.
            val result = opusManager?.nativeEncodePcmFile(
                pcmFile,
                opusFile,
                channels,
                sampleRate.toInt(),
                packetSize,
                frameSize
            )
            !result.isNullOrEmpty()
        } catch (e: Exception) {
            val message = e.message ?: "未知错误"
            OpusOperate.showLog("encodePcmFileToOpusFile failed: $message")
            false
        }
    }

    /**
     * 编码入口：编码 PCM 文件为 opus 文件
     */
    fun encodePcmFileToOpusFile(
        pcmFile: String,
        opusFile: String,
        sampleRate: Long = 16000L,
        channels: Int = 1,
        frameSize: Int = 320,
        packetSize: Int = 40,
        opusFileCallback: OpusFileOperateCallback
    ) {
        OpusOperate.showLog("Encoding started: $pcmFile -> $opusFile sampleRate: $sampleRate channels: $channels frameSize: $frameSize packetSize: $packetSize")
        var inputStream: BufferedInputStream? = null
        var outputStream: BufferedOutputStream? = null
        try {
            // File.length() gives 0 for a missing file, but FileInputStream then throws
            // FileNotFoundException, so the length is never divided by for a missing input.
            val fileLength = File(pcmFile).length().toFloat()
            // The encoder must be set up before the first encodeData call in the loop below.
            initEncodeOpus(sampleRate.toInt(), channels)
            inputStream = BufferedInputStream(FileInputStream(pcmFile))
            outputStream = BufferedOutputStream(FileOutputStream(opusFile))
            // Example: with mono audio and frameSize 320, each frame is 320 samples, so each read
            // asks for 640 bytes.
            val samplesPerFrame = channels * frameSize
            encodePcm = ShortArray(samplesPerFrame)
            encodeOpus = ByteArray(packetSize)
            val pcmBufferSize = samplesPerFrame * 2
            val pcmBuffer = ByteArray(pcmBufferSize)
            opusFileCallback.onProgress(0f)
            var bytesReadTotal = 0L
            // Starting at -1 lets the first encoded frame pass the progressSpace threshold.
            var lastProgress = -1f
            var totalFrames = 0
            var totalBytes = 0
            readLoop@ while (true) {
                // A read can return fewer bytes than the buffer holds; the missing samples are
                // zero-padded below.
                val bytesRead = inputStream.read(pcmBuffer)
                if (bytesRead == -1) break
                bytesReadTotal += bytesRead
                val sampleCount = bytesRead / 2
                // A read of a single byte gives zero samples and ends the loop, so that byte is
                // not encoded.
                if (sampleCount <= 0) break
                if (encodePcm == null) {
                    OpusOperate.showLog("encodePcm buffer is null, cannot process PCM data")
                    opusFileCallback.onFailed(5, "编码缓冲区未初始化")
                    return
                }
                if (encodePcm!!.size < samplesPerFrame) {
                    OpusOperate.showLog("encodePcm buffer size (${encodePcm!!.size}) is smaller than required ($samplesPerFrame)")
                    encodePcm = ShortArray(samplesPerFrame)
                }
                // sampleCount cannot exceed samplesPerFrame because the read buffer is exactly one
                // frame long.
                val validSamples = minOf(sampleCount, samplesPerFrame)
                if (validSamples <= 0) {
                    OpusOperate.showLog("No valid PCM samples to process")
                    break
                }

                // 小端序，低字节在前
                for (index in 0 until validSamples) {
                    val lowIndex = index * 2
                    val highIndex = lowIndex + 1
                    try {
                        // Because validSamples never exceeds samplesPerFrame, highIndex stays
                        // below pcmBufferSize in this loop.
                        if (highIndex >= pcmBufferSize) {
                            OpusOperate.showLog("Insufficient bytes in pcmBuffer at index $index, filling with 0")
                            encodePcm!![index] = 0
                        } else {
                            val lowByte = pcmBuffer[lowIndex].toInt() and 0xFF
                            val highByte = pcmBuffer[highIndex].toInt() and 0xFF
                            // Example: bytes 0x34 then 0x12 give 0x1234; bytes 0xFF, 0xFF give -1
                            // after toShort.
                            encodePcm!![index] = (lowByte or (highByte shl 8)).toShort()
                        }
                    } catch (e: IndexOutOfBoundsException) {
                        OpusOperate.showLog("Index out of bounds while processing PCM data: ${e.message}")
                        opusFileCallback.onFailed(5, "数据处理越界错误")
                        return
                    } catch (e: Exception) {
                        OpusOperate.showLog("Error processing PCM data: ${e.message}")
                        opusFileCallback.onFailed(5, "数据转换失败")
                        return
                    }
                }

                // 样本不足一帧时填充静音
                for (padIndex in validSamples until samplesPerFrame) {
                    encodePcm!![padIndex] = 0
                }

                // A released opusManager gives 0 here, which takes the error branch below.
                val encodedSize = opusManager?.encodeData(encodePcm!!, encodeOpus!!, frameSize, packetSize) ?: 0
                if (encodedSize > 0) {
                    // 每个包固定写入 packetSize 字节，不足部分补 0
                    val packet = ByteArray(packetSize)
                    if (encodedSize < packetSize) {
                        System.arraycopy(encodeOpus!!, 0, packet, 0, encodedSize)
                        for (padIndex in encodedSize until packetSize) {
                            packet[padIndex] = 0
                        }
                    } else {
                        System.arraycopy(encodeOpus!!, 0, packet, 0, packetSize)
                    }
                    outputStream.write(packet)
                    totalBytes += packetSize
                    totalFrames++
                    val progress = (bytesReadTotal * 100f / fileLength).coerceIn(0f, 100f)
                    if (progress - lastProgress >= progressSpace) {
                        opusFileCallback.onProgress(progress)
                        lastProgress = progress
                    }
                } else {
                    val errorMsg = "Encode error: $encodedSize"
                    OpusOperate.showLog(errorMsg)
                    opusFileCallback.onFailed(5, errorMsg)
                    return
                }
            }
            // The streams are closed here on success and again in finally, where runCatching
            // absorbs any error from the second close.
            outputStream.flush()
            inputStream.close()
            outputStream.close()
            opusFileCallback.onProgress(100f)
            opusFileCallback.onSuccess(opusFile)
            OpusOperate.showLog("Encoding completed: Total frames $totalFrames, Total bytes $totalBytes")
        } catch (e: FileNotFoundException) {
            // Failures of the file encode path use code 4, or code 5 for errors inside the frame
            // loop.
            opusFileCallback.onFailed(4, "文件未找到")
            OpusOperate.showLog("encodePcmFileToOpusFile failed: File not found $pcmFile")
        } catch (e: IOException) {
            opusFileCallback.onFailed(4, "I/O 错误")
            OpusOperate.showLog("encodePcmFileToOpusFile failed: I/O error ${e.message}")
        } catch (e: Exception) {
            opusFileCallback.onFailed(4, "编码失败")
            OpusOperate.showLog("encodePcmFileToOpusFile failed: ${e.message}")
        } finally {
            runCatching { inputStream?.close() }
            runCatching { outputStream?.close() }
            // Only the Kotlin buffers are dropped; the native encoder in opusManager stays as it
            // is.
            releaseEncoderResources()
            OpusOperate.showLog("Encoding finished")
        }
    }

    /**
     * 解码入口：解码 opus 文件为 PCM 文件
     */
    fun decodeOpusFileToPcmFile(
        opusFile: String,
        pcmFile: String,
        sampleRate: Long = 16000L,
        channels: Int = 1,
        frameSize: Int = 960,
        packetSize: Int = 40,
        opusFileCallback: OpusFileOperateCallback
    ) {
        OpusOperate.showLog("Decoding started: $opusFile -> $pcmFile sampleRate: $sampleRate channels: $channels frameSize: $frameSize packetSize: $packetSize")
        var inputStream: BufferedInputStream? = null
        var outputStream: BufferedOutputStream? = null
        try {
            // Read first so that progress can be computed as a share of the whole input.
            val fileLength = File(opusFile).length().toFloat()
            initDecodeOpus(sampleRate.toInt(), channels)
            inputStream = BufferedInputStream(FileInputStream(opusFile))
            outputStream = BufferedOutputStream(FileOutputStream(pcmFile))
            // One read fills one packet, so packetSize must match the packetSize used when the
            // file was encoded.
            decodeOpus = ByteArray(packetSize)
            // Sized as channels * 5760 samples, for example 5760 for mono; the decoder writes
            // interleaved samples into it.
            decodePcm = ShortArray(channels * 5760)
            opusFileCallback.onProgress(0f)
            var bytesReadTotal = 0L
            var lastProgress = -1f
            var totalSamples = 0
            var packetIndex = 0
            while (true) {
                // 每次读取一个固定大小的 opus 包
                val bytesRead = inputStream.read(decodeOpus!!)
                if (bytesRead == -1 || bytesRead == 0) break
                bytesReadTotal += bytesRead
                packetIndex++
                val decodedCount = opusManager?.decodeData(
                    decodeOpus!!.copyOf(bytesRead),
                    decodePcm!!,
                    frameSize,
                    0
                ) ?: 0
                // decodedCount is counted per channel, so the byte size is decodedCount * 2 *
                // channels; for example 320 mono samples give 640 bytes.
                if (decodedCount >= 0) {
                    val pcmByteArray = ByteArray(decodedCount * 2 * channels)
                    for (i in 0 until decodedCount * channels) {
                        // toByte keeps the low 8 bits and the next line stores the high 8 bits, so
                        // the output is little-endian like the encode input.
                        pcmByteArray[i * 2] = decodePcm!![i].toByte()
                        pcmByteArray[i * 2 + 1] = ((decodePcm!![i].toInt() shr 8) and 0xFF).toByte()
                    }
                    outputStream.write(pcmByteArray)
                    totalSamples += decodedCount
                    val progress = (bytesReadTotal * 100f / fileLength).coerceIn(0f, 100f)
                    if (progress - lastProgress >= progressSpace) {
                        opusFileCallback.onProgress(progress)
                        lastProgress = progress
                    }
                } else {
                    val errorMsg = "Decode error in packet $packetIndex: $decodedCount}"
                    OpusOperate.showLog(errorMsg)
                    opusFileCallback.onFailed(5, errorMsg)
                    return
                }
            }
            outputStream.flush()
            inputStream.close()
            outputStream.close()
            opusFileCallback.onProgress(100f)
            opusFileCallback.onSuccess(pcmFile)
            OpusOperate.showLog("Decoding completed: Total samples $totalSamples")
        } catch (e: FileNotFoundException) {
            // Failures of the file decode path use code 1, or code 5 when the decoder reports a
            // negative count.
            opusFileCallback.onFailed(1, "文件未找到")
            OpusOperate.showLog("decodeOpusFileToPcmFile failed: File not found $opusFile")
        } catch (e: IOException) {
            opusFileCallback.onFailed(1, "I/O 错误")
            OpusOperate.showLog("decodeOpusFileToPcmFile failed: I/O error ${e.message}")
        } catch (e: Exception) {
            opusFileCallback.onFailed(1, "解码失败")
            OpusOperate.showLog("decodeOpusFileToPcmFile failed: ${e.message}")
        } finally {
            runCatching { inputStream?.close() }
            runCatching { outputStream?.close() }
            releaseDecoderResources()
            OpusOperate.showLog("Decoding finished")
        }
    }

    private fun releaseDecoderResources() {
        decodeOpus = null
        decodePcm = null
    }

    private fun releaseEncoderResources() {
        encodePcm = null
        encodeOpus = null
    }

    /**
     * 将 opus 数据转为 PCM 数据
     */
    fun decodeOpusDataToPcmData(
        opusData: ByteArray,
        sampleRate: Long = 16000L,
        channels: Int = 1,
        frameSize: Int = 960,
        opusDataCallback: OpusDataCallback,
    ) {
        // Packets are taken from the front of this list and removed in finally, so the loop always
        // moves forward.
        val remainingBytes = opusData.toMutableList()
        // 每个 opus 包固定 40 字节 * 声道数
        val opuspacketsize = channels * 40
        val collectedPcmData = mutableListOf<ByteArray>()
        // Trailing bytes shorter than one packet are ignored; for example, 100 mono bytes decode
        // two 40-byte packets and drop the last 20.
        while (remainingBytes.size >= opuspacketsize) {
            val currentPacket = remainingBytes.take(opuspacketsize).toByteArray()
            try {
                // A new array is made for each packet and also stored in the decodePcm field.
                val shortDatas = ShortArray(channels * 5760)
                this.decodePcm = shortDatas
                // This method does not call initDecodeOpus, so the decoder state is whatever an
                // earlier initialization left.
                val decodedCount = opusManager?.decodeData(currentPacket, shortDatas, frameSize, 0) ?: 0
                if (decodedCount > 0) {
                    val pcmByteArraySize = decodedCount * 2 * channels
                    val pcmByteArray = ByteArray(pcmByteArraySize)
                    for (i in 0 until decodedCount * channels) {
                        val lowByte = (shortDatas[i].toInt() and 0xFF).toByte()
                        val highByte = ((shortDatas[i].toInt() shr 8) and 0xFF).toByte()
                        pcmByteArray[i * 2] = lowByte
                        pcmByteArray[i * 2 + 1] = highByte
                    }
                    collectedPcmData.add(pcmByteArray)
                } else {
                    val errorMsg = "解码数据失败，错误码 $decodedCount"
                    // Clearing the list makes the finally block remove nothing, and break then
                    // leads to onSuccess with the packets decoded so far.
                    remainingBytes.clear()
                    opusDataCallback.onFailed(2, errorMsg)
                    OpusOperate.showLog(errorMsg)
                    break
                }
            } catch (e: Exception) {
                val message = e.message ?: "未知错误"
                // After an exception the finally block still removes the packet and the loop goes
                // on with the next one, so onFailed can fire more than once.
                opusDataCallback.onFailed(3, message)
                OpusOperate.showLog("decodeOpusDataToPcmData failed: $message")
            } finally {
                // 移除已处理的包
                repeat(minOf(opuspacketsize, remainingBytes.size)) {
                    remainingBytes.removeAt(0)
                }
            }
        }
        // Joins the decoded chunks in packet order into one PCM array.
        val finalPcmData = collectedPcmData.fold(byteArrayOf()) { acc, bytes -> acc + bytes }
        // Called even after onFailed, possibly with an empty array.
        opusDataCallback.onSuccess(finalPcmData)
    }

    /**
     * 将 PCM 转为 opus 数据
     */
    fun encodePcmDataToOpusData(
        pcmData: ByteArray,
        sampleRate: Long = 16000L,
        channels: Int = 1,
        frameSize: Int = 320,
        packetSize: Int = 40,
        opusDataCallback: OpusDataCallback
    ) {
        try {
            // Sets up the encoder for each call; the buffers are dropped again in finally.
            initEncodeOpus(sampleRate.toInt(), channels)
            encodePcm = ShortArray(frameSize * channels)
            encodeOpus = ByteArray(packetSize)
            // 创建一个可动态增长的缓冲区来存储结果
            val resultBuffer = ByteArrayOutputStream()

            // 每次处理 frameSize * 2 字节 * 声道数 的 PCM 数据
            val bytesPerFrame = channels * frameSize * 2
            var offset = 0

            while (offset < pcmData.size) {
                // 获取当前块的数据
                val end = minOf(bytesPerFrame, pcmData.size - offset) + offset
                val currentFrame = pcmData.copyOfRange(offset, end)

                // 转换为短整型样本
                val samples = currentFrame.size / (2 * channels)
                var sampleOffset = 0

                // A chunk never holds more than frameSize samples per channel, so this inner loop
                // runs once per chunk.
                while (sampleOffset < samples) {
                    val samplesToProcess = minOf(samples - sampleOffset, frameSize)

                    val shortSamples = ShortArray(samplesToProcess * channels)
                    for (i in 0 until samplesToProcess * channels) {
                        // 检查边界
                        val byteIndex = sampleOffset * 2 * channels + i * 2
                        if (byteIndex + 1 >= currentFrame.size) break

                        // 小端序，低字节在前
                        val lowByte = currentFrame[byteIndex].toInt() and 0xFF
                        shortSamples[i] = (((currentFrame[byteIndex + 1].toInt() and 0xFF) shl 8) or lowByte).toShort()
                    }

                    // 如果样本数不足 frameSize，需要填充静音
                    encodePcm = if (samplesToProcess < frameSize) {
                        shortSamples + ShortArray((frameSize - samplesToProcess) * channels)
                    } else {
                        shortSamples
                    }

                    // 执行编码
                    val encodedSize = opusManager?.encodeData(
                        encodePcm!!,
                        encodeOpus!!,
                        frameSize,
                        packetSize
                    ) ?: 0

                    // Stops at the first failed frame without calling onSuccess; exceptions are
                    // reported with code -1 instead.
                    if (encodedSize <= 0) {
                        opusDataCallback.onFailed(5, "Encode error: $encodedSize")
                        return
                    }

                    // 每个包固定 packetSize 字节
                    val validOpusData = ByteArray(packetSize)
                    System.arraycopy(encodeOpus!!, 0, validOpusData, 0, encodedSize)
                    resultBuffer.write(validOpusData)

                    sampleOffset += samplesToProcess
                }

                // Moves to the next chunk; for example, 1000 mono bytes give chunks of 640 and 360
                // bytes and two 40-byte packets in total.
                offset = end
            }

            val allOpusData = resultBuffer.toByteArray()
            opusDataCallback.onSuccess(allOpusData)
        } catch (e: Exception) {
            opusDataCallback.onFailed(-1, "encodePcmDataToOpusData error: ${e.message}")
        } finally {
            // 清理编码器缓冲区
            releaseEncoderResources()
        }
    }

    /**
     * 初始化解码器
     */
    fun initDecodeOpus(sampleRate: Int = 16000, channels: Int = 1) {
        // Has no effect once release() has set opusManager to null.
        opusManager?.initializeDecoder(sampleRate, channels)
        OpusOperate.showLog("Decoder initialized sampleRate: $sampleRate channels: $channels")
    }

    /**
     * 初始化编码器
     */
    fun initEncodeOpus(sampleRate: Int = 16000, channels: Int = 1) {
        // Has no effect once release() has set opusManager to null.
        opusManager?.initializeEncoder(sampleRate, channels)
        OpusOperate.showLog("Encoder initialized sampleRate: $sampleRate channels: $channels")
    }

    /**
     * 清理编解码器资源
     */
    fun release() {
        opusManager?.release()
        // opusManager is never recreated, so after release() no method in this instance reaches
        // the native codec again.
        opusManager = null
        bufferPool.clear()
        OpusOperate.showLog("Encoder and decoder resources released")
    }
}
