/*
 * Implements the speech-processing interface as one shared instance per process. Most entry points
 * first check authentication and feature or language permissions, then hand the work to
 * lower-level managers. Microphone recognition and translation go through
 * asrTransByAudioRealRequest: it opens an AsrWsRequest, starts an AudioRecorder whose chunks are
 * fed into that request, and turns each JSON message from the server into recognize, speaker,
 * translate, TTS and last-package callbacks. Bluetooth device work is forwarded to
 * AsrBtDataManager by the nested controller, which reports refusals through
 * SpeechProcessingDispatcher. Text jobs go to HttpRequestManager, and text-to-speech posts JSON
 * with OkHttp once auth info has loaded.
 */
package com.pellanex.sdk.business

import android.content.Context
import android.text.TextUtils
import android.util.Base64
import app.util2.JsonUtils
import util.Logger
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.pellanex.sdk.api.ISpeechProcessingCallback
import com.pellanex.sdk.api.ISpeechProcessingManager
import com.pellanex.sdk.api.ISplitRequestCallback
import com.pellanex.sdk.api.ITextToSpeechCallback
import com.pellanex.sdk.api.SpeechProcessingDispatcher
import com.pellanex.sdk.common.okhttp.OkHttpUtils
import com.pellanex.sdk.common.okhttp.callback.Callback
import com.pellanex.sdk.core.asr.AsrBtDataManager
import com.garnevo.sdk.resp.AsrRes
import com.pellanex.sdk.core.asr.AsrWsRequest
import com.pellanex.sdk.core.asr.AudioRecorder
import com.pellanex.sdk.core.asr.HttpRequestManager
import com.pellanex.sdk.core.asr.TtsPlayProtocol600001
import com.pellanex.sdk.core.asr.TtsUtils
import com.pellanex.sdk.core.asr.callback.IVoiceRecordCallback
import com.pellanex.sdk.core.asr.callback.IWsAsrCallback
import com.pellanex.sdk.core.auth.AuthApiImpl
import com.pellanex.sdk.core.auth.AuthInfoManager
import com.pellanex.sdk.core.auth.api.IAuthInfoGetCallback
import com.pellanex.sdk.core.feature.TcFeatureManager
import com.garnevo.sdk.req.TextToSpeechRequestBean
import com.pellanex.sdk.core.network.NetworkConstants
import com.pellanex.sdk.core.opus.BaseOpusDecoder
import com.pellanex.sdk.req.LanguageType
import com.pellanex.sdk.req.OpusExtraInfo
import com.garnevo.sdk.req.TTsFormat
import com.garnevo.sdk.req.TTsType
import com.garnevo.sdk.resp.AuthInfoRes
import logging.StarBurstClientApiImpl
import logging.StarBurstSdk
import okhttp3.Call
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Response
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger

/**
 * 语音处理管理器：负责实时语音识别/翻译、录音、文本处理与文字转语音请求及结果回调。
 */
class SpeechProcessingManager private constructor(private val mContext: Context) : ISpeechProcessingManager {

    /**
     * Replaced by a new instance on every start that passes the checks. stopRecoder stops
     * whichever recorder is current, and that recorder's onStop then stops asrWsRequest.
     */
    private var audioRecorder: AudioRecorder? = null

    /**
     * Only one request runs at a time. If isStart is true, a new start is ignored. Otherwise the
     * old request is released and replaced.
     */
    private var asrWsRequest: AsrWsRequest? = null

    /**
     * Despite its name, this is a list of the texts of definite recognition results, in arrival
     * order. It is cleared at each new start. Copy-on-write means iterating it while joining never
     * fails on a concurrent add from the result callback.
     */
    private val ttsTextMap: MutableList<String> = CopyOnWriteArrayList()
    /**
     * Same role as ttsTextMap, but for definite translation texts. It is also cleared at each new
     * start.
     */
    private val translateList: MutableList<String> = CopyOnWriteArrayList()


    /**
     * 索引历史管理器，按 definiteIndex 分组
     * 用于处理ASR（自动语音识别）结果的去重
     */
    class IndexedHistoryManager {
        // Maps a definiteIndex to the fingerprints already seen under it. Normally only the group
        // of the current index survives, because checkPhaseTransition removes the previous group.
        private val historyGroups = ConcurrentHashMap<Int, LinkedHashSet<String>>()
        // Starts at -1, so the first result with any real index triggers a transition. The
        // matching remove(-1) finds nothing to remove.
        private val currentDefiniteIndex = AtomicInteger(-1)

        /**
         * 检查阶段切换，当新索引与当前索引不同时清理旧的历史记录组
         */
        private fun checkPhaseTransition(newIndex: Int) {
            // Reads the index, then compare-and-sets it. If another thread moved the index in
            // between, the CAS fails and this thread removes nothing, so each transition drops one
            // group at most once. Example: current 3, incoming 4 sets 4 and removes group 3. If an
            // index-3 result arrives later, it switches back and removes group 4. Fingerprints
            // seen under 3 earlier are then gone, so repeats count as new.
            val current = currentDefiniteIndex.get()
            if (newIndex != current) {
                // 使用CAS保证多线程下的状态准确性
                if (currentDefiniteIndex.compareAndSet(current, newIndex)) {
                    // 清理上一阶段的数据 (移除 current)
                    historyGroups.remove(current)
                }
            }
        }

