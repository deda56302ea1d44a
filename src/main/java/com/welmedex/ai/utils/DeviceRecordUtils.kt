/*
 * Gives single-stream recognition and translation results one continuous index across successive
 * request ids. onRecognizeText advances the offset whenever the request id changes and remembers
 * the replaced id together with its offset. onTranslateText only reads these values, so a
 * translation for the request just replaced still gets that request's offset. Only one earlier
 * request is remembered; translations for any other id use the current offset. Translations
 * therefore stay aligned only if recognition for the same request arrives before them.
 */
package com.welmedex.ai.utils

import com.welmedex.ai.callback.AsrTranslateCallback
import com.welmedex.ai.callback.AsrTranslateData
import com.garnevo.sdk.resp.AsrRes

object DeviceRecordUtils {

    @Volatile // 保证可见性，避免指令重排序
    private var currentRtsIndex = 0

    @Volatile // 保证可见性，避免指令重排序
    private var currentSid = ""

    @Volatile // 保证可见性，避免指令重排序
    private var currentOffSet = 0

    @Volatile // 保证可见性，避免指令重排序
    private var previousSid = ""

    @Volatile // 保证可见性，避免指令重排序
    private var previousOffSet = 0

    /**
     * 收到语音识别的文本后，开始处理
     */
    fun onRecognizeText(
        asrRes: AsrRes,
        asrTranslateCallback: AsrTranslateCallback
    ) {
        // The cast throws if definiteIndex is null or not an Int.
        val rtsIndex = asrRes.definiteIndex as Int
        val sId = asrRes.requestId
        //如果当前sid和上一个sid不一致
        if (currentSid != sId && currentSid.isNotEmpty()) {
            // For example, if sid A reached index 3 with offset 0, the arrival of sid B stores
            // previous as A with offset 0 and raises the current offset to 4. A late translation
            // of A's index 2 then still maps to 2.
            previousSid = currentSid
            previousOffSet = currentOffSet
            currentOffSet += currentRtsIndex + 1
        }

        currentSid = sId
        currentRtsIndex = rtsIndex
        asrTranslateCallback.onRecognizeText(
            AsrTranslateData(
                asrRes.isDefinite,
                rtsIndex + currentOffSet,
                asrRes.textResult!!
            )
        )
    }

    /**
     * 收到翻译文本后，开始处理
     */
    fun onTranslateText(
        asrRes: AsrRes,
        asrTranslateCallback: AsrTranslateCallback
    ) {
        // Reuses the offset kept by onRecognizeText for the translation's sid (current or previous)
        // and never advances it, so translations share the recognition numbering.
        val rtsIndex = asrRes.translateResult?.definiteIndex as Int
        // A translation whose id matches neither the previous nor the current sid falls back to
        // the current offset.
        val offSet = if (asrRes.requestId == previousSid) previousOffSet else currentOffSet
        asrTranslateCallback.onTranslateText(
            AsrTranslateData(
                asrRes.translateResult?.isDefinite,
                rtsIndex + offSet,
                asrRes.translateResult!!.text
            )
        )
    }

    /**
     * 重置上传参数
     */
    fun resetPram() {
        // Clears both the current and the previous request state, so later translations cannot
        // match a sid from an earlier recording.
        currentRtsIndex = 0
        currentSid = ""
        currentOffSet = 0
        previousSid = ""
        previousOffSet = 0
    }

}
