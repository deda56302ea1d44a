package com.welmedex.ai.callback

import com.garnevo.sdk.req.AsrSse

/**
 * 读取壁纸相关意图回调
 */
interface ExtracInfoByTextCallback {

    /**
     * result 返回的数据：
     * @see com.garnevo.sdk.req.DataType
     * @see com.garnevo.sdk.req.AsrSse
     * @param res AsrSse
     */
    fun onResult(res:AsrSse?)

    /**
     * 错误回调
     * @param code Int
     * @param message String?
     */
    fun onError(code: Int, message: String?)
    /**
     * This has no default body, so every implementer must provide it alongside onResult and
     * onError.
     */
    fun onClose()

}
