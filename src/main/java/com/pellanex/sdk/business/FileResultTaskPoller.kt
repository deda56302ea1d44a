/*
 * Polls a remote query endpoint every 5 seconds for each registered file task, using one scheduled
 * thread. Before each request it loads auth info, then posts the task ID as JSON. It parses the
 * reply into a FileTaskResult and passes it to handleResult, which reports to the listener and
 * stops polling on success or error. Two maps keyed by task ID are shared: the scheduled future,
 * and whether to use the simple query endpoint. Call setListener before addTask, because every
 * report goes through a nullable listener and is dropped while it is unset.
 */
package com.pellanex.sdk.business

import android.text.TextUtils
import util.Logger
import com.google.gson.GsonBuilder
import com.pellanex.sdk.api.ITaskProcessStatusListener
import com.pellanex.sdk.common.okhttp.OkHttpUtils
import com.pellanex.sdk.common.okhttp.callback.Callback
import com.pellanex.sdk.core.auth.AliAgentImpl
import com.pellanex.sdk.core.auth.AuthInfoManager
import com.pellanex.sdk.core.auth.api.IAuthInfoGetCallback
import com.garnevo.sdk.core.file.FileTaskResult
import com.pellanex.sdk.core.network.NetworkConstants
import com.garnevo.sdk.resp.AuthInfoRes
import logging.StarBurstSdk
import okhttp3.Call
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Response
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

/**
 * 5s时间间隔轮询方式获取任务 转写/推理结果。 当code为200时表示任务执行成功，
 * 当code为2000或2001时表示任务音频正在转写或者总结中，当code不为2000、 2001或200时，表示任务执行错误。
 */
class FileResultTaskPoller {
    private var listener: ITaskProcessStatusListener? = null
    internal val TAG = FileResultTaskPoller::class.java.simpleName
    /**
     * One thread runs the polls for all tasks in turn.
     */
    private val executor = Executors.newSingleThreadScheduledExecutor()
    /**
     * Holds the scheduled poll for each task ID; addTask uses its keys to skip duplicates.
     */
    private val tasks: ConcurrentHashMap<String, ScheduledFuture<*>> = ConcurrentHashMap()
    /**
     * Per-task choice of endpoint; pollTaskStatus treats a missing entry as false.
     */
    internal val simpleQueryTasks: ConcurrentHashMap<String, Boolean> = ConcurrentHashMap()

    /**
     * Maps a result code to a callback. For example, 2001 leads to onProcessing and the task keeps
     * polling, 200 cancels the task then calls onSuccess, and 404 cancels the task then calls
     * onFailure with "Error code: 404, msg: …".
     */
    internal fun handleResult(taskId: String, result: FileTaskResult) {
        when (result.code) {
            200 -> {
                cancelTask(taskId)
                // 任务处理成功后，停止轮询
                listener?.onSuccess(taskId, result)
            }

            2000, 2001 ->
                // 任务处理中
                listener?.onProcessing(taskId, result.code)

            else -> {
                // 其他错误
                // 错误，停止轮询并取消任务
                cancelTask(taskId)
                listener?.onFailure(taskId, "Error code: ${result.code}, msg: ${result.msg}")
            }
        }
    }

