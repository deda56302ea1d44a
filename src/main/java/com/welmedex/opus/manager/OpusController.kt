/*
 * Runs Opus/PCM conversion work on a shared cached thread pool and hands every actual conversion
 * to one OpusImpl instance. File conversions are fire-and-forget submissions that report through
 * OpusSwitchFileCallback. The plain variants forward each OpusFileOperateCallback event, while the
 * native variants turn a boolean result into onSuccess or onFailed(-1). Streaming uses two
 * independent producer–consumer pairs: callers push chunks into a blocking queue, and a loop
 * started by the matching start method polls it, converts each chunk and reports through the
 * stream callback. Start clears the queue and initialises the codec before its loop runs; stop
 * lowers the flag; release shuts the whole instance down.
 */
package com.welmedex.opus.manager

import com.welmedex.opus.OpusOperate
import java.util.concurrent.BlockingQueue
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

/**
 * OPUS编解码统一控制器（Kotlin实现）
 */
class OpusController {

    // 核心组件
    private val executor: ExecutorService = Executors.newCachedThreadPool()
    /**
     * The single codec object shared by every file task and both stream loops, so calls into it
     * from different pool threads can overlap.
     */
    private val controller = OpusImpl()

    // 编码流队列+运行标志
    private val encodeStreamQueue: BlockingQueue<ByteArray> = LinkedBlockingQueue()
    /**
     * Read by the encode loop on every pass; once it is false, the loop ends within about one
     * second because poll waits at most that long before the flag is checked again.
     */
    private val encodeRunningFlag = AtomicBoolean(false)
    /**
     * Holds the Future of the current encode loop so a later start can cancel it; volatile so the
     * write made in start is seen by other threads.
     */
    @Volatile
    private var encodeTask: Future<*>? = null

    // 解码流队列+运行标志
    private val decodeStreamQueue: BlockingQueue<ByteArray> = LinkedBlockingQueue()
    /**
     * The decode counterparts of the encode fields above, used the same way by the decode start
     * and stop methods.
     */
    private val decodeRunningFlag = AtomicBoolean(false)
    @Volatile
    private var decodeTask: Future<*>? = null

    // ===================== 提交文件结构操作任务 =====================

    /**
     * 提交-Opus文件转PCM文件任务
     */
    fun decodeOpusFileToPcmFile(
        inputPath: String,
        outputPath: String,
        sampleRate: Long = 16000L,
        channels: Int = 1,
        frameSize: Int = 960,
        bitrate: Int = 40,
        opusSwitchFileCallback: OpusSwitchFileCallback,
    ){
        OpusOperate.showLog("decodeOpusFileToPcmFile " + inputPath + " " + outputPath + " " + sampleRate + " " + channels + " " + frameSize + " " + bitrate + " " + opusSwitchFileCallback)
        // Returns at once and drops the Future, so the caller learns the outcome only through the
        // callback, which runs on a pool thread; the adapter forwards each event unchanged.
        executor.submit { controller.decodeOpusFileToPcmFile(inputPath, outputPath, sampleRate, channels, frameSize, bitrate, object :
            OpusFileOperateCallback {
            override fun onFailed(code: Int, msg: String) {
                opusSwitchFileCallback.onFailed(code, msg)
            }

            override fun onProgress(progress: Float) {
                opusSwitchFileCallback.onProgress(progress)
            }

            override fun onSuccess(filePath: String) {
                opusSwitchFileCallback.onSuccess(filePath)
            }
        }) }
    }

    /**
     * 提交-PCM文件转Opus文件任务
     */
    fun encodePcmFileToOpusFile(
        inputPath: String,
        outputPath: String,
        sampleRate: Long = 16000L,
        channels: Int = 1,
        frameSize: Int = 320,
        bitrate: Int = 40,
        opusSwitchFileCallback: OpusSwitchFileCallback
    ){
        OpusOperate.showLog("encodePcmFileToOpusFile " + inputPath + " " + outputPath + " " + sampleRate + " " + channels + " " + frameSize + " " + bitrate + " " + opusSwitchFileCallback)
        executor.submit {
            controller.encodePcmFileToOpusFile(inputPath, outputPath, sampleRate, channels, frameSize, bitrate, object :
            OpusFileOperateCallback {
                override fun onFailed(code: Int, msg: String) {
                    opusSwitchFileCallback.onFailed(code, msg)
                }

                override fun onProgress(progress: Float) {
                    opusSwitchFileCallback.onProgress(progress)
                }

                override fun onSuccess(filePath: String) {
                    opusSwitchFileCallback.onSuccess(filePath)
                }
            })
        }
    }

