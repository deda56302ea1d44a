/*
 * Carries the result of converting one in-memory chunk: bytes or an error.
 */
package com.welmedex.opus.manager

/**
 * 数据操作结果回调
 */
interface OpusDataCallback {
    fun onSuccess(data: ByteArray)
    fun onFailed(code: Int, msg: String)
}
