/*
 * Wraps a handshake listener: each result is logged first and then forwarded. With a null listener
 * the result is only logged.
 */
package com.welmedex.ai

import com.doubaosdk.doubaoagentsdk.callback.OnBtInitStateListener

/**
 * 蓝牙握手结果：写日志后转给调用方
 */
class InitBtHandlerCallback(private val listener: OnBtInitStateListener?) : OnBtInitStateListener {

    override fun onSuccess() {
        WelmeDexOperate.showLog("initBtHandler onSuccess")
        listener?.onSuccess()
    }

    override fun onFail() {
        WelmeDexOperate.showLog("initBtHandler onFail")
        listener?.onFail()
    }
}
