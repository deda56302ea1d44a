/*
 * Defines the recorder contract and the listener through which a recorder reports its lifecycle.
 */
package com.pellanex.sdk.core.recorder

interface IBaseAudioRecorder {

    fun startRecording(listener: RecorderStateListener)
    fun startRecording(listener: RecorderStateListener, scenario:String?)
    fun stopRecording()

    interface RecorderStateListener {
        /** 录音开始；默认以 raw 格式转发给带参数的 onStarted */
        fun onStarted() {
            onStarted("raw", "raw", 0, 0)
        }
        // Implementers must provide this. The no-argument onStarted reaches it with both codecs
        // set to "raw" and both byte counts set to 0.
        fun onStarted(inputCodec:String, byteCodec:String, inputPackageByteCount: Int, outPackageByteCount: Int)
        fun onStopped()
        fun onFileSaved(path: String)
        fun onError(message: String)
    }
}