    /**
     * 提交-Opus文件转PCM文件任务-native
     */
    fun nativeDecodeOpusFileToPcmFile(
        inputPath: String,
        outputPath: String,
        sampleRate: Long = 16000L,
        channels: Int = 1,
        frameSize: Int = 960,
        bitrate: Int = 40,
        opusSwitchFileCallback: OpusSwitchFileCallback
    ){
        OpusOperate.showLog("nativeDecodeOpusFileToPcmFile " + inputPath + " " + outputPath + " " + sampleRate + " " + channels + " " + frameSize + " " + bitrate + " " + opusSwitchFileCallback)
        executor.submit {
            // This boolean overload reports no progress: true gives onSuccess with the requested
            // outputPath, and false gives onFailed with code -1.
            if(controller.decodeOpusFileToPcmFile(inputPath, outputPath, sampleRate, channels, frameSize, bitrate)) {
                opusSwitchFileCallback.onSuccess(outputPath)
            }else{
                opusSwitchFileCallback.onFailed(-1, "decodeOpusFileToPcmFile failed")
            }
        }
    }

    /**
     * 提交-PCM文件转Opus文件任务-native
     */
    fun nativeEncodePcmFileToOpusFile(
        inputPath: String,
        outputPath: String,
        sampleRate: Long = 16000L,
        channels: Int = 1,
        frameSize: Int = 320,
        bitrate: Int = 40,
        opusSwitchFileCallback: OpusSwitchFileCallback
    ){
        OpusOperate.showLog("nativeEncodePcmFileToOpusFile " + inputPath + " " + outputPath + " " + sampleRate + " " + channels + " " + frameSize + " " + bitrate + " " + opusSwitchFileCallback)
        executor.submit {
            if(controller.encodePcmFileToOpusFile(inputPath, outputPath, sampleRate, channels, frameSize, bitrate)) {
                opusSwitchFileCallback.onSuccess(outputPath)
            }else{
                opusSwitchFileCallback.onFailed(-1, "encodePcmFileToOpusFile failed")
            }
        }
    }

    // ===================== 流操作方法 =====================

    /**
     * 实时推送流数据：Opus数据->解码->PCM数据
     */
    fun putOpusDataStream(data: ByteArray) {
        // The queue is unbounded, so put does not block; chunks keep their order even when no
        // decode loop is running, and the next start or stop discards them.
        decodeStreamQueue.put(data)
    }

    /**
     * 实时推送流数据：PCM数据->编码->Opus数据
     */
    fun putPcmDataStream(data: ByteArray) {
        encodeStreamQueue.put(data)
    }

    /**
     * 释放所有资源
     */
    fun release() {
        // shutdownNow interrupts running tasks, so loops blocked in poll leave through
        // InterruptedException; the flags are also lowered for a loop that is between polls. After
        // this, submit rejects new work, so the instance cannot be restarted.
        executor.shutdownNow()
        encodeRunningFlag.set(false)
        decodeRunningFlag.set(false)
        encodeStreamQueue.clear()
        decodeStreamQueue.clear()
        controller.release()
        OpusOperate.showLog("OpusController released")
    }

