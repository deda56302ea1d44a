/*
 * Reports a file conversion's saved path, failure code and message, or progress.
 */
package com.welmedex.opus.manager

interface OpusSwitchFileCallback {
    
    fun onSuccess(fileSavePath: String)
    
    fun onFailed(errorCode: Int, errorMsg: String)
    
    fun onProgress(progress: Float)
}
