/*
 * Renumbers streamed translation results from a two-channel call recording into one continuous
 * index per channel. Channel 1 uses the first set of fields, and any other channel value uses the
 * second. Each set remembers the last request id, the last index and a running offset. When a new
 * request id appears, the offset grows by the previous request's last index plus one, so indexes
 * that restart at zero continue after the earlier ones. resetPram clears both sets and should run
 * before a new recording.
 */
package com.welmedex.ai.utils

import com.welmedex.ai.callback.AsrTranslateData
import com.welmedex.ai.callback.CallRecordAsrTranslateCallback
import com.garnevo.sdk.resp.AsrRes

object CallRecordStereoAsrTranslateUtils {

    @Volatile // 保证可见性，避免指令重排序
    private var currentIndex = 0

    @Volatile // 保证可见性，避免指令重排序
    private var currentIndex2 = 0

    @Volatile // 保证可见性，避免指令重排序
    private var currentSid = ""

    @Volatile // 保证可见性，避免指令重排序
    private var currentSid2 = ""

    @Volatile // 保证可见性，避免指令重排序
    private var currentOffSet = 0

    @Volatile // 保证可见性，避免指令重排序
    private var currentOffSet2 = 0

    /**
     * 收到翻译文本后，开始处理
     */
    fun onStereoTranslateText(
        channel: Int, asrRes: AsrRes,
        callRecordAsrTranslateCallback: CallRecordAsrTranslateCallback
    ) {
        // The cast throws if definiteIndex is null or not an Int.
        val rtsIndex = asrRes.translateResult.definiteIndex as Int
        val sId = asrRes.requestId
        if (channel == 1) {
            //如果当前sid和上一个sid不一致
            if (currentSid != sId && currentSid.isNotEmpty()) {
                // For example, if sid A ended at index 4 with offset 0, the first result of sid B
                // raises the offset to 5, so B's index 0 is emitted as 5. An empty sid means
                // nothing has been seen yet, so the first request keeps offset 0.
                currentOffSet += currentIndex + 1
            }

            currentSid = sId
            currentIndex = rtsIndex
            callRecordAsrTranslateCallback.onStereoTranslateText(
                channel,
                AsrTranslateData(
                    asrRes.isDefinite,
                    rtsIndex + currentOffSet,
                    asrRes.translateResult.text
                )
            )
        } else {
            // Any channel other than 1 lands here and shares this second counter.
            if (currentSid2 != sId && currentSid2.isNotEmpty()) {
                currentOffSet2 += currentIndex2 + 1
            }

            currentSid2 = sId
            currentIndex2 = rtsIndex
            callRecordAsrTranslateCallback.onStereoTranslateText(
                channel,
                AsrTranslateData(
                    asrRes.isDefinite,
                    rtsIndex + currentOffSet2,
                    asrRes.translateResult.text
                )
            )
        }
    }

    /**
     * 重置参数
     */
    fun resetPram() {
        // Without this, a new recording would continue numbering from the previous recording's
        // offsets.
        currentIndex = 0
        currentSid = ""
        currentOffSet = 0
        currentIndex2 = 0
        currentSid2 = ""
        currentOffSet2 = 0
    }

}
