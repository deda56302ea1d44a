/*
 * Receives a text-to-speech outcome: either a result string or an error code with a message.
 */
package com.pellanex.sdk.api

interface ITextToSpeechCallback {
    /**
     * 返回结果
     * */
    fun onResult(result: String?)

    fun onError(errorCode: Int, errorMsg: String?)
}
