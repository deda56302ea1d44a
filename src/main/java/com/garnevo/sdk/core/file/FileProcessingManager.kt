/*
 * Creates speech-recognition and text-summary tasks on a backend, and passes task-result polling
 * on to one lazily built poller. An ASR request is a chain of asynchronous callbacks. It loads
 * auth info and fetches an upload signature, then posts the file to TOS as a signed form. Next it
 * posts a JSON task request that names the uploaded object key, and finally it reads a taskId from
 * the reply. At each stage, parseNetworkResponse turns the HTTP response into the value that
 * onResponse expects, and a null there is reported to the caller with that stage's error code.
 * Text summaries skip the upload and send the text directly.
 */
package com.garnevo.sdk.core.file

import android.text.TextUtils

import app.speech.AuthInfoLoader

import com.doubaosdk.doubaoagentsdk.callback.IAuthInfoGetCallback
import com.doubaosdk.doubaoagentsdk.utils.SobLog
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.garnevo.sdk.GarneVoSdk
import com.garnevo.sdk.api.IFileProcessingManager
import com.garnevo.sdk.api.IFileTaskCreatedCallback
import com.garnevo.sdk.api.ITaskProcessStatusListener
import com.garnevo.sdk.common.okhttp.OkHttpUtils
import com.pellanex.sdk.common.okhttp.callback.Callback
import com.garnevo.sdk.core.network.NetworkConstants
import com.garnevo.sdk.req.LanguageType
import com.garnevo.sdk.resp.AuthInfoRes

import config.AppConfig

import java.io.File

import logging.BuilderLogger

import okhttp3.Call
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Response

import org.json.JSONObject

/**
 * As a singleton object, the poller and its listener are shared by every caller of these methods.
 */
object FileProcessingManager :IFileProcessingManager {
    private const val TAG = "FileProcessingManager"

    /**
     * Reported when auth info or the upload signature cannot be obtained, or when the signature
     * reply does not parse into a TosPolicyBean.
     */
    private const val ERROR_CODE_GET_SIGN_ERROR =  -1000

    /**
     * Reported when the form upload fails or does not answer with HTTP 204.
     */
    private const val ERROR_CODE_UPLOAD_FILE_ERROR =  -1001

    /**
     * Reported when the task request fails, returns no body, or its reply has no usable taskId.
     */
    private const val ERROR_CODE_CREATE_TASK_ERROR = -1002

    /**
     * Built on first use by any of the four delegating methods, so all task ids share one poller
     * instance.
     */
    private val mFileResultTaskPoller: FileResultTaskPoller by lazy {
        FileResultTaskPoller()
    }

    override fun addQueryTaskId(taskId: String) {
        mFileResultTaskPoller.addTask(taskId)
    }

    override fun cancelQueryTaskId(taskId: String) {
        mFileResultTaskPoller.cancelTask(taskId)
    }

