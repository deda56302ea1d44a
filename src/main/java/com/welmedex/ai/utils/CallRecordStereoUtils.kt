/*
 * Applies the same per-channel renumbering as CallRecordStereoAsrTranslateUtils, but to recognized
 * text, using the top-level definiteIndex and textResult of each AsrRes. Channel 1 and every other
 * channel value keep separate request ids, last indexes and offsets. A change of request id
 * advances that channel's offset by the previous last index plus one. These counters are
 * independent of the translation counters, so each util must be reset on its own.
 */
package com.welmedex.ai.utils

import com.welmedex.ai.callback.AsrTranslateData
import com.welmedex.ai.callback.CallRecordAsrTranslateCallback
import com.garnevo.sdk.resp.AsrRes

object CallRecordStereoUtils {

    @Volatile // 保证可见性，避免指令重排序
    private var currentRtsIndex = 0

    @Volatile // 保证可见性，避免指令重排序
    private var currentRtsIndex2 = 0

    @Volatile // 保证可见性，避免指令重排序
    private var currentSid = ""

    @Volatile // 保证可见性，避免指令重排序
    private var currentSid2 = ""

    @Volatile // 保证可见性，避免指令重排序
    private var currentOffSet = 0

    @Volatile // 保证可见性，避免指令重排序
    private var currentOffSet2 = 0

    /**
     * 收到语音识别的文本后，开始处理
     */
    fun onStereoRecognizeText(
        channel: Int, asrRes: AsrRes,
        callRecordAsrTranslateCallback: CallRecordAsrTranslateCallback
    ) {
        // A null or non-Int definiteIndex makes this cast throw.
        val rtsIndex = asrRes.definiteIndex as Int
        val sId = asrRes.requestId
        if (channel == 1) {
            //如果当前sid和上一个sid不一致
            if (currentSid != sId && currentSid.isNotEmpty()) {
                // For example, if sid X reached index 2 with offset 3, switching to sid Y makes
                // the offset 6, and Y's index 1 is emitted as 7.
                currentOffSet += currentRtsIndex + 1
            }

            currentSid = sId
            currentRtsIndex = rtsIndex
            callRecordAsrTranslateCallback.onStereoRecognizeText(
                channel,
                AsrTranslateData(
                    asrRes.isDefinite,
                    rtsIndex + currentOffSet,
                    asrRes.textResult
                )
            )
        } else {
            // This covers channel 2 and any other value that is not 1.
            if (currentSid2 != sId && currentSid2.isNotEmpty()) {
                currentOffSet2 += currentRtsIndex2 + 1
            }

            currentSid2 = sId
            currentRtsIndex2 = rtsIndex
            callRecordAsrTranslateCallback.onStereoRecognizeText(
                channel,
                AsrTranslateData(
                    asrRes.isDefinite,
                    rtsIndex + currentOffSet2,
                    asrRes.textResult
                )
            )
        }
    }

    /**
     * 重置上传参数
     */
    fun resetPram() {
        // Clears both channels so that the next recording starts again at index 0.
        currentRtsIndex = 0
        currentSid = ""
        currentOffSet = 0
        currentRtsIndex2 = 0
        currentSid2 = ""
        currentOffSet2 = 0
    }

}
