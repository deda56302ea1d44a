/*
 * Declares the file-task API. It can create a speech recognition task from an audio file, with
 * optional speaker separation and translation, or a summary task from text. Each reports the new
 * task through a creation callback, and progress reaches the listener set by
 * setTaskProcessStatusListener.
 */
package com.pellanex.sdk.api

import com.garnevo.sdk.api.IFileTaskCreatedCallback
import com.pellanex.sdk.req.LanguageType
import java.io.File

interface IFileProcessingManager {
    fun setTaskProcessStatusListener(listener: ITaskProcessStatusListener)

    /**
     * 文件语音识别
     * @param file            待识别文件
     * @param languageType     语音识别支持语言
     */
    fun createFileAsrTask(
        file: File,
        languageType: LanguageType?,
        enableSpeakerSeparate: Boolean,
        enableLlmTranslate: Boolean,
        speakerNumber: Int, appId: String, token: String,
        callback: IFileTaskCreatedCallback
    )


    /**
     * 创建文本摘要任务
     * @param text            文本数据
     * @param languageType     语言类型
     * @param callback        任务创建回调
     */
    fun createTextSummaryTask(
        text: String,
        languageType: LanguageType?,
        callback: IFileTaskCreatedCallback
    )

    fun addQueryTaskId(taskId: String)
    fun cancelQueryTaskId(taskId: String)
    fun removeAllQueryTask()
}