    /**
     * Builds the JSON body for a task, loads auth info, and posts the body to the create endpoint.
     * The raw reply reaches the given callback, whose parseNetworkResponse decides what onResponse
     * receives.
     */
    private fun createSpeechOrTextAnalysisTask(
        fileId: String?,
        text: String?,
        format: String?,
        codec: String?,
        sampleRate: Int,
        translate: Boolean,
        language: String?,
        targetLanguage: String?,
        summary: Boolean,
        speakerSplit: Boolean,
        callback: com.pellanex.sdk.common.okhttp.callback.Callback<Any?>,
    ) {
        val params = JSONObject()
        // A non-empty fileId wins, and text is sent only when fileId is empty; when both are
        // empty, the method returns here before any request is made.
        if (!TextUtils.isEmpty(fileId)) {
            params.put("fileId", fileId)
        } else if (TextUtils.isEmpty(text)) {
            SobLog.d(TAG, "fileId & text is null")
            return
        } else {
            params.put("text", text)
        }
        // org.json's put drops the key when the value is null, so the text-summary path, which
        // passes null format and codec, sends neither field.
        params.put("format", format)
        params.put("sampleRate", sampleRate)
        params.put("codec", codec)
        params.put("translate", translate)
        // Missing languages fall back to Japanese as source and Chinese as target; both summary
        // and ASR calls without a type end up with these defaults.
        params.put("language", language ?: LanguageType.JA_JP.language)
        params.put("targetLanguage", targetLanguage ?: LanguageType.ZH_CN.language)
        params.put("summary", summary)
        params.put("speakerSplit", speakerSplit)

        AuthInfoLoader.loadAuthInfo(GarneVoSdk.getInstance().context,
            object : IAuthInfoGetCallback {
                override fun onAuthInfoLoad(authInfoRes: AuthInfoRes) {
                    OkHttpUtils.postString()
                        .url(NetworkConstants.ASR_BY_FILE_CREATE_URL)
                        .addCommonHeaders(authInfoRes)
                        .addPpeHeadersIfNeeded()
                        .mediaType("application/json; charset=utf-8".toMediaTypeOrNull())
                        .content(params.toString().replace("\\/","/"))
                        .build()
                        .execute(callback)
                }
                override fun onLoadFailed() {
                    SobLog.d(TAG, "Get sign error!")
                    // Auth failure is passed on as an error with a null call and id 0, so the
                    // callback's error handling runs exactly as for a failed request.
                    callback.onError(null, Exception("Get sign error!"), 0)
                }
            })

    }

    /**
     * Asks the backend for a TOS upload policy valid for 10 minutes, after loading auth headers.
     * This method does no parsing; the caller's parseNetworkResponse turns the body into a
     * TosPolicyBean.
     */
    private fun getTosSign(callback: com.pellanex.sdk.common.okhttp.callback.Callback<Any?>) {
        AuthInfoLoader.loadAuthInfo(GarneVoSdk.getInstance().context,
            object : IAuthInfoGetCallback {
                override fun onAuthInfoLoad(authInfoRes: AuthInfoRes) {
                    OkHttpUtils.get()
                        .url(NetworkConstants.GET_UPLOAD_FILE_SIGN)
                        .addCommonHeaders(authInfoRes)
                        .addPpeHeadersIfNeeded()
                        .addParams("expireMinute", "10")
                        .build()
                        .execute(callback)
                }
                override fun onLoadFailed() {
                    callback.onError(null, Exception("Get sign error!"), 0)
                }
            })

    }

    // Uploads the file to TOS as a form post signed with the given policy
    private fun uploadFile(
        file: File,
        fileName: String,
        bean: TosPolicyBean,
        callback: com.pellanex.sdk.common.okhttp.callback.Callback<Any?>,
    ) {
        // The object key is bean.path + fileName, the same string the upload callback in
        // realFileRequest returns as the fileId. If the two are built differently, the task would
        // point at an object that does not exist.
        OkHttpUtils.post()
            .addFile(bean.path, fileName, file)
            .url("https://" + bean.host)
            .addParams("policy", bean.policy)
            .addParams("x-tos-algorithm", bean.algorithm)
            .addParams("x-tos-credential", bean.credential)
            .addParams("x-tos-date", bean.date)
            .addParams("x-tos-object-expires", "3")
            .addParams("x-tos-signature", bean.signature)
            .addParams("key", bean.path + fileName)
            .build()
            .execute(callback)
    }

    override fun createFileAsrTask(
        file: File,
        type: LanguageType?,
        summary: Boolean,
        speakerSplit: Boolean,
        numSpeakers: Int,
        format: String,
        codec: String,
        iFileTaskCreatedCallback: IFileTaskCreatedCallback,
    ) {
        // Example: appName Rec, a current time of 1234 ms and codec pcm give Rec_1234.pcm.
        val fileName = "${AppConfig.appName}_${System.currentTimeMillis()}.${codec}"
        // ASR tasks never translate, so no target language is passed. The audio is the SDK's
        // 16 kHz recording; the request has no field for the number of speakers.
        realFileRequest(file, fileName, false,
            type?.language, null, summary,
            16000,format,codec,
            speakerSplit,iFileTaskCreatedCallback)

    }

