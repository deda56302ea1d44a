/*
 * Polls a remote query endpoint about every five seconds for the status of each file-recognition
 * task id, and reports success, progress or failure to one listener. addTask schedules a recurring
 * poll on a single background thread. Each poll loads auth info, posts the task id, and passes the
 * parsed result to handleResult, which stops the polling on a final code. The tasks map and the
 * inFlight set are shared between callers and the scheduler thread.
 */
package com.garnevo.sdk.core.file

import app.speech.AuthInfoLoader
import com.doubaosdk.doubaoagentsdk.callback.IAuthInfoGetCallback
import com.doubaosdk.doubaoagentsdk.utils.SobLog
import com.google.gson.GsonBuilder
import com.garnevo.sdk.GarneVoSdk
import com.garnevo.sdk.api.ITaskProcessStatusListener
import com.garnevo.sdk.common.okhttp.OkHttpUtils
import com.pellanex.sdk.common.okhttp.callback.Callback
import com.garnevo.sdk.core.network.NetworkConstants
import com.garnevo.sdk.resp.AuthInfoRes
import device.DeviceInfo
import okhttp3.Call
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Response
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

class FileResultTaskPoller {
    private val TAG = "FileResultTaskPoller"

    /**
     * Can be null or replaced at any time. Callbacks made before setListener is called are
     * dropped.
     */
    private var listener: ITaskProcessStatusListener? = null

    /**
     * Runs every poll of every task on one thread, one after another.
     */
    private val executor: ScheduledExecutorService =
        Executors.newSingleThreadScheduledExecutor()

    // Map: taskId -> ScheduledFuture
    private val tasks = ConcurrentHashMap<String, ScheduledFuture<*>>()

    // Task ids whose status query has not yet answered; a poll is skipped while one is pending.
    private val inFlight = ConcurrentHashMap<String, Boolean>()


    private fun pollTaskStatus(taskId: String) {
        // putIfAbsent returns null only when no query is pending for this id. A non-null result
        // means the last poll has not answered yet, so this tick is skipped. Every completion path
        // below must remove the entry, or this id would never be queried again.
        if (inFlight.putIfAbsent(taskId, true) != null) return
        // Runs asynchronously, so the scheduled run returns at once. The fixed delay therefore
        // does not stop a new tick from starting while a query is still open.
        AuthInfoLoader.loadAuthInfo(
            GarneVoSdk.getInstance().context,
            object : IAuthInfoGetCallback {
                override fun onAuthInfoLoad(authInfoRes: AuthInfoRes) {

                    // The request body is just the id, for example {"taskId":"abc"}.
                    val taskIdGsonObj = JSONObject()
                    taskIdGsonObj.put("taskId", taskId)

                    // 使用自定义的解码器和反序列化器
                    OkHttpUtils.postString().url(NetworkConstants.ASR_BY_FILE_QUERY_URL)
                        .addHeader("appId", authInfoRes.appId)
                        .addHeader("token", authInfoRes.token)
                        .addHeader("productKey", authInfoRes.productKey)
                        .addHeader("deviceName", authInfoRes.deviceName)
                        .addHeader("timestamp", DeviceInfo.timestamp)
                        .addHeader("sign", authInfoRes.businessSign)
                        .addHeader("signMethod", "hmacsha256").addPpeHeadersIfNeeded()
                        .content(taskIdGsonObj.toString())
                        .mediaType("application/json; charset=utf-8".toMediaTypeOrNull())
                        .build().execute(object : Callback<Any>() {

                            // A transport error is final: the schedule is cancelled before the
                            // failure is reported.
                            override fun onError(call: Call?, e: Exception?, id: Int) {
                                inFlight.remove(taskId)
                                cancelTask(taskId)
                                listener?.onFailure(taskId, "Error callback: ${e?.message}")
                            }

                            override fun parseNetworkResponse(
                                response: Response?,
                                id: Int
                            ): Any? {
                                // use closes the response after the block. A null response skips
                                // the block, and the entry is still cleared at the end.
                                response?.use {
                                    SobLog.d(TAG, "Response for taskId $taskId: $response")
                                    // A non-success HTTP status is reported, but the schedule is
                                    // left running, so the same id is queried again on the next
                                    // tick.
                                    if (!response.isSuccessful) {
                                        listener?.onFailure(taskId, "HTTP error: ${response.code}")
                                        inFlight.remove(taskId)
                                        return null
                                    }
                                    try {
                                        // 1. 创建一个 Gson 实例来处理数据类
                                        val gson = GsonBuilder()
                                            .registerTypeAdapter(
                                                FileTaskResult.AudioPiece::class.java, // 要处理的类型
                                                FileTaskResult.AudioPiece.Deserializer() // 告诉 Gson 你的自定义反序列化器
                                            )
                                            .create()

                                        // 2. 解析 JSON 响应
                                        val body = response.body?.string() ?: ""
                                        // The Gson built above routes AudioPiece through its own
                                        // Deserializer. A parse failure is reported but, like an
                                        // HTTP error, does not cancel the task.
                                        val fileTaskResult =
                                            gson.fromJson(body, FileTaskResult::class.java)

                                        // 3. 处理解析后的结果
                                        handleResult(taskId, fileTaskResult)

                                    } catch (e: Exception) {
                                        listener?.onFailure(taskId, "Parse error: ${e.message}")
                                    }
                                }
                                inFlight.remove(taskId)
                                return null
                            }

                            override fun onResponse(data: Any?, id: Int) {
                            }
                        })
                }

                override fun onLoadFailed() {
                    inFlight.remove(taskId)
                    listener?.onFailure(taskId, "Error code: Auth info load failed")
                }
            }
        )
    }

    /**
     * Chooses from the service code in the body, not the HTTP status. For example, code 2001 only
     * reports progress, and the next query follows five seconds after the current run.
     */
    private fun handleResult(taskId: String, result: FileTaskResult) {
        when (result.code) {
            200 -> {
                cancelTask(taskId)
                listener?.onSuccess(taskId, result)
            }

            2000, 2001 -> {
                listener?.onProcessing(taskId, result.code)
            }

            else -> {
                // Any other code, such as 500, is final: polling stops and the code and msg are
                // passed on.
                cancelTask(taskId)
                listener?.onFailure(taskId, "Error code: ${result.code}, msg: ${result.msg}")
            }
        }
    }

    fun addTask(taskId: String) {
        // A duplicate id is ignored, so each id has at most one schedule.
        if (tasks.containsKey(taskId)) return
        // The zero initial delay gives the first query at once.
        val future = executor.scheduleWithFixedDelay(
            { pollTaskStatus(taskId) },
            0,
            5,
            TimeUnit.SECONDS
        )
        tasks[taskId] = future
    }

    /**
     * cancel(true) may interrupt a running poll. Removing the entry lets the same id be added
     * again later.
     */
    fun cancelTask(taskId: String) {
        tasks[taskId]?.cancel(true)
        tasks.remove(taskId)
    }

    fun removeAll() {
        tasks.values.forEach { it.cancel(true) }
        tasks.clear()
    }

    fun setListener(listener: ITaskProcessStatusListener) {
        this.listener = listener
    }

    /**
     * After shutdownNow, addTask cannot schedule anything, because the executor rejects new work.
     */
    fun shutdown() {
        executor.shutdownNow()
        tasks.clear()
    }
}