        /**
         * 过滤新的识别结果
         * 
         * @param results 原始结果列表
         * @return 过滤后的结果列表
         */
        fun filterNewResults(results: List<AsrRes.SpeakerResultDTO>): List<AsrRes.SpeakerResultDTO> {
            // Walks the results in order and keeps only those whose fingerprint has not been seen
            // under their definiteIndex. Duplicates inside the same list are dropped too. Example:
            // [A@1, A@1, B@1] returns [A@1, B@1]. An empty input returns an empty list.
            val newResults = ArrayList<AsrRes.SpeakerResultDTO>()

            for (dto in results) {
                // 检查阶段切换
                checkPhaseTransition(dto.definiteIndex)
                Logger.logDebugTag(TAG, "dto.featureFingerprint = ${dto.featureFingerprint}")
                // 获取该 Index 对应的 Set，如果不存在则自动创建
                val indexSet = historyGroups.getOrPut(dto.definiteIndex) { LinkedHashSet() }

                var isNew: Boolean

                // 对当前 Set 加锁，防止在插入和清理时发生冲突
                synchronized(indexSet) {
                    // 如果当前阶段更新了，且该 index 是新的（之前清理了），这里会重新 add
                    isNew = indexSet.add(dto.featureFingerprint)
                }

                if (isNew) {
                    newResults.add(dto)
                }
            }
            return newResults
        }
    }

    /**
     * Shared by every recording session of this manager. Nothing resets it on a new start; only
     * index transitions drop old groups.
     */
    private val historyManager = IndexedHistoryManager()

    /**
     * 蓝牙设备控制器实现，委托给AsrBtDataManager处理具体逻辑
     */
    private val bluetoothDeviceController: ISpeechProcessingManager.IBluetoothDeviceController = object : ISpeechProcessingManager.IBluetoothDeviceController {
        // Chooses the feature from type and checks the source language. The target language is
        // checked only when translating. On refusal, the error goes to the dispatcher's listeners
        // and nothing is started. Example: type 3 with isTranslate true checks
        // feature_subtitle_translate for both languages. Type 7 falls back to
        // feature_meeting_record.
        override fun startDeviceRecord(type: Int, isTranslate: Boolean, fromLanguage: LanguageType?, toLanguage: LanguageType?, isTTs: Boolean, tTsFormat: TTsFormat?, tTsType: TTsType?, ttsSpeaker: String?, ttsSpeed: Float, savePath: String?) {
            // 设备类型 2、3 分别按通话录音、字幕翻译功能校验，其余按会议录音校验
            val feature = when (type) {
                2 -> {
                    "feature_call_record"
                }

                3 -> {
                    "feature_subtitle_translate"
                }

                else -> {
                    "feature_meeting_record"
                }
            }
            // A null fromLanguage still runs the check, with a null language passed in.
            val sourceDecision = TcFeatureManager.getInstance().checkFeatureLanguage(feature, fromLanguage?.language)
            if (!sourceDecision.isAllowed) {
                SpeechProcessingDispatcher.getInstance().onError(sourceDecision.code, sourceDecision.message)
                return
            }
            if (isTranslate) {
                val targetDecision = TcFeatureManager.getInstance().checkFeatureLanguage(feature, toLanguage?.language)
                if (!targetDecision.isAllowed) {
                    SpeechProcessingDispatcher.getInstance().onError(targetDecision.code, targetDecision.message)
                    return
                }
            }
            AsrBtDataManager.getInstance().startDeviceRecord(type, isTranslate, fromLanguage, toLanguage, isTTs, tTsFormat, tTsType, ttsSpeaker, ttsSpeed, savePath)
        }

        // Same as the full overload, with ttsSpeaker passed as null.
        override fun startDeviceRecord(
            type: Int,
            isTranslate: Boolean,
            fromLanguage: LanguageType?,
            toLanguage: LanguageType?,
            isTTs: Boolean,
            tTsFormat: TTsFormat?,
            tTsType: TTsType?,
            ttsSpeed: Float,
            savePath: String?
        ) {
            startDeviceRecord(
                type,
                isTranslate,
                fromLanguage,
                toLanguage,
                isTTs,
                tTsFormat,
                tTsType,
                null,
                ttsSpeed,
                savePath
            )
        }

        // Unlike startDeviceRecord, this runs no feature check. It passes a null save path.
        override fun startDeviceRecorder(type: Int) {
            AsrBtDataManager.getInstance().startDeviceRecord(type, null)
        }

        // Forwards the save path with no feature check.
        override fun startDeviceRecorder(type: Int, savePath: String) {
            AsrBtDataManager.getInstance().startDeviceRecord(type, savePath)
        }

        override fun stopDeviceRecorder(type: Int) {
            AsrBtDataManager.getInstance().stopDeviceRecord(type)
        }

        override fun setCallChannelCount(channelCount: Int) {
            AsrBtDataManager.getInstance().setCallChannelCount(channelCount)
        }

        override fun setOpusDecoder(opusDecoder: BaseOpusDecoder) {
            Logger.logDebugTag(TAG, "setDecordOpus ==> $opusDecoder")
            AsrBtDataManager.getInstance().setOpusDecoder(opusDecoder)
        }

        override fun setDeviceTranslateLanguage(fromLanguage: LanguageType?, toLanguage: LanguageType?) {
            AsrBtDataManager.getInstance().setTranslateLan(fromLanguage, toLanguage)
        }

        // Sets per-channel languages on AsrBtDataManager with no feature check.
        override fun setTranslateLanForChannels(leftFrom: LanguageType?, leftTo: LanguageType?, rightFrom: LanguageType?, rightTo: LanguageType?) {
            AsrBtDataManager.getInstance().setTranslateLanForChannels(leftFrom, leftTo, rightFrom, rightTo)
        }

        // Both languages must pass feature_subtitle_translate. Otherwise the dispatcher gets the
        // first refusal and the device is left untouched.
        override fun startA2DPTranslate(fromLanguage: LanguageType?, toLanguage: LanguageType?) {
            val sourceDecision = TcFeatureManager.getInstance().checkFeatureLanguage("feature_subtitle_translate", fromLanguage?.language)
            if (!sourceDecision.isAllowed) {
                SpeechProcessingDispatcher.getInstance().onError(sourceDecision.code, sourceDecision.message)
                return
            }
            val targetDecision = TcFeatureManager.getInstance().checkFeatureLanguage("feature_subtitle_translate", toLanguage?.language)
            if (!targetDecision.isAllowed) {
                SpeechProcessingDispatcher.getInstance().onError(targetDecision.code, targetDecision.message)
                return
            }
            // Languages are set on AsrBtDataManager before it starts, so the start sees them.
            setDeviceTranslateLanguage(fromLanguage, toLanguage)
            AsrBtDataManager.getInstance().startA2DPTranslate()
        }

        override fun stopA2DPTranslate() {
            AsrBtDataManager.getInstance().stopA2DPTranslate()
        }
    }

