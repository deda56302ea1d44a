/*
 * Forwards text summary and translation requests to GarneVoSdk and relays each SDK callback to the
 * caller's ISplitRequestCallback, with logging. Both requests reject empty text locally with code
 * 1004 and remap SDK error codes 1002 and 1003 to 9999, while other codes pass through. Each
 * cancel method calls the SDK's matching cancel without tracking which request it stops.
 */
package com.welmedex.ai

import android.text.TextUtils
import com.garnevo.sdk.GarneVoSdk
import com.garnevo.sdk.api.ISplitRequestCallback
import com.garnevo.sdk.req.AsrSse
import com.garnevo.sdk.req.LanguageType

object WelmeDexContentOperate {

    /**
     * Results are passed on as they arrive and onClose is relayed too, so a null callback still
     * sends the request but discards every event.
     */
    fun summaryByTextWithSplit(text: String, callback: ISplitRequestCallback?) {
        WelmeDexOperate.showLog("summaryByTextWithSplit ... $text")
        // TextUtils.isEmpty is true only for zero length here, so text made only of spaces still
        // goes to the SDK.
        if (TextUtils.isEmpty(text)) {
            callback?.onError(1004, "Text can't be empty!")
            return
        }
        GarneVoSdk.getInstance()
            .api
            .summaryBytextWithSplit(
                text,
                object : ISplitRequestCallback {
                    override fun onClose() {
                        WelmeDexOperate.showLog("summaryByTextWithSplit onClose()")
                        callback?.onClose()
                    }

                    override fun onError(code: Int, message: String?) {
                        WelmeDexOperate.showLog("summaryByTextWithSplit onError $code  $message")
                        // Code 1002 reaches the caller as 9999 with the SDK's message kept, while
                        // code 500 would pass through as 500.
                        if (code == 1002 || code == 1003) {
                            callback?.onError(9999, message)
                        } else {
                            callback?.onError(code, message)
                        }
                    }

                    override fun onResult(result: AsrSse?) {
                        WelmeDexOperate.showLog("summaryByTextWithSplit onSummaryResult $result")
                        callback?.onResult(result)
                    }
                }
            )
    }

    fun cancelSummaryWithSplit() {
        WelmeDexOperate.showLog("cancelSummaryWithSplit ...")
        GarneVoSdk.getInstance()
            .api
            .cancleSummaryBytext()
    }

    /**
     * The from and to values are nullable and handed to the SDK as given, so how null is handled
     * is up to the SDK.
     */
    fun translateByTextWithSplit(
        text: String,
        from: LanguageType?,
        to: LanguageType?,
        callback: ISplitRequestCallback?
    ) {
        WelmeDexOperate.showLog("translateByTextWithSplit... $from $to $text")
        if (TextUtils.isEmpty(text)) {
            callback?.onError(1004, "Text can't be empty!")
            return
        }
        GarneVoSdk.getInstance()
            .api
            .translateBytextWithSplit(
                text,
                from,
                to,
                object : ISplitRequestCallback {

                    override fun onClose() {
                        WelmeDexOperate.showLog("translateByTextWithSplit onClose()")
                        callback?.onClose()
                    }

                    override fun onError(code: Int, message: String?) {
                        WelmeDexOperate.showLog("translateByTextWithSplit onError $code  $message")
                        // Same remapping as the summary: 1003 becomes 9999 and anything else keeps
                        // its code.
                        if (code == 1002 || code == 1003) {
                            callback?.onError(9999, message)
                        } else {
                            callback?.onError(code, message)
                        }
                    }

                    override fun onResult(result: AsrSse?) {
                        WelmeDexOperate.showLog("translateByTextWithSplit onResult : " + result)
                        callback?.onResult(result)
                    }
                }
            )
    }

    fun cancelTranslateWithSplit() {
        WelmeDexOperate.showLog("cancelTranslateWithSplit ...")
        GarneVoSdk.getInstance()
            .api
            .cancleTranslateSplit()
    }
}
