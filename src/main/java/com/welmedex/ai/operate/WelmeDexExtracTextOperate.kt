/*
 * Passes text to the GarneVo SDK's extracTraveInfoByText and relays each result, error and close
 * event to the caller's ExtracInfoByTextCallback. Each event is logged on the way.
 */
package com.welmedex.ai.operate

import com.welmedex.ai.WelmeDexOperate
import com.welmedex.ai.callback.ExtracInfoByTextCallback
import com.garnevo.sdk.GarneVoSdk
import com.garnevo.sdk.api.ISplitRequestCallback
import com.garnevo.sdk.req.AsrSse

object WelmeDexExtracTextOperate {
    fun extracTraveInfoByText(text: String, callback: ExtracInfoByTextCallback) {

        WelmeDexOperate.showLog("WelmeDexExtracTextOperate extracTraveInfoByText: $text")
        GarneVoSdk.getInstance().api.extracTraveInfoByText(text,
            object : ISplitRequestCallback {

                // sse is nullable and is handed on unchanged, so the caller must handle null.
                override fun onResult(sse: AsrSse?) {
                    WelmeDexOperate.showLog("WelmeDexExtracTextOperate onResult: $sse")
                    callback.onResult(sse)
                }

                // The SDK's code and message, which may be null, are passed through without
                // mapping.
                override fun onError(code: Int, message: String?) {
                    WelmeDexOperate.showLog("WelmeDexExtracTextOperate onError: $code, $message")
                    callback.onError(code, message)
                }

                override fun onClose() {
                    WelmeDexOperate.showLog("WelmeDexExtracTextOperate onClose()")
                    callback.onClose()
                }
            })
    }
}