    /**
     * Call chain: 226 to 305 to 314 to 249 to asrTransByAudioRealRequest. The result is
     * recognition only, with no TTS, MP3 format, no speaker, ZH_CN as both languages, codec "raw"
     * and package sizes 0.
     */
    override fun startAsrByAudio(speechProcessingCallback: ISpeechProcessingCallback) {
        startAsrByAudio(false, TTsFormat.MP3, null, speechProcessingCallback)
    }

    /**
     * Goes through 238 and 262 to the real request, with isTranslate true, no TTS, MP3 format and
     * codec "raw".
     */
    override fun startTranslateByAudio(fromLanguage: LanguageType, toLanguage: LanguageType, speechProcessingCallback: ISpeechProcessingCallback) {
        startTranslateByAudio(fromLanguage, toLanguage, false, TTsFormat.MP3, null, speechProcessingCallback)
    }

    override fun startAsrByAudio(isNeedTts: Boolean, language: LanguageType, tTsFormat: TTsFormat, ttsSpeaker: String?, speechProcessingCallback: ISpeechProcessingCallback) {
        // A codec other than "opus" makes the real request use a send size of 7680, so the zero
        // package sizes are never used.
        startAsrByAudio(isNeedTts, language, tTsFormat, ttsSpeaker, "raw", 0, 0, speechProcessingCallback)
    }

    override fun startTranslateByAudio(
        fromLanguage: LanguageType,
        toLanguage: LanguageType,
        isNeedTts: Boolean,
        tTsFormat: TTsFormat,
        ttsSpeaker: String?,
        speechProcessingCallback: ISpeechProcessingCallback
    ) {
        startTranslateByAudio(fromLanguage, toLanguage, isNeedTts, tTsFormat, ttsSpeaker, "raw", 0, 0, speechProcessingCallback)
    }

    /**
     * The audio type is fixed to "raw", and the one language is passed as both source and target.
     * TTS is always the STREAM type.
     */
    override fun startAsrByAudio(
        isNeedTts: Boolean,
        language: LanguageType,
        tTsFormat: TTsFormat,
        ttsSpeaker: String?,
        codec: String,
        opusInputPackageSize: Int,
        opusOutputPackageSize: Int,
        speechProcessingCallback: ISpeechProcessingCallback,
    ) {
        asrTransByAudioRealRequest(false, language, language, isNeedTts, tTsFormat, TTsType.STREAM, ttsSpeaker, "raw", codec, opusInputPackageSize, opusOutputPackageSize, speechProcessingCallback)
    }

    /**
     * Translation version of the overload above, also with the audio type fixed to "raw".
     */
    override fun startTranslateByAudio(
        fromLanguage: LanguageType,
        toLanguage: LanguageType,
        isNeedTts: Boolean,
        tTsFormat: TTsFormat,
        ttsSpeaker: String?,
        codec: String,
        opusInputPackageSize: Int,
        opusOutputPackageSize: Int,
        speechProcessingCallback: ISpeechProcessingCallback,
    ) {
        asrTransByAudioRealRequest(true, fromLanguage, toLanguage, isNeedTts, tTsFormat, TTsType.STREAM, ttsSpeaker, "raw", codec, opusInputPackageSize, opusOutputPackageSize, speechProcessingCallback)
    }

    /**
     * Lets the caller set the audio type. With codec "opus" and a type other than "raw", no
     * OpusExtraInfo is built, but the send size is still divided.
     */
    override fun startAsrByAudio(
        isNeedTts: Boolean,
        language: LanguageType,
        tTsFormat: TTsFormat,
        ttsSpeaker: String?,
        format: String,
        codec: String,
        opusInputPackageSize: Int,
        opusOutputPackageSize: Int,
        speechProcessingCallback: ISpeechProcessingCallback,
    ) {
        asrTransByAudioRealRequest(false, language, language, isNeedTts, tTsFormat, TTsType.STREAM, ttsSpeaker, format, codec, opusInputPackageSize, opusOutputPackageSize, speechProcessingCallback)
    }