    /**
     * 提交-开启Opus流转PCM流任务
     */
    fun startDecodeOpusToPcmDataTask(
        sampleRate: Long = 16000L,
        channels: Int = 1,
        frameSize: Int = 960,
        opusDecodeStreamCallback: OpusDecodeStreamCallback
    ) {
        OpusOperate.showLog("startDecodeOpusToPcmDataTask " + sampleRate + " " + channels + " " + frameSize + " " + opusDecodeStreamCallback)
        // A loop left from an earlier start is interrupted so it cannot share the queue.
        decodeTask?.cancel(true)
        // Drops chunks pushed before this start, so the new decoder never receives stale data.
        decodeStreamQueue.clear()
        decodeRunningFlag.set(true)
        // The decoder is initialised on the caller's thread before the loop is submitted, so the
        // first polled chunk finds it ready; sampleRate is narrowed here (16000L becomes 16000),
        // while per-chunk calls still take the Long.
        controller.initDecodeOpus(sampleRate.toInt(), channels)
        OpusOperate.showLog("initDecodeOpus " + sampleRate + " " + channels + " " + frameSize + " " + opusDecodeStreamCallback)
        decodeTask = executor.submit {
            OpusOperate.showLog("Stream decoding started: " + sampleRate + " " + channels + " " + frameSize + " " + opusDecodeStreamCallback)
            while (decodeRunningFlag.get()) {
                try {
                    // A timed poll is used instead of take so the flag is rechecked at least once
                    // a second; null means the wait timed out and the pass does nothing.
                    val data = decodeStreamQueue.poll(1, TimeUnit.SECONDS)
                    if (data != null) {
                        // The stream callback runs on this loop thread, once for each result of
                        // each chunk.
                        controller.decodeOpusDataToPcmData(data, sampleRate, channels, frameSize, object : OpusDataCallback {
                            override fun onSuccess(data: ByteArray) {
                                opusDecodeStreamCallback.onDecodedData(data)
                            }
                            override fun onFailed(code: Int, msg: String) {
                                opusDecodeStreamCallback.onError(code, msg)
                            }
                        })
                    }
                } catch (e: InterruptedException) {
                    // An interrupt from cancel(true) or shutdownNow ends the loop at once, without
                    // waiting for the flag.
                    OpusOperate.showLog("Stream decode interrupted:")
                    break
                } catch (e: Exception) {
                    // Any other failure is reported and the loop goes on to the next chunk, so one
                    // bad chunk does not end the stream.
                    opusDecodeStreamCallback.onError(-1, "Stream decode error: ${e.message}")
                }
            }
            OpusOperate.showLog("Stream decoding stopped:")
        }

    }

    /**
     * 提交-开启PCM流转Opus流任务
     */
    fun startEncodePcmToOpusDataTask(
        sampleRate: Long = 16000L,
        channels: Int = 1,
        frameSize: Int = 320,
        bitrate: Int = 40,
        opusEncodeStreamCallback: OpusEncodeStreamCallback
    ) {
        OpusOperate.showLog("startEncodePcmToOpusDataTask " + sampleRate + " " + channels + " " + frameSize + " " + bitrate + " " + opusEncodeStreamCallback)
        // Same order as the decode start: cancel the old loop, clear the queue, raise the flag,
        // initialise the codec, then submit.
        encodeTask?.cancel(true)
        encodeStreamQueue.clear()
        encodeRunningFlag.set(true)
        // bitrate is not part of the initialisation; it is passed with every chunk below.
        controller.initEncodeOpus(sampleRate.toInt(), channels)
        OpusOperate.showLog("initEncodeOpus " + sampleRate + " " + channels + " " + frameSize + " " + opusEncodeStreamCallback)
        encodeTask = executor.submit {
            OpusOperate.showLog("Stream encoding started: " + sampleRate + " " + channels + " " + frameSize + " " + bitrate + " " + opusEncodeStreamCallback)
            while (encodeRunningFlag.get()) {
                try {
                    val data = encodeStreamQueue.poll(1, TimeUnit.SECONDS)
                    if (data != null) {
                        // Each chunk is encoded with the frameSize and bitrate given at start, 320
                        // and 40 by default.
                        controller.encodePcmDataToOpusData(data, sampleRate, channels, frameSize, bitrate, object : OpusDataCallback {
                            override fun onSuccess(data: ByteArray) {
                                opusEncodeStreamCallback.onEncodedData(data)
                            }
                            override fun onFailed(code: Int, msg: String) {
                                opusEncodeStreamCallback.onError(code, msg)
                            }
                        })
                    }
                } catch (e: InterruptedException) {
                    OpusOperate.showLog("Stream encode interrupted")
                    break
                } catch (e: Exception) {
                    opusEncodeStreamCallback.onError(-1, "Stream encode error: ${e.message}")
                }
            }
            OpusOperate.showLog("Stream encoding stopped")
        }
    }

    /**
     * 停止Opus流转PCM流任务
     */
    fun stopDecodeOpusToPcmDataTask(){
        OpusOperate.showLog("stopDecodeOpusToPcmDataTask")
        // Stop only lowers the flag and does not interrupt, so the loop finishes its current chunk
        // and exits on its next check, up to about one second later; the codec stays initialised
        // until release.
        decodeRunningFlag.set(false)
        // Chunks still waiting are discarded, so a loop that has not yet exited finds only an
        // empty queue.
        decodeStreamQueue.clear()
    }

    /**
     * 停止PCM流转Opus流任务
     */
    fun stopEncodePcmToOpusDataTask(){
        OpusOperate.showLog("stopEncodePcmToOpusDataTask")
        encodeRunningFlag.set(false)
        encodeStreamQueue.clear()
    }

}
