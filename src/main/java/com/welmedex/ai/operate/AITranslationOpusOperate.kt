/*
 * Encodes PCM to Opus and sends it to the device in FRAME_SIZE frames. startTask starts the
 * encoder once. The encoder's callback cuts its output into FRAME_SIZE chunks for opusSendQueue. A
 * SendThread drains that queue to WelmeDexDeviceControlOperate, 60 ms apart.
 * sendAITranslationOpusData feeds PCM to that encoder. stopTask interrupts the thread, resets the
 * guard and stops the encoder so startTask can run again.
 */
package com.welmedex.ai.operate

import com.welmedex.ai.WelmeDexOperate
import com.welmedex.ai.cmd.WelmeDexDeviceControlOperate
import com.welmedex.opus.OpusOperate
import com.welmedex.opus.manager.OpusEncodeStreamCallback
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.atomic.AtomicBoolean

class AITranslationOpusOperate {
    private companion object {

        //分包发送时单个opus包的字节总长度
        @Deprecated("")
        const val FRAME_SIZE = 200
    }

    private val opusSendQueue = ConcurrentLinkedQueue<ByteArray>()
    private var sendThread: SendThread? = null
    /**
     * Makes repeated startTask calls start one encoder and one thread until stopTask sets it back
     * to false.
     */
    private val threadStarted = AtomicBoolean(false)

    fun sendAITranslationOpusData(data: ByteArray) {
        WelmeDexOperate.showLog("AITranslationOpusOperate putPcmDataToEncodeTask: " + data.size)
        OpusOperate.putPcmDataToEncodeTask(data)
    }

    fun startTask() {
        WelmeDexOperate.showLog("AITranslationOpusOperate startTask")
        if (threadStarted.compareAndSet(false, true)) {
            // frameSize is 16000 * 40 / 1000 = 640, with a single channel.
            OpusOperate.startEncodePcmToOpusDataTask(channels = 1, frameSize = 16000 * 40 / 1000, opusEncodeStreamCallback = object : OpusEncodeStreamCallback {
                // Bytes short of a full chunk wait here between onEncodedData calls.
                val localBuffer = mutableListOf<Byte>()
                override fun onEncodedData(opusData: ByteArray) {
                    WelmeDexOperate.showLog("AITranslationOpusOperate onEncodedData: " + opusData.size)
                    if (opusData.isEmpty()) {
                        return
                    }

                    localBuffer.addAll(opusData.asList())

                    // 如果localBuffer中的数据达到或超过FRAME_SIZE字节，则进行拆包并放入发送队列
                    while (localBuffer.size >= FRAME_SIZE) {
                        val splitData = localBuffer.take(FRAME_SIZE).toByteArray()

                        opusSendQueue.add(splitData)

                        for (index in 0.until(FRAME_SIZE)) {
                            localBuffer.removeAt(0)
                        }
                    }
                }

                override fun onError(code: Int, message: String) {
                    WelmeDexOperate.showLog("pcmToOpusData Error: $code $message")
                }
            })

            sendThread = SendThread().apply { start() }
        }
    }

    /**
     * With isClear = false, queued chunks stay for the next startTask's thread to send. The
     * stopped thread's own partial buffer is cleared in its finally block either way.
     */
    fun stopTask(isClear: Boolean = true) {
        WelmeDexOperate.showLog("AITranslationOpusOperate stopTask")
        if (isClear) {
            opusSendQueue.clear()
        }
        sendThread?.interrupt()
        sendThread = null
        threadStarted.set(false)
        OpusOperate.stopEncodePcmToOpusDataTask()
    }


    inner class SendThread() : Thread("OpusSendThread") {
        //临时变量-app分包发送逻辑
        private val tempBuffer = mutableListOf<Byte>()
        override fun run() {
            try {
                while (!isInterrupted) {
                    val data = opusSendQueue.poll()

                    // A shorter wait when a partial frame is pending, a longer one when nothing is
                    // buffered.
                    if (data == null) {
                        if (tempBuffer.isNotEmpty()) {
                            sleep(10)
                        } else {
                            sleep(20)
                        }
                        continue
                    }

                    tempBuffer.addAll(data.asList())

                    // 如果tempBuffer中的数据大于等于FRAME_SIZE字节，则进行拆包并发送
                    while (tempBuffer.size >= FRAME_SIZE) {
                        // 从tempBuffer中取出FRAME_SIZE字节，转换为ByteArray进行发送
                        val frameData = tempBuffer.take(FRAME_SIZE).toByteArray()

                        WelmeDexDeviceControlOperate.sendAITranslationOpusData(frameData)

                        // 并从tempBuffer中移除已经发送的FRAME_SIZE字节
                        for (index in 0.until(FRAME_SIZE)) {
                            tempBuffer.removeAt(0)
                        }

                        // Paces frames 60 ms apart. An interrupt during this or the idle sleeps
                        // throws InterruptedException and ends the loop.
                        sleep(60)
                    }
                }
            } catch (e: InterruptedException) {
                WelmeDexOperate.showLog("SendThread interrupted, exiting safely.")
            } finally {
                // Bytes under FRAME_SIZE still here at exit are discarded.
                tempBuffer.clear()
            }
        }
    }

}