    override fun startTranslateByAudio(
        fromLanguage: LanguageType,
        toLanguage: LanguageType,
        isNeedTts: Boolean,
        tTsFormat: TTsFormat,
        ttsSpeaker: String?,
        format: String,
        codec: String,
        opusInputPackageSize: Int,
        opusOutputPackageSize: Int,
        speechProcessingCallback: ISpeechProcessingCallback
    ) {
        asrTransByAudioRealRequest(true, fromLanguage, toLanguage, isNeedTts, tTsFormat, TTsType.STREAM, ttsSpeaker, format, codec, opusInputPackageSize, opusOutputPackageSize, speechProcessingCallback)
    }

    /**
     * Defaults the codec to "raw" and both package sizes to 0.
     */
    override fun startAsrByAudio(
        isNeedTts: Boolean,
        tTsFormat: TTsFormat,
        ttsSpeaker: String?,
        speechProcessingCallback: ISpeechProcessingCallback
    ) {
        startAsrByAudio(isNeedTts, tTsFormat, ttsSpeaker, "raw", 0, 0, speechProcessingCallback)
    }

    override fun startAsrByAudio(
        isNeedTts: Boolean,
        tTsFormat: TTsFormat,
        ttsSpeaker: String?,
        codec: String,
        opusInputPackageSize: Int,
        opusOutputPackageSize: Int,
        speechProcessingCallback: ISpeechProcessingCallback
    ) {
        // Recognition language defaults to ZH_CN in these overloads.
        startAsrByAudio(isNeedTts, LanguageType.ZH_CN, tTsFormat, ttsSpeaker, codec, opusInputPackageSize, opusOutputPackageSize, speechProcessingCallback)
    }

