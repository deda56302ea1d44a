package com.welmedex.ai.callback

/**
 * 文字转语音回调
 * 每个20ms 的pcm 数据都会回调到这里
 */
interface TextToSpeechCallback {

    /**
     * 文字转语音回调
     * ByteArray 数据结构
     * 总长度 = 1(isLast) + 4(scene code) + 4(chunk code) + 4(seq) + 4(pcm length) + pcmBytes.size
     * @param pcmData ByteArray
     */
    fun onResult(pcmData: ByteArray)

    /**
     * The onResult header is 17 bytes, so a 640-byte PCM chunk arrives as 657 bytes.
     */
    fun onError(code:Int,message: String?)
}
