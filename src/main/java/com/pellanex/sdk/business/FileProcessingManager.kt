/*
 * Turns a local audio file, or plain text, into a server-side analysis task by chaining
 * asynchronous HTTP calls. The file path fetches an upload signature, posts the file as a
 * multipart form built from the signed fields, then posts a JSON task request that names the
 * uploaded object; the text path goes straight to the last step. Each step starts inside the
 * previous step's onResponse, so a failure at any stage ends the chain with a stage-specific
 * negative code on the caller's IFileTaskCreatedCallback. Task ids created through the simple
 * endpoint are kept in a shared set, and polling registration later reads that set to pick the
 * query mode.
 */
package com.pellanex.sdk.business

import android.text.TextUtils
import util.Logger
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.pellanex.sdk.api.IFileProcessingManager
import com.garnevo.sdk.api.IFileTaskCreatedCallback
import com.pellanex.sdk.api.ITaskProcessStatusListener
import com.pellanex.sdk.common.okhttp.OkHttpUtils
import com.pellanex.sdk.common.okhttp.callback.Callback
import com.pellanex.sdk.core.auth.AuthApiImpl
import com.pellanex.sdk.core.auth.AuthInfoManager
import com.pellanex.sdk.core.auth.api.IAuthInfoGetCallback
import com.pellanex.sdk.core.feature.TcFeatureManager
import com.garnevo.sdk.core.file.TosPolicyBean
import com.pellanex.sdk.core.network.NetworkConstants
import com.pellanex.sdk.core.ntp.NtpTimeSync
import com.pellanex.sdk.req.LanguageType
import com.garnevo.sdk.resp.AuthInfoRes
import logging.StarBurstSdk
import java.io.File
import okhttp3.Call
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Response
import org.json.JSONObject

internal object FileProcessingManager : IFileProcessingManager {

    private const val TAG = "FileProcessingManager"
    /**
     * Codes by stage: -1000 covers a failed sign request or an unusable policy, -1001 an upload
     * failure or a reply other than 204, and -1002 task creation, an unparsable reply or an empty
     * taskId. An auth load failure is reported with the code of the stage it happened in.
     */
    private const val ERROR_CODE_GET_SIGN_ERROR = -1000
    private const val ERROR_CODE_UPLOAD_FILE_ERROR = -1001
    private const val ERROR_CODE_CREATE_TASK_ERROR = -1002

    /**
     * The poller is built on the first call that touches it (add, cancel, removeAll or
     * setListener).
     */
    private val mFileResultTaskPoller: FileResultTaskPoller by lazy { FileResultTaskPoller() }

    /** 记录通过 simple/create 提交的 taskId，添加查询任务时据此传给轮询器 */
    private val simpleQueryTaskIds: HashSet<String> = HashSet()