    /**
     * 校验认证与功能权限后，建立 ASR 请求并开始录音
     */
    private fun asrTransByAudioRealRequest(
        isTranslate: Boolean, 
        fromLanguage: LanguageType, 
        toLanguage: LanguageType,
        isTTs: Boolean, 
        ttsType: TTsFormat, 
        ttsPlugType: TTsType, 
        ttsSpeaker: String?,
        audioType: String, 
        audioCodec: String, 
        opusInputPackageSize: Int, 
        opusOutputPackageSize: Int,
        iSpeechProcessingCallback: ISpeechProcessingCallback?,
    ) {
        // Gates run in order: authentication, then feature and language, then whether a request is
        // already running. The first two report through the callback. The third only logs. All
        // three return before a recorder or request is created.
        Logger.logDebugTag(TAG, "start client record asr...")
        //首先判断是否认证
        val hasAuthentication = StarBurstSdk.getInstance().starBurstClientApi.hasAuthentication()
        if (!hasAuthentication) {
            Logger.logDebugTag(TAG, "not Authentication-")
            iSpeechProcessingCallback?.onError(-1002, "Not Authentication")
            return
        }

        // The feature comes from the SDK recorder's recording type, not from the call's own
        // arguments. The arguments only decide the fallback.
        val feature = resolveFeatureIdForAudio(isTranslate, fromLanguage, toLanguage)
        val sourceDecision = TcFeatureManager.getInstance().checkFeatureLanguage(feature, fromLanguage.language)
        if (!sourceDecision.isAllowed) {
            iSpeechProcessingCallback?.onError(sourceDecision.code, sourceDecision.message)
            return
        }
        if (isTranslate) {
            val targetDecision = TcFeatureManager.getInstance().checkFeatureLanguage(feature, toLanguage.language)
            if (!targetDecision.isAllowed) {
                iSpeechProcessingCallback?.onError(targetDecision.code, targetDecision.message)
                return
            }
        }

        // A second start while a request is running does nothing, and the caller gets no callback.
        if (asrWsRequest?.isStart == true) {
            Logger.logDebugTag(TAG, "asr is starting...")

            return
        }
        //触发释放资源
        asrWsRequest?.release()

        asrWsRequest = AsrWsRequest.createNewInstance()

        // A fresh recorder every start; the previous recorder reference is dropped here without
        // stopRecording being called.
        audioRecorder = AudioRecorder()

        if (asrWsRequest != null) {
            // Clears both lists so that joined text belongs only to this session.
            ttsTextMap.clear()
            translateList.clear()

            var opusExtraInfo: OpusExtraInfo? = null
            if ("opus" == audioCodec) {
                // Opus extra info, with decodeOpus on, is attached only when the audio type is
                // "raw".
                if ("raw" == audioType) {
                    opusExtraInfo = OpusExtraInfo()
                    opusExtraInfo.opusInputPackageSize = opusInputPackageSize
                    opusExtraInfo.opusOutputPackageSize = opusOutputPackageSize
                    opusExtraInfo.decodeOpus = true
                }
                // The send size is divided by output*2/input, using integer division, and falls
                // back to 16 when the input size is 0. Example: input 40 and output 320 give 16,
                // so the send size is 480. Input 80 and output 320 give 8, so the send size is
                // 960.
                var multiple = 16
                if (opusInputPackageSize != 0) {
                    multiple = opusOutputPackageSize * 2 / opusInputPackageSize
                }
                audioRecorder?.sendSize = 7680 / multiple
                Logger.logDebugTag(TAG, "opus audioRecorder = $audioRecorder, sendSize = ${audioRecorder?.sendSize}")
            } else {
                // Any codec other than "opus" sends chunks of 7680.
                audioRecorder?.sendSize = 7680
                Logger.logDebugTag(TAG, "pcm audioRecorder = $audioRecorder, sendSize = ${audioRecorder?.sendSize}")
            }

            // The request gets the feature id, the TTS stream type value and the format type, and
            // the callback object below handles every server message.
            asrWsRequest?.start(isTranslate,
                fromLanguage.language,
                toLanguage.language,
                isTTs,
                ttsPlugType.value,
                ttsType.type,
                ttsSpeaker,
                audioType,
                audioCodec,
                opusExtraInfo, feature,
                object : IWsAsrCallback {
                    //收到服务器过来的消息，这里是识别结果文本
                    override fun onAsrResult(json: String) {
                        Logger.logDebug("json ==> $json")

                        // Peeks at "code" only. Malformed JSON or a missing field gives null, and
                        // the message then goes on to the AsrRes parse.
                        val code = try {
                            Gson().fromJson(json, JsonObject::class.java)?.get("code")?.asInt
                        } catch (e: Throwable) {
                            null
                        }

                        // Code 600001 messages are handled here and never reach a result callback.
                        // Their play parameters are cached by requestId, so later TTS pieces with
                        // the same requestId can read them back. The normalized rate and bit are
                        // computed here only for the log line.
                        if (code != null && code == 600001) {
                            //优先尝试按600001(TtsPlayProtocol)解析并将播放参数存入缓存
                            try {
                                val playParam = JsonUtils.jsonToObject(json, TtsPlayProtocol600001::class.java)
                                val requestId = playParam?.requestId
                                if (!requestId.isNullOrEmpty()) {
                                    val sampleRate = TtsUtils.normalizeSampleRate(playParam?.playAudioSampleRate)
                                    val bit = TtsUtils.normalizePlayBit(playParam?.playAudioBit)
                                    TtsUtils.putTtsPlayParam(requestId, playParam!!)
                                    Logger.logDebugTag(TAG, "600001 cached: rid=$requestId, sr=$sampleRate, bit=$bit")
                                } else {
                                    Logger.logDebugTag(TAG, "600001 ignored: requestId empty")
                                }
                            } catch (e: Throwable) {
                                Logger.logDebugTag(TAG, "600001 parse error: ${e.message}")
                            }
                            return
                        }

                        // If the JSON does not parse as AsrRes, the message is dropped without a
                        // callback.
                        val dto = JsonUtils.jsonToObject(json, AsrRes::class.java) ?: return

                        // Any code other than 200 is reported as an error, and the message goes no
                        // further. A missing code is reported as -1.
                        if (dto.code == null || dto.code != 200) {
                            iSpeechProcessingCallback?.onError(dto.code?.toInt() ?: -1, dto.msg)
                            return
                        }

                        //识别文本回调，isDefinite 为 true 时缓存该句文本
                        val textResult = dto.textResult
                        // Empty text skips onRecognizeText. Only definite text is appended to
                        // ttsTextMap.
                        if (!TextUtils.isEmpty(textResult)) {
                            val isDefinite = dto.isDefinite
                            val textResultTogether = textResultTogether(ttsTextMap)
                            if (isDefinite) {
                                ttsTextMap.add(textResult)
                            }

                            // The callback receives the whole response object, not just the text.
                            iSpeechProcessingCallback?.onRecognizeText(dto)
                        }

                        // Speaker results are de-duplicated first. onSpeakerResult fires only when
                        // at least one new entry remains, and it then sees only the new entries.
                        if (dto.speakerResult != null && dto.speakerResult.isNotEmpty()) {
                            val filteredList = dto.speakerResult?.let { historyManager.filterNewResults(it) }
                            if (filteredList != null) {
                                if (filteredList.isNotEmpty()) {
                                    dto.speakerResult = filteredList
                                    iSpeechProcessingCallback?.onSpeakerResult(dto)
                                }
                            }
                        }


                        val translateResultDTO = dto.translateResult
                        Logger.logDebugTag(TAG, "translateResult--$translateResultDTO")
                        if (translateResultDTO != null) {
                            val isDefinite = translateResultDTO.isDefinite
                            val translateResultText = translateResultDTO.text

                            Logger.logDebugTag(TAG, "translateResultText--$translateResultText")

                            // Only non-empty translation text triggers onTranslateText. Definite
                            // text is also appended to translateList.
                            if (!TextUtils.isEmpty(translateResultText)) {
                                val translateResultTogether = translateResultTogether(translateResult = translateList)

                                if (isDefinite) {
                                    translateList.add(translateResultText)
                                }
                                iSpeechProcessingCallback?.onTranslateText(dto)
                            }

                        }


                        val ttsResult = dto.ttsResult

                        Logger.logDebugTag(TAG, "ttsResult--$ttsResult")


                        // TTS pieces are Base64-decoded and delivered only when this session asked
                        // for TTS; otherwise they are ignored.
                        if (ttsResult != null) {
                            if (isTTs) {
                                val bytes = Base64.decode(ttsResult.streamPiece, Base64.DEFAULT)
                                val requestId = dto.requestId
                                // Looks up the play parameters cached from an earlier 600001
                                // message with the same requestId. A missing translateIndex is
                                // reported as -1.
                                val playParam = TtsUtils.getTtsPlayParam(requestId)
                                val sampleRate = TtsUtils.normalizeSampleRate(playParam?.playAudioSampleRate)
                                val bit = TtsUtils.normalizePlayBit(playParam?.playAudioBit)
                                iSpeechProcessingCallback?.onTtsResult(ttsResult.translateIndex ?: -1, bytes, sampleRate, bit)
                            }
                        }


                        Logger.logDebugTag(TAG, "onAsrResult: isLastPackage = ${dto.lastPackage}")
                        // Fires after all other callbacks for the same message.
                        if (dto.lastPackage) {
                            iSpeechProcessingCallback?.onLastPackage()
                        }
                    }

                    // Only logs. The client learns of the end through onEnd, which calls its
                    // onClose.
                    override fun onClose() {
                        Logger.logDebugTag(TAG, "onClose")
                    }

                    override fun onEnd() {
                        Logger.logDebugTag(TAG, "onEnd")
                        iSpeechProcessingCallback?.onClose()

                    }

                    override fun onError(code: Int, msg: String?) {
                        Logger.logDebugTag(TAG, "onError ==> $code msg==> $msg")
                        iSpeechProcessingCallback?.onError(code, msg)
                    }
                })
        }

        // Recording starts right after the request is set up. Each chunk goes first to the
        // client's onVoiceRecord, then to the request.
        audioRecorder?.startRecording(mContext, object : IVoiceRecordCallback {
            override fun onFileSaved(path: String) {
                Logger.logDebug("onFileSaved ==> $path")
                iSpeechProcessingCallback?.onFileSaved(path)
            }

            override fun onRecordError(code: Int, msg: String) {
                Logger.logDebug("onRecordError ==> $code msg==> $msg")
                iSpeechProcessingCallback?.onError(code, msg)
            }

            // When the recorder stops, the ASR request is stopped as well. The client then gets
            // onStop with an empty string.
            override fun onStop() {
                if (asrWsRequest != null) {
                    asrWsRequest?.stop()
                }
                iSpeechProcessingCallback?.onStop("")
            }

            override fun onVoiceRecord(recordBytes: ByteArray) {
                iSpeechProcessingCallback?.onVoiceRecord(recordBytes)

                if (asrWsRequest != null) {
                    Logger.logDebug("send data..." + recordBytes.size)
                    asrWsRequest?.data(recordBytes)
                }
            }
        })
    }

