/*
 * Receives the encode loop's Opus chunks or errors on the loop's thread.
 */
package com.welmedex.opus.manager

/**
 * 实时编码回调（返回编码后的Opus数据）
 */
interface OpusEncodeStreamCallback {
    fun onEncodedData(data: ByteArray)
    fun onError(code: Int, msg: String)
}
