/*
 * Receives text-to-image task events. Only onSuccess and onError must be implemented, while the
 * creation, progress and cancel hooks default to doing nothing.
 */
package com.welmedex.ai.callback

interface TextToImageCallback {


    /**
     * 任务已创建
     */
    fun onCreated(taskId: String?){

    }

    /**
     * 任务进度更新
     */
    fun onProcessing(taskId: String?,progress: Int){

    }

    /**
     * 任务完成
     */
    fun onSuccess(taskId: String?,urls: List<String>?)

    /**
     * 任务已取消
     */
    fun onCanceled(taskId: String?,canceled: Boolean){

    }

    /**
     * 错误回调
     */
    fun onError(taskId: String?,code: Int, message: String?)

}