    /**
     * 结果拼接
     */
    private fun textResultTogether(ttsTextList: List<String>): String {
        // Joins the texts in list order with no separator. Example: ["a", "b"] gives "ab". An
        // empty list gives "".
        val stringBuilder = StringBuilder()
        for (s in ttsTextList) {
            stringBuilder.append(s)
        }
        return stringBuilder.toString()
    }

    /**
     * 结果拼接
     */
    private fun translateResultTogether(translateResult: List<String>): String {
        // Same joining rule as textResultTogether, used for translation texts.
        val stringBuilder = StringBuilder()
        for (s in translateResult) {
            stringBuilder.append(s)
        }
        return stringBuilder.toString()
    }

    /**
     * 停止录音
     */
    override fun stopRecoder() {
        // Only the recorder is stopped here. The ASR request stops through the recorder's onStop
        // callback. If nothing was started, the null-safe call does nothing.
        Logger.logDebugTag(TAG, "stop record asr...")
        audioRecorder?.stopRecording()
    }


    /**
     * 文本摘要，需已认证且开通 feature_ai_summary 功能
     */
    override fun summaryByTextWithSplit(text: String?, callback: ISplitRequestCallback?) {
        // Authentication failure here is reported as positive 1002, unlike the -1002 used by the
        // audio and TTS paths. The feature check takes no language.
        val hasAuthentication =
            StarBurstClientApiImpl.getInstance(mContext).hasAuthentication()
        if (!hasAuthentication) {
            Logger.logDebugTag(TAG, "summaryBytextWithSplit-not Authentication-")
            callback?.onError(1002, "Not Authentication")
            return
        }
        val decision = TcFeatureManager.getInstance().checkFeature("feature_ai_summary")
        if (!decision.isAllowed) {
            callback?.onError(decision.code, decision.message)
            return
        }
        HttpRequestManager.getInstance().summerBytextWithSplit(text, callback)
    }

    /**
     * 行程信息提取，文本为空时按空字符串提交
     */
    override fun extracTraveInfoByText(text: String?, callback: ISplitRequestCallback?) {
        // A null text is sent as an empty string.
        val hasAuthentication =
            StarBurstClientApiImpl.getInstance(mContext).hasAuthentication()
        if (!hasAuthentication) {
            Logger.logDebugTag(TAG, "extracTraveInfoByText-not Authentication-")
            callback?.onError(1002, "Not Authentication")
            return
        }
        val decision = TcFeatureManager.getInstance().checkFeature("feature_travel_info_extraction")
        if (!decision.isAllowed) {
            callback?.onError(decision.code, decision.message)
            return
        }
        HttpRequestManager.getInstance().travelInfoExtractionByTextWithSplit(text ?: "", callback)
    }

    /**
     * 文本翻译，源语言与目标语言均需通过功能校验
     */
    override fun translateByTextWithSplit(text: String?, language: LanguageType?, targetLanguage: LanguageType?, callback: ISplitRequestCallback?) {
        // Both languages must pass feature_text_translate. A null language is still checked, with
        // a null value passed in.
        val hasAuthentication =
            StarBurstClientApiImpl.getInstance(mContext).hasAuthentication()
        if (!hasAuthentication) {
            Logger.logDebugTag(TAG, "translateBytextWithSplit-not Authentication-")
            callback?.onError(1002, "Not Authentication")
            return
        }
        val sourceDecision = TcFeatureManager.getInstance().checkFeatureLanguage("feature_text_translate", language?.language)
        if (!sourceDecision.isAllowed) {
            callback?.onError(sourceDecision.code, sourceDecision.message)
            return
        }
        val targetDecision = TcFeatureManager.getInstance().checkFeatureLanguage("feature_text_translate", targetLanguage?.language)
        if (!targetDecision.isAllowed) {
            callback?.onError(targetDecision.code, targetDecision.message)
            return
        }
        HttpRequestManager.getInstance().translateBytextWithSplit(text, language, targetLanguage, callback)
    }