    /**
     * Runs three network calls, each started only from the previous one's onResponse. The callback
     * receives exactly one outcome: onTaskCreated or onError with a stage code.
     */
    private fun realFileRequest(
        file: File,
        fileName: String,
        translate: Boolean,

        fromLanguage: String?,
        targetLanguage: String?,
        summary: Boolean,
        sampleRate: Int,
        format: String,
        codec: String,
        speakerSplit: Boolean,
        callback: IFileTaskCreatedCallback,
    ) {
        getTosSign(object : com.pellanex.sdk.common.okhttp.callback.Callback<Any?>() {
            override fun onError(call: Call?, e: Exception?, id: Int) {
                callback.onError(ERROR_CODE_GET_SIGN_ERROR, e?.message ?: "unknown error")
            }
            override fun onResponse(o: Any?, id: Int) {
                // Anything other than a parsed policy, including the null from a failed signature
                // response, falls through to the sign error below.
                if (o is TosPolicyBean) {
                    uploadFile(file, fileName, o, object : com.pellanex.sdk.common.okhttp.callback.Callback<Any?>() {
                        override fun onError(call: Call?, e: Exception?, id: Int) {
                            BuilderLogger.appendAndLog(StringBuilder("uploadFile onError: "), e?.message, TAG)
                            callback.onError(ERROR_CODE_UPLOAD_FILE_ERROR, e?.message ?: "unknown error")
                        }
                        override fun onResponse(o2: Any?, id: Int) {
                            SobLog.d(TAG, "uploadFile onResponse: $o2")
                            // o2 is the object key returned by the upload's parseNetworkResponse;
                            // a null here means the upload did not return 204.
                            if (o2 == null) {
                                callback.onError(ERROR_CODE_UPLOAD_FILE_ERROR, "parse data error")
                            } else {
                                createSpeechOrTextAnalysisTask(
                                    o2.toString(),
                                    null,
                                    format,
                                    codec,
                                    sampleRate,
                                    translate,
                                    fromLanguage,
                                    targetLanguage,
                                    summary,
                                    speakerSplit,
                                    object : com.pellanex.sdk.common.okhttp.callback.Callback<Any?>() {
                                    override fun onError(call: Call?, e: Exception?, id: Int) {
                                        callback.onError(ERROR_CODE_CREATE_TASK_ERROR, e?.message ?: "unknown error")
                                    }
                                    override fun onResponse(o3: Any?, id: Int) {
                                        SobLog.d(TAG, "createAsrJob onResponse: $o3")

                                        if (o3 == null) {
                                            callback.onError(ERROR_CODE_CREATE_TASK_ERROR, "parse data error")
                                        } else {
                                            var taskId = ""
                                            try {
                                                // A reply that is not a JSON object throws. So does
                                                // one with no taskId key, because get returns null
                                                // and asString is then called on it. Both cases are
                                                // caught and reported as a parse error.
                                                val res = JsonParser.parseString(o3.toString()).asJsonObject
                                                taskId = res.get("taskId").asString
                                            } catch (e: Exception) {
                                                e.printStackTrace()
                                                callback.onError(ERROR_CODE_CREATE_TASK_ERROR, "taskId parse error")
                                                return
                                            }
                                            SobLog.d(TAG, "taskId = $taskId")
                                            // A taskId present but empty, such as {"taskId":""},
                                            // is reported as an error instead of being handed to
                                            // the caller.
                                            if (taskId.isNotEmpty()) {
                                                callback.onTaskCreated(taskId)
                                            } else {
                                                callback.onError(ERROR_CODE_CREATE_TASK_ERROR, "taskId is null")
                                            }

                                        }
                                    }
                                    override fun parseNetworkResponse(response: Response?, id: Int): Any? {
                                        SobLog.d(TAG, "createAsrJob response.code =  ${response?.code}")
                                        // The body is read raw as a string only on a 2xx response;
                                        // anything else yields null, which onResponse reports as a
                                        // parse error.
                                        if (response != null && response.isSuccessful) {
                                            response.body?.let {
                                                return it.string()
                                            }
                                        }
                                        return null
                                    }
                                })
                            }
                        }
                        override fun parseNetworkResponse(response: Response?, id: Int): Any? {
                            SobLog.d(TAG, "response.code =  ${response?.code}")
                            // Only 204 counts as a successful upload; a 200 or any other status
                            // yields null and an upload error.
                            if (response != null && response.isSuccessful && response.code == 204) {
                                // For path audio/ and fileName Rec_1234.pcm this returns
                                // audio/Rec_1234.pcm, which becomes the fileId in the task
                                // request.
                                return o.path + fileName
                            }
                            return null
                        }
                    })
                } else {
                    callback.onError(ERROR_CODE_GET_SIGN_ERROR, "获取签名失败")
                }
            }

            override fun parseNetworkResponse(response: Response?, id: Int): Any? {
                SobLog.d(TAG, "(parseNetworkResponse)onResponse: ${response?.isSuccessful}")
                // The body is read once here; Gson returns null for an empty body, and then null
                // is returned, which onResponse treats as a sign error.
                if (response != null && response.isSuccessful && response.body != null) {
                    val body = response.body?.string()
                    val tosPolicyBean = Gson().fromJson(body, TosPolicyBean::class.java)
                    if (tosPolicyBean != null) {
                        SobLog.d(TAG, "(parseNetworkResponse)onResponse: $tosPolicyBean")
                        return tosPolicyBean
                    }
                }
                return null
            }

        })
    }