    /**
     * 获取签名 -> 上传文件 -> 创建分析任务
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
        fileTaskCreatedCallback: IFileTaskCreatedCallback,
    ) {
        // parseNetworkResponse turns the reply body into a TosPolicyBean. Returning null makes
        // onResponse fall into the "获取签名失败" branch with code -1000.
        getTosSign(object : Callback<Any>() {
            override fun parseNetworkResponse(response: Response?, id: Int): Any? {
                Logger.logDebugTag(TAG, "(parseNetworkResponse)onResponse: ${response?.isSuccessful}")
                if (response != null && response.isSuccessful && response.body != null) {
                    // string() consumes the body, so it is read once and that single string is
                    // handed to Gson.
                    val stringBody = response.body?.string()
                    val json = Gson().fromJson(stringBody, TosPolicyBean::class.java)
                    if (json != null) {
                        Logger.logDebugTag(TAG, "(parseNetworkResponse)onResponse: $json")
                        return json
                    }
                }
                return null
            }

            override fun onError(call: Call?, e: Exception?, id: Int) {
                fileTaskCreatedCallback.onError(ERROR_CODE_GET_SIGN_ERROR, e?.message ?: "unknown error")
            }

            // The value here is whatever parseNetworkResponse returned. The type check therefore
            // also rejects null.
            override fun onResponse(tosPolicyResponse: Any?, id: Int) {
                if (tosPolicyResponse is TosPolicyBean) {
                    uploadFile(file, fileName, tosPolicyResponse, object : Callback<Any>() {
                        override fun parseNetworkResponse(response: Response?, id: Int): Any? {
                            Logger.logDebugTag(TAG, "response.code =  ${response?.code}")

                            // 上传成功时返回 204
                            if (true == response?.isSuccessful) {
                                // Only 204 counts as success, so a 200 reply also returns null and
                                // is reported as an upload error. On success the object key
                                // becomes the fileId: path "p/" plus fileName "d_5.wav" gives
                                // "p/d_5.wav".
                                if (response.code == 204) {
                                    return tosPolicyResponse.path + fileName
                                }
                            }
                            return null
                        }

                        override fun onError(call: Call?, e: Exception?, id: Int) {
                            Logger.logDebugTag(TAG, "uploadFile onError: ${e?.message}")
                            fileTaskCreatedCallback.onError(ERROR_CODE_UPLOAD_FILE_ERROR, e?.message ?: "unknown error")
                        }

                        override fun onResponse(response: Any?, id: Int) {
                            Logger.logDebugTag(TAG, "uploadFile onResponse: $response")
                            if (response == null) {
                                fileTaskCreatedCallback.onError(ERROR_CODE_UPLOAD_FILE_ERROR, "parse data error")
                            } else {
                                // The simple endpoint is used only when a summary is requested and
                                // feature_ai_summary is not allowed. With summary=false the
                                // standard create endpoint is always used, whatever the flag says.
                                val useSimple = summary && !TcFeatureManager.getInstance().checkFeature("feature_ai_summary").isAllowed
                                // The text argument is null here, so the request body carries the
                                // uploaded key as fileId.
                                createSpeechOrTextAnalysisTask(
                                    response.toString(), null, format, codec, sampleRate,
                                    translate, fromLanguage, targetLanguage, summary, speakerSplit,
                                    useSimple, object : Callback<Any>() {
                                        override fun parseNetworkResponse(response: Response?, id: Int): Any? {
                                            Logger.logDebugTag(TAG, "createAsrJob response.code =  ${response?.code}")
                                            // The raw JSON string is passed on unparsed.
                                            // handleTaskCreated extracts taskId from it later.
                                            return if (response != null && response.isSuccessful) {
                                                response.body?.string()
                                            } else {
                                                null
                                            }
                                        }

                                        override fun onError(call: Call?, e: Exception?, id: Int) {
                                            fileTaskCreatedCallback.onError(ERROR_CODE_CREATE_TASK_ERROR, e?.message ?: "unknown error")
                                        }

                                        override fun onResponse(response: Any?, id: Int) {
                                            Logger.logDebugTag(TAG, "createAsrJob onResponse: $response")
                                            if (response == null) {
                                                fileTaskCreatedCallback.onError(ERROR_CODE_CREATE_TASK_ERROR, "parse data error")
                                            } else {
                                                // useSimple is passed on so that tasks made through
                                                // the simple endpoint are recorded for polling.
                                                handleTaskCreated(response, useSimple, fileTaskCreatedCallback)
                                            }
                                        }
                                    })
                            }
                        }
                    })
                } else {
                    fileTaskCreatedCallback.onError(ERROR_CODE_GET_SIGN_ERROR, "获取签名失败")
                }
            }
        })
    }

    /**
     * 文字总结：未开通 feature_ai_summary 时使用 simple/create 创建任务。
     */
    override fun createTextSummaryTask(
        text: String,
        language: LanguageType?,
        fileTaskCreatedCallback: IFileTaskCreatedCallback,
    ) {
        // A text summary always sends summary=true, so the endpoint choice depends only on the
        // feature flag.
        val useSimple = !TcFeatureManager.getInstance().checkFeature("feature_ai_summary").isAllowed
        // Positional arguments are: no fileId, the text, no format or codec, sampleRate 0, no
        // translation, the source language from the LanguageType (null falls back to the request
        // default), no target, summary on and no speaker split.
        createSpeechOrTextAnalysisTask(null, text, null,
            null, 0, false,
            language?.language, null, true,
            false, useSimple, object : Callback<Any>() {
                override fun parseNetworkResponse(response: Response?, id: Int): Any? {
                    Logger.logDebugTag(TAG, "createAsrJob response.code =  ${response?.code}")
                    return if (response != null && response.isSuccessful) {
                        response.body?.string()
                    } else {
                        null
                    }
                }

                override fun onError(call: Call?, e: Exception?, id: Int) {
                    fileTaskCreatedCallback.onError(ERROR_CODE_CREATE_TASK_ERROR, e?.message ?: "unknown error")
                }

                override fun onResponse(response: Any?, id: Int) {
                    Logger.logDebugTag(TAG, "createAsrJob onResponse: $response")
                    if (response == null) {
                        fileTaskCreatedCallback.onError(ERROR_CODE_CREATE_TASK_ERROR, "parse data error")
                    } else {
                        handleTaskCreated(response, useSimple, fileTaskCreatedCallback)
                    }
                }
            })
    }