    /**
     * 取消进行中的分片请求（翻译 / 总结 / 出行信息提取）
     */
    override fun cancelSplitRequest() {
        // Cancels whatever split request HttpRequestManager is running, with no auth check.
        HttpRequestManager.getInstance().cancelRequest()
    }

    /**
     * 添加语音处理回调监听器
     *
     * @param listener 语音处理回调
     */
    override fun addSpeechProcessingListener(listener: ISpeechProcessingCallback) {
        // Each call points AsrBtDataManager's callback at the dispatcher again. The dispatcher
        // fans results out, so device results reach every listener added here.
        SpeechProcessingDispatcher.getInstance().addListener(listener)
        AsrBtDataManager.getInstance().setAsrCallBack(SpeechProcessingDispatcher.getInstance())
    }

    /**
     * 设置语音处理核心回调接口
     * 用于接收语音识别、翻译、错误等结果
     *
     * @param speechProcessingCallback 回调接口实例
     */

    private var speechProcessingCallback: ISpeechProcessingCallback? = null

    /**
     * Uses the same dispatcher wiring as addSpeechProcessingListener. Setting the same instance
     * twice removes it and then adds it again.
     */
    override fun setSpeechProcessingCallback(speechProcessingCallback: ISpeechProcessingCallback) {
        // Replaces the callback set before; listeners added with addSpeechProcessingListener stay.
        this.speechProcessingCallback?.let { SpeechProcessingDispatcher.getInstance().removeListener(it) }
        this.speechProcessingCallback = speechProcessingCallback
        SpeechProcessingDispatcher.getInstance().addListener(speechProcessingCallback)
        AsrBtDataManager.getInstance().setAsrCallBack(SpeechProcessingDispatcher.getInstance())
    }

    /**
     * 移除语音处理回调监听器
     *
     * @param listener 语音处理回调
     */
    override fun removeSpeechProcessingListener(listener: ISpeechProcessingCallback) {
        // Only the dispatcher's listener list changes. AsrBtDataManager keeps the dispatcher as
        // its callback.
        SpeechProcessingDispatcher.getInstance().removeListener(listener)
    }

    /**
     * 设置说话人分离功能开关，未开通该功能时开启请求会被强制关闭
     *
     * @param enableSpeakerSeparate true为开启，false为关闭
     */
    override fun enableSpeakerSeparate(enableSpeakerSeparate: Boolean) {
        // A request to turn the option on is downgraded to off when the feature is not allowed.
        // Turning it off is always accepted without a check. The value is held at class level on
        // AsrWsRequest, so every instance shares it.
        if (enableSpeakerSeparate && !TcFeatureManager.getInstance().checkFeature("feature_speaker_separate").isAllowed) {
            AsrWsRequest.enableSpeakerSeparate = false
            return
        }
        AsrWsRequest.enableSpeakerSeparate = enableSpeakerSeparate
    }

    /**
     * 设置大语言模型翻译开关，未开通同声传译功能时固定为开启
     *
     * @param llmTranslate true为开启，false为关闭
     */
    override fun setLlmTranslate(llmTranslate: Boolean) {
        // When the feature is not allowed, the value is forced to true. Otherwise the caller's
        // value is used. Example: a call with false and no feature still stores true.
        AsrWsRequest.llmTranslate = if (!TcFeatureManager.getInstance().checkFeature("feature_simultaneous_interpretation").isAllowed) true else llmTranslate
    }

    /**
     * 设置TTS采样率
     *
     * @param ttsSampleRate 采样率
     */
    override fun setTtsSampleRate(ttsSampleRate: Int) {
        // Stored at class level on AsrWsRequest with no range check.
        AsrWsRequest.ttsSampleRate = ttsSampleRate
    }

    /**
     * 设置TTS语速
     *
     * @param ttsSpeed 语速
     */
    override fun setTtsSpeed(ttsSpeed: Float) {
        // Stored at class level on AsrWsRequest with no range check.
        AsrWsRequest.ttsSpeed = ttsSpeed
    }

