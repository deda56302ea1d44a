/*
 * Starts speech-to-text jobs on audio files and text-summary jobs through the GarneVo SDK's
 * fileProcessingManager, and cancels them by task id. Each start call first installs a status
 * listener. That listener forwards progress, success and failure, with logging, to the given
 * FileAsrCallback. The call then asks the manager to create the task. When creation reports a task
 * id, the id is added to the manager's query list before the caller hears of it. The cancel
 * methods remove ids from that same list.
 */
package com.welmedex.ai.operate

import com.welmedex.ai.WelmeDexOperate
import com.welmedex.ai.callback.FileAsrCallback
import com.garnevo.sdk.GarneVoSdk
import com.garnevo.sdk.api.IFileTaskCreatedCallback
import com.garnevo.sdk.api.ITaskProcessStatusListener
import com.garnevo.sdk.core.file.FileTaskResult
import com.garnevo.sdk.req.LanguageType
import java.io.File

object WelmeDexFileOperate {
    /**
     * Both cancel methods make the same call. The id is the one reported through onTaskCreated.
     */
    fun cancelFileAsrTask(taskId: String) {
        GarneVoSdk.getInstance().api.fileProcessingManager.cancelQueryTaskId(taskId)
    }

    fun cancelTextSummaryTask(taskId: String) {
        GarneVoSdk.getInstance().api.fileProcessingManager.cancelQueryTaskId(taskId)
    }

    /**
     * Clears every query task at once, whichever start method created it.
     */
    fun removeAllTask() {
        GarneVoSdk.getInstance().api.fileProcessingManager.removeAllQueryTask()
    }

    fun startFileAsrTask(
        file: File,
        language: LanguageType,
        enableTimestamps: Boolean,
        enableSpeakerDiarizationWithSeparator: Boolean,
        numSpeakers: Int,
        format: String,
        codec: String,
        fileAsrCallback: FileAsrCallback
    ) {
        // Installed before createFileAsrTask, so the listener is in place before the new task id
        // is registered for querying.
        GarneVoSdk.getInstance().api.fileProcessingManager.setTaskProcessStatusListener(object :
            ITaskProcessStatusListener {
            override fun onProcessing(taskId: String, progress: Int) {
                WelmeDexOperate.showLog("WelmeDexFileOperate onProcessing: $taskId, $progress")
                fileAsrCallback.onProcessing(taskId, progress)
            }

            override fun onSuccess(taskId: String, result: FileTaskResult) {
                WelmeDexOperate.showLog("WelmeDexFileOperate onSuccess: $taskId, $result")
                fileAsrCallback.onSuccess(taskId, result)
            }

            override fun onFailure(taskId: String, error: String) {
                WelmeDexOperate.showLog("WelmeDexFileOperate onFailure: $taskId, $error")
                fileAsrCallback.onFailure(taskId, error)
            }

        })

        GarneVoSdk.getInstance().api.fileProcessingManager.createFileAsrTask(
            file,
            language,
            enableTimestamps,
            enableSpeakerDiarizationWithSeparator,
            numSpeakers,
            format,
            codec,
            object : IFileTaskCreatedCallback {
                override fun onTaskCreated(taskId: String) {
                    WelmeDexOperate.showLog("WelmeDexFileOperate onTaskCreated: $taskId")
                    // The id is registered before the caller is notified, so a cancel call made
                    // inside onTaskCreated finds the id already in the query list.
                    GarneVoSdk.getInstance().api.fileProcessingManager.addQueryTaskId(taskId)
                    fileAsrCallback.onTaskCreated(taskId)
                }

                // No id is registered on this path, so there is nothing to cancel.
                override fun onError(code: Int, msg: String) {
                    WelmeDexOperate.showLog("WelmeDexFileOperate onError: $code, $msg")
                    fileAsrCallback.onError(code, msg)
                }

            }
        )
    }

    /**
     * Same flow as startFileAsrTask, but the manager creates a summary task from text instead of a
     * file.
     */
    fun startTextSummaryTask(
        text: String,
        language: LanguageType,
        fileAsrCallback: FileAsrCallback
    ) {
        GarneVoSdk.getInstance().api.fileProcessingManager.setTaskProcessStatusListener(object :
            ITaskProcessStatusListener {
            override fun onProcessing(taskId: String, progress: Int) {
                WelmeDexOperate.showLog("WelmeDexFileOperate onProcessing: $taskId, $progress")
                fileAsrCallback.onProcessing(taskId, progress)
            }

            override fun onSuccess(taskId: String, result: FileTaskResult) {
                WelmeDexOperate.showLog("WelmeDexFileOperate onSuccess: $taskId, $result")
                fileAsrCallback.onSuccess(taskId, result)
            }

            override fun onFailure(taskId: String, error: String) {
                WelmeDexOperate.showLog("WelmeDexFileOperate onFailure: $taskId, $error")
                fileAsrCallback.onFailure(taskId, error)
            }
        })

        GarneVoSdk.getInstance().api.fileProcessingManager.createTextSummaryTask(text, language,
            object : IFileTaskCreatedCallback {
                override fun onTaskCreated(taskId: String) {
                    WelmeDexOperate.showLog("WelmeDexFileOperate onTaskCreated: $taskId")
                    GarneVoSdk.getInstance().api.fileProcessingManager.addQueryTaskId(taskId)
                    fileAsrCallback.onTaskCreated(taskId)
                }

                override fun onError(code: Int, msg: String) {
                    WelmeDexOperate.showLog("WelmeDexFileOperate onError: $code, $msg")
                    fileAsrCallback.onError(code, msg)
                }
            })
    }
}