    /**
     * 创建语音或文字分析任务。
     *
     * @param useSimpleCreate 为 true 时调用 create/simple 接口，否则调用 create 接口
     */
    private fun createSpeechOrTextAnalysisTask(
        fileId: String?,
        text: String?,
        format: String?,
        codec: String?,
        sampleRate: Int,
        translate: Boolean,
        fromLanguage: String?,
        targetLanguage: String?,
        summary: Boolean,
        speakerSplit: Boolean,
        useSimpleCreate: Boolean,
        callback: Callback<Any>,
    ) {
        val jsonBody = JSONObject()
        // fileId takes precedence over text. If both are null or empty, onError runs synchronously
        // with a null call and id 0, and no request is sent.
        if (!TextUtils.isEmpty(fileId)) {
            jsonBody.put("fileId", fileId)
        } else if (!TextUtils.isEmpty(text)) {
            jsonBody.put("text", text)
        } else {
            Logger.logErrorTag(TAG, "fileId & text is null")
            callback.onError(null, Exception("fileId & text is null"), 0)
            return
        }
        jsonBody.put("format", format)
        jsonBody.put("sampleRate", sampleRate)
        jsonBody.put("codec", codec)
        jsonBody.put("translate", translate)

        // A null language falls back to LanguageType.JA_JP and a null target to
        // LanguageType.ZH_CN, so both keys are always present.
        jsonBody.put("language", fromLanguage ?: LanguageType.JA_JP.language)
        jsonBody.put("targetLanguage", targetLanguage ?: LanguageType.ZH_CN.language)
        jsonBody.put("summary", summary)

        // 语音识别，说话人分离
        jsonBody.put("speakerSplit", speakerSplit)

        AuthInfoManager.getAuthInfo(StarBurstSdk.getInstance().context, object : IAuthInfoGetCallback {
            override fun onAuthInfoLoad(authInfoRes: AuthInfoRes) {
                // The same body is posted to either endpoint. Only the path differs, and it is
                // chosen by useSimpleCreate.
                var baseUrl = if (useSimpleCreate) {
                    "https://api.starburst.example/tis/ai/audio/device/asr/byfile/create/simple"
                } else {
                    "https://api.starburst.example/tis/ai/audio/device/asr/byfile/create"
                }

                // Only the host prefix is swapped for CUSTOM_DOMAIN, and the path stays the same.
                if (!TextUtils.isEmpty(NetworkConstants.CUSTOM_DOMAIN)) {
                    baseUrl = baseUrl.replace("https://api.starburst.example", NetworkConstants.CUSTOM_DOMAIN)
                }
                OkHttpUtils
                    .postString()
                    .url(baseUrl)
                    .addCommonHeaders(authInfoRes)
                    .addPpeHeadersIfNeeded()
                    .mediaType("application/json; charset=utf-8".toMediaTypeOrNull())
                    .content(jsonBody.toString().replace("\\/", "/"))
                    .build()
                    .execute(callback)
            }

            // An auth failure goes through the same callback, so the caller reports it with its
            // own stage code.
            override fun onLoadFailed() {
                Logger.logDebugTag(TAG, "Get sign error!")
                callback.onError(null, Exception("auth info load failed"), 0)
            }
        })
    }

    /**
     * 调用网关获取tos风格的sign
     */
    private fun getTosSign(callback: Callback<Any>) {
        // The same pattern as task creation: auth info is loaded first, and the GET runs only
        // inside onAuthInfoLoad.
        AuthInfoManager.getAuthInfo(StarBurstSdk.getInstance().context, object : IAuthInfoGetCallback {
            override fun onAuthInfoLoad(authInfoRes: AuthInfoRes) {
                OkHttpUtils
                    .get()
                    .url(NetworkConstants.withCustomDomain("https://api.starburst.example/starburst/ai/tos/sign"))
                    .addCommonHeaders(authInfoRes)
                    .addPpeHeadersIfNeeded()
                    .addParams("expireMinute", "10")
                    .build()
                    .execute(callback)
            }

            // This reaches realFileRequest's onError, which reports -1000.
            override fun onLoadFailed() {
                callback.onError(null, Exception("auth info load failed"), 0)
            }
        })
    }

