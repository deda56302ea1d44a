/*
 * Reports a file conversion's progress, its output path on success, or its failure code.
 */
package com.welmedex.opus.manager

/**
 * 文件结构操作结果回调
 */
interface OpusFileOperateCallback {
    fun onSuccess(filePath: String)
    fun onFailed(code: Int, msg: String)
    fun onProgress(progress: Float)
}
