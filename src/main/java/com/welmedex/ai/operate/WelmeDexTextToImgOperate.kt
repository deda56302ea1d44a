/*
 * Wraps the GarneVoSdk text-to-image API, which can start a generation task, query an existing
 * task by id, or cancel one. Both start and query hand the SDK an anonymous ITextToImageCallback
 * that logs each event and forwards it unchanged to the caller's TextToImageCallback. The caller
 * therefore sees exactly the task id, progress, error code and URL list the SDK reports. Nothing
 * is kept between calls, so the caller must hold on to the task id from onCreated to query or
 * cancel that task later.
 */
package com.welmedex.ai.operate

import com.google.gson.Gson
import com.welmedex.ai.WelmeDexOperate
import com.welmedex.ai.callback.TextToImageCallback
import com.garnevo.sdk.GarneVoSdk
import com.garnevo.sdk.api.ITextToImageCallback

/**
 * 文件描述: 文本转图片
 */
object WelmeDexTextToImgOperate {

    /**
     * Forwards the id to the SDK and returns nothing; no result of the cancellation is surfaced by
     * this method.
     */
    fun cancelTextToImage(taskId: String) {
        WelmeDexOperate.showLog("WelmeDexTextToImgOperate cancelTextToImg($taskId)")
        GarneVoSdk.getInstance().api.cancelTextToImage(taskId)
    }

    /**
     * 查询任务
     */
    fun queryByTaskId(
        taskId: String,
        textToImageCallback: TextToImageCallback
    ) {
        WelmeDexOperate.showLog("WelmeDexTextToImgOperate queryByTaskId queryByTaskId($taskId,$textToImageCallback)")
        // A new adapter is built for every query, so each query's events reach only the callback
        // passed with it.
        GarneVoSdk.getInstance().api.queryByTaskId(taskId, object : ITextToImageCallback {
            // Used only to render the URL list as JSON inside the success log line.
            val gson = Gson()

            override fun onCanceled(taskId: String?, canceled: Boolean) {
                WelmeDexOperate.showLog("queryByTaskId onCanceled($taskId,$canceled)")
                textToImageCallback.onCanceled(taskId, canceled)
            }

            override fun onCreated(taskId: String?) {
                WelmeDexOperate.showLog("queryByTaskId onCreated($taskId)")
                textToImageCallback.onCreated(taskId)
            }

            override fun onError(taskId: String?, code: Int, message: String?) {
                WelmeDexOperate.showLog("queryByTaskId onError($taskId,$code,$message)")
                textToImageCallback.onError(taskId, code, message)
            }

            override fun onProcessing(taskId: String?, progress: Int) {
                WelmeDexOperate.showLog("queryByTaskId onProcessing($taskId,$progress)")
                textToImageCallback.onProcessing(taskId, progress)
            }

            // urlList may be null; Gson then renders it as "null" in the log, and the null is
            // still forwarded to the caller.
            override fun onSuccess(taskId: String?, urlList: MutableList<String>?) {
                WelmeDexOperate.showLog("queryByTaskId onSuccess($taskId,${gson.toJson(urlList)})")
                textToImageCallback.onSuccess(taskId, urlList)
            }
        })
    }


    /**
     * 通过词汇生成图片
     * @param prompt 词汇
     * @param width 宽度
     * @param height 高度
     * @param n 结果数量
     * @param textToImageCallback 回调接口
     */
    fun startTextToImage(
        prompt: String, width: Int, height: Int, n: Int,
        textToImageCallback: TextToImageCallback
    ) {
        WelmeDexOperate.showLog("WelmeDexTextToImgOperate textToImg($prompt,$width,$height,$n,$textToImageCallback)")
        // Prompt, size and result count go to the SDK as given; no range or emptiness check is
        // made here.
        GarneVoSdk.getInstance().api.startTextToImage(
            prompt,
            width,
            height,
            n,
            object : ITextToImageCallback {
                // Each start call gets its own adapter and Gson instance, so concurrent tasks do
                // not share a forwarding target.
                val gson = Gson()
                override fun onCanceled(taskId: String?, canceled: Boolean) {
                    WelmeDexOperate.showLog("WelmeDexTextToImgOperate onCanceled($taskId,$canceled)")
                    textToImageCallback.onCanceled(taskId, canceled)
                }

                override fun onCreated(taskId: String?) {
                    WelmeDexOperate.showLog("WelmeDexTextToImgOperate onCreated($taskId)")
                    textToImageCallback.onCreated(taskId)
                }

                override fun onError(taskId: String?, code: Int, message: String?) {
                    WelmeDexOperate.showLog("WelmeDexTextToImgOperate onError($taskId,$code,$message)")
                    textToImageCallback.onError(taskId, code, message)
                }

                override fun onProcessing(taskId: String?, progress: Int) {
                    WelmeDexOperate.showLog("WelmeDexTextToImgOperate onProcessing($taskId,$progress)")
                    textToImageCallback.onProcessing(taskId, progress)
                }

                override fun onSuccess(taskId: String?, urlList: MutableList<String>?) {
                    WelmeDexOperate.showLog("WelmeDexTextToImgOperate onSuccess($taskId,${gson.toJson(urlList)})")
                    textToImageCallback.onSuccess(taskId, urlList)
                }
            }
        )
    }

}
