/*
 * Sends text-to-speech requests to the GarneVoSdk and turns the JSON results into raw audio bytes.
 * textToSpeech stores the caller's callback in one shared field and passes the SDK a single
 * long-lived adapter. The adapter's onResult pulls resp.data out of the JSON, Base64-decodes it
 * and forwards the bytes, while onError forwards the code and message unchanged. Because the field
 * holds only the latest callback, a result that arrives after a newer request goes to the newer
 * caller.
 */
package com.welmedex.ai.operate

import android.util.Base64
import com.welmedex.ai.WelmeDexOperate
import com.welmedex.ai.callback.TextToSpeechCallback
import com.garnevo.sdk.GarneVoSdk
import com.pellanex.sdk.api.ITextToSpeechCallback
import org.json.JSONObject

/**
 * 文件描述: 文字转语音操作类
 */
object WelmeDexTextToSpeechOperate {

    /**
     * Replaced by each textToSpeech call and null before the first one; the safe calls drop any
     * event that arrives while it is null.
     */
    private var mTextToSpeechCallback: TextToSpeechCallback? = null

    val textToSpeechCallback: ITextToSpeechCallback? = object : ITextToSpeechCallback {
        override fun onError(code: Int, message: String?) {
            WelmeDexOperate.showLog("WelmeDexTextToSpeechOperate onError: $code, $message")
            mTextToSpeechCallback?.onError(code, message)
        }

        override fun onResult(message: String?) {
            WelmeDexOperate.showLog("WelmeDexTextToSpeechOperate onResult: $message")
            val result = parseTTSData(message)
            mTextToSpeechCallback?.onResult(result)
        }

        // Returns an empty array when the string is null or empty, when the JSON has no resp
        // object or no data string, or when the Base64 is invalid. As a result, onResult always
        // forwards a non-null array.
        fun parseTTSData(jsonStr: String?): ByteArray {
            try {
                if (jsonStr == null || jsonStr.isEmpty()) {
                    WelmeDexOperate.showLog("WelmeDexTextToSpeechOperate parseTTSData: JSON为空")
                    return ByteArray(0)
                }

                val json = JSONObject(jsonStr)
                val resp = json.getJSONObject("resp")
                val ttsData = resp.getString("data")
                WelmeDexOperate.showLog("WelmeDexTextToSpeechOperate parseTTSData: ttsData ${ttsData.length}")
                return Base64.decode(ttsData, Base64.DEFAULT)
            } catch (e: Exception) {
                e.printStackTrace()
                WelmeDexOperate.showLog("WelmeDexTextToSpeechOperate parseTTSData: 解析JSON异常 ${e.message}")
            }
            return ByteArray(0)
        }

    }

    /**
     * 文本转语音
     * @param companyId 公司id
     * @param text 要转换的文本内容
     * @param reqId 请求id
     * @param speed 语速
     * @param voiceType 音色类型
     * @param encoding 格式
     * @param callback 回调接口
     */
    fun textToSpeech(
        companyId: String,
        text: String,
        reqId: String,
        speed: Float,
        voiceType: String,
        encoding: String,
        callback: TextToSpeechCallback
    ) {
        WelmeDexOperate.showLog("WelmeDexTextToSpeechOperate textToSpeech: $companyId, $text, $reqId, $speed, $voiceType, $encoding , $callback")
        // Assigned before the request starts, so that callbacks fired by the SDK reach this
        // caller.
        mTextToSpeechCallback = callback
        GarneVoSdk.getInstance().api.textToSpeech(
            companyId, text, reqId, speed, voiceType, encoding, this@WelmeDexTextToSpeechOperate.textToSpeechCallback
        )
    }

}
