/*
 * Wraps a native Opus codec library behind two stored handles, one for an encoder and one for a
 * decoder. The library is loaded when the class is first used. Callers then call initializeEncoder
 * or initializeDecoder, which store the handle the native side returns. They pass data through
 * encodeData or decodeData, then call release. A stored handle of zero means no codec is open.
 * Each release path resets its handle to zero, so repeated release calls do nothing.
 */
package com.welmedex.opus.manager

class OpusManager {
    
    companion object {
        init {
            // Runs once per class loading; an Exception thrown here is printed rather than
            // rethrown, so instances can still be created.
            try {
                System.loadLibrary("jgopus")
                
                println("==========Opus library loaded successfully===========")
            }catch (e: Exception){
                e.printStackTrace()
            }
        }
    }
    
    /**
     * Native decoder handle; zero means not initialized or already released.
     */
    private var decoderHandle: Long = 0
    private var encoderHandle: Long = 0
    
    // JNI 方法
    external fun initEncoder(sampleRate: Int, channels: Int): Long
    /**
     * Takes an explicit handle; encodeData supplies the stored one after checking it.
     */
    external fun encode(encoderHandle: Long, pcm: ShortArray?, encoded: ByteArray?, frameSize: Int, maxDataBytes: Int): Int
    external fun destroyEncoder(encoderPtr: Long)
    
    external fun nativeEncodePcmFile(
        pcmPath: String,
        opusPath: String,
        channels: Int = 1,
        sampleRate: Int = 16000,
        packetSize: Int = 40,
        frameSize: Int = 320
    ): String
    
    external fun initDecoder(sampleRate: Int, channels: Int): Long
    external fun decode(decoderHandle: Long, opus: ByteArray?, pcm: ShortArray?, frameSize: Int, decodeFec: Int): Int
    external fun destroyDecoder(decoderPtr: Long)
    external fun nativeDecodeOpusFile(
        opusPath: String,
        pcmPath: String,
        channels: Int = 1,
        sampleRate: Int = 16000,
        packetSize: Int = 40,
        frameSize: Int = 320
    ): String
    
    // 便利方法
    fun initializeEncoder(sampleRate: Int, channels: Int): Boolean {
        encoderHandle = initEncoder(sampleRate, channels)
        // A zero handle from the native side is reported as failure to create the encoder.
        return encoderHandle != 0L
    }
    
    fun initializeDecoder(sampleRate: Int, channels: Int): Boolean {
        decoderHandle = initDecoder(sampleRate, channels)
        return decoderHandle != 0L
    }
    
    fun encodeData(pcm: ShortArray, encoded: ByteArray, frameSize: Int, maxDataBytes: Int): Int {
        // Stops a zero handle from reaching native code before initializeEncoder succeeds or after
        // releaseEncoder has run.
        if (encoderHandle == 0L) throw IllegalStateException("Encoder not initialized")
        return encode(encoderHandle, pcm, encoded, frameSize, maxDataBytes)
    }
    
    fun decodeData(opus: ByteArray, pcm: ShortArray, frameSize: Int, decodeFec: Int = 0): Int {
        if (decoderHandle == 0L) throw IllegalStateException("Decoder not initialized")
        return decode(decoderHandle, opus, pcm, frameSize, decodeFec)
    }
    
    fun release() {
        releaseEncoder()
        releaseDecoder()
    }
    
    fun releaseEncoder() {
        if (encoderHandle != 0L) {
            destroyEncoder(encoderHandle)
            // Reset so a second release, or a later encodeData, sees no encoder instead of a
            // destroyed handle.
            encoderHandle = 0
        }
    }
    
    fun releaseDecoder() {
        if (decoderHandle != 0L) {
            destroyDecoder(decoderHandle)
            // Same reset as for the encoder: later decodeData calls throw instead of passing a
            // destroyed handle.
            decoderHandle = 0
        }
    }
}
