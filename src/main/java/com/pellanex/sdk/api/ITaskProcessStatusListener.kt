package com.pellanex.sdk.api

import com.garnevo.sdk.core.file.FileTaskResult

/**
 * FileResultTaskPoller sends code 2000 or 2001 to onProcessing and code 200 to onSuccess; any
 * other code goes to onFailure.
 */
interface ITaskProcessStatusListener {
    /**
     * 任务执行中
     *
     * @param taskId 任务ID
     * @param code 任务执行中code
     */
    fun onProcessing(taskId: String, code: Int)

    /**
     * 任务执行完成
     *
     * @param taskId 任务ID
     * @param taskResult 任务执行结果信息对象
     */
    fun onSuccess(taskId: String, taskResult: FileTaskResult)

    /**
     * 任务执行失败
     *
     * @param taskId 任务ID
     * @param failMsg 任务执行失败错误信息
     */
    fun onFailure(taskId: String, failMsg: String)
}