    /**
     * 使用签名给用的tos存储空间生成一个对象
     */
    private fun uploadFile(file: File, fileName: String, tosPolicyBean: TosPolicyBean, callback: Callback<Any>) {
        // The form fields come from the signed policy. The "key" field must match the path +
        // fileName that is later used as the fileId. The host comes from the sign reply; with
        // CUSTOM_DOMAIN set, its scheme is used for it too.
        val scheme = NetworkConstants.CUSTOM_DOMAIN?.substringBefore("://", "https") ?: "https"
        OkHttpUtils
            .post()
            .addFile(tosPolicyBean.path, fileName, file)
            .url("$scheme://" + tosPolicyBean.host)
            .addParams("policy", tosPolicyBean.policy)
            .addParams("x-tos-algorithm", tosPolicyBean.algorithm)
            .addParams("x-tos-credential", tosPolicyBean.credential)
            .addParams("x-tos-date", tosPolicyBean.date)
            .addParams("x-tos-object-expires", "3")
            .addParams("x-tos-signature", tosPolicyBean.signature)
            .addParams("key", tosPolicyBean.path + fileName)
            .build()
            .execute(callback)
    }

    /**
     * 用 simpleQueryTaskIds 记录 simple/create 提交的 taskId，添加查询任务时据此传给轮询器。
     */
    private fun handleTaskCreated(
        response: Any?,
        useSimpleQuery: Boolean,
        cb: IFileTaskCreatedCallback,
    ) {
        // Any exception while parsing is caught and reported as "taskId parse error" before the
        // empty check. That includes a reply that is not a JSON object or that lacks taskId.
        var taskId = ""
        try {
            val jsonObject = JsonParser.parseString(response.toString()).asJsonObject
            taskId = jsonObject["taskId"].asString
        } catch (e: Exception) {
            e.printStackTrace()
            cb.onError(ERROR_CODE_CREATE_TASK_ERROR, "taskId parse error")
            return
        }
        Logger.logDebugTag(TAG, "taskId = $taskId")
        // An empty taskId string is treated as a failure rather than passed to the caller.
        if (taskId.isEmpty()) {
            cb.onError(ERROR_CODE_CREATE_TASK_ERROR, "taskId is null")
        } else {
            // The id is recorded before onTaskCreated runs. A caller that calls addQueryTaskId
            // inside that callback therefore already gets the simple query mode.
            if (useSimpleQuery) {
                synchronized(simpleQueryTaskIds) { simpleQueryTaskIds.add(taskId) }
            }
            cb.onTaskCreated(taskId)
        }
    }

    override fun addQueryTaskId(taskId: String) {
        // An id absent from the set goes to the poller with false. Such ids include ones made by
        // the standard endpoint or ones never created here.
        val useSimpleQuery = synchronized(simpleQueryTaskIds) { taskId in simpleQueryTaskIds }
        mFileResultTaskPoller.addTask(taskId, useSimpleQuery)
    }

    /**
     * Removing the id from the set means that adding it again later uses the standard query mode.
     */
    override fun cancelQueryTaskId(taskId: String) {
        mFileResultTaskPoller.cancelTask(taskId)
        synchronized(simpleQueryTaskIds) { simpleQueryTaskIds.remove(taskId) }
    }

    override fun createFileAsrTask(
        file: File,
        language: LanguageType?,
        summary: Boolean,
        speakerSplit: Boolean,
        sampleRate: Int,
        format: String,
        codec: String,
        iFileTaskCreatedCallback: IFileTaskCreatedCallback,
    ) {
        // The upload name joins the device name, the NTP-adjusted time and the codec as extension,
        // such as "dev_12345.wav". File tasks never translate and send no target language.
        realFileRequest(
            file,
            "${AuthApiImpl.deviceName}_${NtpTimeSync.getAdjustedTime()}.$codec",
            false,
            language?.language,
            null,
            summary,
            sampleRate,
            format,
            codec,
            speakerSplit,
            iFileTaskCreatedCallback
        )
    }

    /**
     * The poller and the set of simple ids are both cleared, so no stale id keeps the simple query
     * mode.
     */
    override fun removeAllQueryTask() {
        mFileResultTaskPoller.removeAll()
        synchronized(simpleQueryTaskIds) { simpleQueryTaskIds.clear() }
    }

    /**
     * The listener is passed straight to the poller, which reports task progress through it.
     */
    override fun setTaskProcessStatusListener(listener: ITaskProcessStatusListener) {
        mFileResultTaskPoller.setListener(listener)
    }
}