    /**
     * 请求文字转语音，onResult 回传服务端返回的原文
     *
     * 调用前需已完成认证，否则回调 onError(-1002, "Not Authentication")。
     *
     * @param companyId        公司 id，通过请求头 `companyId` 传递
     * @param text             待合成的文本
     * @param reqId            请求 id
     * @param speedRatio       语速
     * @param voiceType        音色 id
     * @param encoding         音频编码，为空时使用 `pcm`
     * @param textToSpeechCallback 结果回调
     */
    override fun textToSpeech(
        companyId: String,
        text: String,
        reqId: String,
        speedRatio: Float,
        voiceType: String,
        encoding: String?,
        textToSpeechCallback: ITextToSpeechCallback?
    ) {
        // After the auth check, everything else happens asynchronously. The request is built only
        // once auth info has loaded.
        val hasAuthentication = StarBurstSdk.getInstance().starBurstClientApi.hasAuthentication()
        if (!hasAuthentication) {
            Logger.logDebugTag(TAG, "textToSpeech-not Authentication-")
            textToSpeechCallback?.onError(-1002, "Not Authentication")
            return
        }

        AuthInfoManager.getAuthInfo(StarBurstSdk.getInstance().context, object : IAuthInfoGetCallback {
            override fun onAuthInfoLoad(authInfoRes: AuthInfoRes?) {
                // 调用方入参直接透传（不做白名单校验，支持业务方自定义音色/格式/语速）
                val user = TextToSpeechRequestBean.User(AuthApiImpl.deviceName)
                val audio = TextToSpeechRequestBean.Audio(
                    voiceType,
                    encoding ?: "pcm",
                    speedRatio,
                    16000
                )
                val requestBody = TextToSpeechRequestBean(
                    user, audio, TextToSpeechRequestBean.Request(reqId, text, "query")
                )
                // Serializes twice: the request bean becomes a JSON string, which is then the
                // string value of a second JSON object. The body therefore carries escaped JSON.
                val requestJson = Gson().toJson(requestBody)
                // 整个 JSON 作为 RequestJson 字段的值提交
                val paramMap = mapOf("RequestJson" to requestJson)
                val body = Gson().toJson(paramMap)

                // When NetworkConstants.CUSTOM_DOMAIN is set, it replaces the default host prefix
                // and the path is kept.
                var urlString = "https://ainf.tis.cn-beijing.volces.com/starburst/ai/tts"
                if (!TextUtils.isEmpty(NetworkConstants.CUSTOM_DOMAIN)) {
                    urlString = urlString.replace("https://ainf.tis.cn-beijing.volces.com", NetworkConstants.CUSTOM_DOMAIN)
                }

                // Common auth headers come from authInfoRes, which may be null. The caller's
                // companyId is sent as its own header.
                OkHttpUtils.postString()
                    .url(urlString)
                    .addCommonHeaders(authInfoRes)
                    .addPpeHeadersIfNeeded()
                    .addHeader("companyId", companyId)
                    .content(body)
                    .mediaType("application/json; charset=utf-8".toMediaTypeOrNull())
                    .build()
                    .execute(object : Callback<Any>() {
                        // Network or HTTP failures are reported as -1001 with the exception
                        // message.
                        override fun onError(call: Call?, e: Exception?, id: Int) {
                            textToSpeechCallback?.onError(-1001, e?.message)
                        }

                        // A non-null result is returned as the raw response string. A null result
                        // is reported as -1003.
                        override fun onResponse(response: Any?, id: Int) {
                            if (response != null) {
                                textToSpeechCallback?.onResult(response.toString())
                            } else {
                                textToSpeechCallback?.onError(-1003, "response is null")
                            }
                        }

                        @Throws(IOException::class)
                        override fun parseNetworkResponse(response: Response?, id: Int): Any? {
                            // A missing or empty body returns null, which onResponse turns into
                            // -1003.
                            val body = response?.body ?: return null
                            val string = body.string()
                            return if (!TextUtils.isEmpty(string)) string else null
                        }
                    })
            }

            // Failure to load auth info is also -1002, but with a different message than the
            // missing-authentication case.
            override fun onLoadFailed() {
                textToSpeechCallback?.onError(-1002, "authentication error")
            }
        })
    }

    /**
     * 获取蓝牙设备控制器
     */
    override val bluetoothDeviceHandler: ISpeechProcessingManager.IBluetoothDeviceController
        get() = bluetoothDeviceController

    /**
     * Trims and lowercases the SDK recorder's recording type. Any exception while reading it is
     * treated as no mode. Example: " Call_Record " becomes "call_record", which maps to
     * feature_call_record. An unknown or null mode falls back to talk translate when translating,
     * otherwise meeting record.
     */
    private fun resolveFeatureIdForAudio(isTranslate: Boolean, fromLanguage: LanguageType, toLanguage: LanguageType): String {
        val normalizedMode = try {
            StarBurstSdk.getInstance().getAudioRecorder().recordingType?.trim()?.lowercase()
        } catch (_: Throwable) {
            null
        }
        return when (normalizedMode) {
            "simultaneous" -> "feature_simultaneous_interpretation"
            "call_record" -> "feature_call_record"
            "live_record" -> "feature_meeting_record"
            "face_to_face" -> "feature_talk_translate"
            else -> if (isTranslate) "feature_talk_translate" else "feature_meeting_record"
        }
    }

    companion object {
        /**
         * Log tag used by every log line in this class.
         */
        private const val TAG = "TranslateManager"

        /**
         * Volatile so that a thread reading outside the lock sees an instance once it has been
         * published.
         */
        @Volatile
        private var instance: SpeechProcessingManager? = null

        /**
         * 获取语音处理管理器实例（单例模式）
         *
         * @param context 应用上下文
         * @return SpeechProcessingManager实例
         */
        @JvmStatic
        fun getInstance(context: Context): SpeechProcessingManager {
            // Double-checked creation under the companion's lock. The application context is
            // stored, so the instance never keeps a caller's Activity alive. The first creator
            // returns the new object directly; later calls read the field.
            if (instance == null) {
                synchronized(this) {
                    if (instance == null) {
                        return SpeechProcessingManager(context.applicationContext).also {
                            instance = it
                        }
                    }
                }
            }
            return instance!!
        }
    }
}
