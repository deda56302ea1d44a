/*
 * Declares how callers start file ASR tasks and text summary tasks, with each created task
 * reported through a callback. Callers add, cancel or clear the task ids to query, and a status
 * listener can be set for those tasks.
 */
package com.garnevo.sdk.api

import com.garnevo.sdk.req.LanguageType
import java.io.File

interface IFileProcessingManager {
    fun createFileAsrTask(file: File,
                               language: LanguageType?,
                               useItn: Boolean,
                               usePunctuation: Boolean,
                               maxSpeakers: Int,
                               taskName: String,
                               langInfo: String,
                               callback: IFileTaskCreatedCallback)

    fun createTextSummaryTask(text: String, summaryStyle: LanguageType?, callback: IFileTaskCreatedCallback)
    fun addQueryTaskId(taskId: String)
    fun cancelQueryTaskId(taskId: String)
    fun removeAllQueryTask()
    //设置监听
    fun setTaskProcessStatusListener(listener: ITaskProcessStatusListener)
}