    /**
     * Sends the text as a summary-only task with translation off, sample rate 0, and no format or
     * codec. The source and target languages fall back to the defaults in
     * createSpeechOrTextAnalysisTask.
     */
    override fun createTextSummaryTask(
        text: String,
        type: LanguageType?,
        fileTaskCreatedCallback: IFileTaskCreatedCallback,
    ) {
        createSpeechOrTextAnalysisTask(
            null,
            text,
            null,
            null,
            0,
            false,
            null,
            null,
            true,
            false,
            object : com.pellanex.sdk.common.okhttp.callback.Callback<Any?>() {

                override fun onError(call: Call?, e: Exception?, id: Int) {
                    fileTaskCreatedCallback.onError(ERROR_CODE_CREATE_TASK_ERROR, e?.message ?: "unknown error")
                }

                override fun onResponse(o3: Any?, id: Int) {
                    SobLog.d(TAG, "createAsrJob onResponse: $o3")

                    // A null reply comes from a non-2xx status or a missing body in
                    // parseNetworkResponse below.
                    if (o3 == null) {
                        fileTaskCreatedCallback.onError(ERROR_CODE_CREATE_TASK_ERROR, "parse data error")

                    } else {
                        var taskId = ""
                        try {
                            // Same taskId extraction as the ASR path: invalid JSON or a missing
                            // key throws and is reported, while an empty id is rejected below.
                            val res = JsonParser.parseString(o3.toString()).asJsonObject
                            taskId = res.get("taskId").asString
                        } catch (e: Exception) {
                            e.printStackTrace()
                            fileTaskCreatedCallback.onError(ERROR_CODE_CREATE_TASK_ERROR, "taskId parse error")
                            return
                        }
                        SobLog.d(TAG, "taskId = $taskId")
                        if (taskId.isNotEmpty()) {
                        fileTaskCreatedCallback.onTaskCreated(taskId)
                        } else {
                            fileTaskCreatedCallback.onError(ERROR_CODE_CREATE_TASK_ERROR, "taskId is null")
                        }

                    }
                }

                override fun parseNetworkResponse(response: Response?, id: Int): Any? {
                    SobLog.d(TAG, "createAsrJob response.code =  ${response?.code}")
                    if (response != null && response.isSuccessful) {
                        response.body?.let {
                            return it.string()
                        }
                    }
                    return null
                }
            })
    }

    /**
     * Clears every task id the shared poller holds, whether it was added by this caller or
     * another.
     */
    override fun removeAllQueryTask() {
        mFileResultTaskPoller.removeAll()
    }

    /**
     * Sets the listener on the shared poller, so it applies to all task ids being polled.
     */
    override fun setTaskProcessStatusListener(listener: ITaskProcessStatusListener) {
        mFileResultTaskPoller.setListener(listener)
    }
}
