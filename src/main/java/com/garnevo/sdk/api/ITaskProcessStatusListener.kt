/*
 * Reports one task's result, error message or progress, keyed by its task id.
 */
package com.garnevo.sdk.api

import com.garnevo.sdk.core.file.FileTaskResult

interface ITaskProcessStatusListener {
    fun onSuccess(id: String, result: FileTaskResult)
    fun onFailure(id: String, error: String)
    fun onProcessing(id: String,progress: Int)
}
