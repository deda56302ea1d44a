package com.welmedex.ai.callback

import com.garnevo.sdk.core.file.FileTaskResult

/**
 * 离线文件相关回调
 */
interface FileAsrCallback {


    /**
     * 成功回调
     */
    fun onSuccess(taskId:String,resultInfo: FileTaskResult)

    /**
     * 失败回调
     */
    fun onFailure(taskId:String,reason: String)


    /**
     * 处理中回调
     */
    fun onProcessing(taskId:String,progress: Int)


    /**
     *  错误回调
     * @param code Int
     * @param message String?
     */
    fun onError(code: Int, message: String?)


    /**
     * 上传文件后，任务创建回调
     */
    fun onTaskCreated(taskId: String?)

}