    /**
     * Runs on each scheduled tick and fetches fresh auth info for every request, so the headers
     * carry the current app ID, token and signature.
     */
    private fun pollTaskStatus(taskId: String) {
        AuthInfoManager.getAuthInfo(
            StarBurstSdk.getInstance().getContext(),
            object : IAuthInfoGetCallback {
                override fun onAuthInfoLoad(res: AuthInfoRes) {
                    val json = JSONObject()
                    json.put("taskId", taskId)

                        // The two endpoints differ only by the trailing "/simple" path segment.
                        val TASK_SIMPLE_RESULT_URL = "https://ainf.tis.cn-beijing" +
                                ".volces.com/tis/ai/audio/device/asr/byfile/query/simple"
                        val TASK_RESULT_URL = "https://ainf.tis.cn-beijing" +
                                ".volces.com/tis/ai/audio/device/asr/byfile/query"
                        // 检查是否需要使用简单查询URL
                        var useSimpleQuery = simpleQueryTasks[taskId]
                        if (useSimpleQuery == null) {
                            useSimpleQuery = false
                        }
                        var url = if (useSimpleQuery) TASK_SIMPLE_RESULT_URL else TASK_RESULT_URL
                    // A non-empty custom domain replaces the scheme and host prefix, keeping the
                    // request path.
                    if (!TextUtils.isEmpty(NetworkConstants.CUSTOM_DOMAIN)) {
                        url = url.replace("https://ainf.tis.cn-beijing.volces.com", NetworkConstants.CUSTOM_DOMAIN)
                    }

                    // The headers carry the device identity from the auth info, a timestamp and an
                    // HMAC-SHA256 signature; the body is just {"taskId": …}.
                    OkHttpUtils.postString()
                        .url(url)
                        .addHeader("appId", res.appId)
                        .addHeader("token", res.token)
                        .addHeader("productKey", res.productKey)
                        .addHeader("deviceName", res.deviceName)
                        .addHeader("timestamp", AliAgentImpl.sGetSignTimestamp)
                        .addHeader("sign", res.businessSign)
                        .addHeader("signMethod", "hmacsha256")
                        .addPpeHeadersIfNeeded()
                        .content(json.toString()).mediaType("application/json; charset=utf-8".toMediaTypeOrNull())
                        .build().execute(object : Callback<Any>() {
                            // All handling happens here and this method returns null, so
                            // onResponse has nothing to do. The use block closes the response.
                            override fun parseNetworkResponse(response: Response?, id: Int): Any? {
                                if(response == null) return null
                                response.use { r ->
                                    Logger.i(TAG, "Response for taskId ${taskId}: $r")
                                            // A non-2xx status reports a failure without calling
                                            // cancelTask, so the task stays in the map.
                                            if (!r.isSuccessful) {
                                                listener?.onFailure(taskId, "HTTP error: ${r.code}")
                                            } else {
                                                try {
                                                    // An empty body makes Gson return null, which the
                                                    // non-null handleResult parameter rejects with an
                                                    // exception; the catch below then reports it as a
                                                    // parse error.
                                                    val jsonStr = r.body?.string() ?: ""
                                                    // Registers the AudioPiece deserializer so nested
                                                    // audio pieces in the result are parsed by their own
                                                    // adapter.
                                                    val gson =
                                                        GsonBuilder().registerTypeAdapter(
                                                            FileTaskResult.AudioPiece::class.java,
                                                            FileTaskResult.AudioPiece.Deserializer()
                                                        ).create()
                                                    val result =
                                                        gson.fromJson(jsonStr, FileTaskResult::class.java)
                                                    handleResult(taskId, result)
                                                } catch (e: Exception) {
                                                    listener?.onFailure(taskId, "Parse error: ${e.message}")
                                                }
                                            }
                                    return null
                                }
                            }

                            // A transport-level error stops polling for this task before the
                            // listener is told.
                            override fun onError(
                                call: Call?, e: Exception?, id: Int
                            ) {
                                cancelTask(taskId)
                                listener?.onFailure(taskId, "Error callback: ${e?.message}")
                            }

                            override fun onResponse(response: Any?, id: Int) {
                                // 不会被调用，因为我们已经在parseNetworkResponse中处理了所有流程
                            }
                        })
                }

                // Reports a failure without cancelling, so the task remains scheduled.
                override fun onLoadFailed() {
                    listener?.onFailure(taskId, "Error code: Auth info load failed")
                }
            })
    }

    /**
     * A task ID already present is ignored, keeping its first endpoint choice. The first poll runs
     * at once, and each later one starts 5 seconds after the previous run finishes.
     */
    fun addTask(taskId: String, useSimpleQuery: Boolean = false) {
        if (tasks.containsKey(taskId)) return

        // 记录这个任务是否使用简单查询
        simpleQueryTasks[taskId] = useSimpleQuery

        // 5s时间间隔轮询结果
        val future = executor.scheduleWithFixedDelay(
            { pollTaskStatus(taskId) }, 0, 5,
            TimeUnit.SECONDS
        )

        tasks[taskId] = future
    }

    /**
     * cancel(true) may interrupt a poll that is running. Both maps drop the ID, and an unknown ID
     * changes nothing.
     */
    fun cancelTask(taskId: String) {
        // 停止轮询线程
        tasks[taskId]?.cancel(true)
        tasks.remove(taskId)
        simpleQueryTasks.remove(taskId)
    }

    /**
     * Cancels every poll but keeps the executor, so addTask still works afterwards.
     */
    fun removeAll() {
        // 停止轮询线程
        for (tmp in tasks.values) {
            tmp.cancel(true)
        }
        tasks.clear()
        simpleQueryTasks.clear()
    }

    fun setListener(listener: ITaskProcessStatusListener) {
        this.listener = listener
    }

    /**
     * shutdownNow stops the executor for good; after this, addTask's scheduling call throws
     * RejectedExecutionException.
     */
    fun shutdown() {
        executor.shutdownNow()
        tasks.clear()
    }
}
