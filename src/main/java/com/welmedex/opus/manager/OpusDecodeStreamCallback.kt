/*
 * Receives the decode loop's PCM chunks or errors on the loop's thread.
 */
package com.welmedex.opus.manager

/**
 * 实时解码回调（返回解码后的PCM数据）
 */
interface OpusDecodeStreamCallback {
    fun onDecodedData(data: ByteArray)
    fun onError(code: Int, msg: String)
}
