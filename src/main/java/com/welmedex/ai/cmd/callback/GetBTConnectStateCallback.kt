package com.welmedex.ai.cmd.callback

/**
 * Reports a connection query result; only one method is declared, so no error path exists.
 */
interface GetBTConnectStateCallback {

    /**
     *连接状态返回
     * @param isConnected 如果遇到双耳返回不同的连接状态，使用&判断()
     */
    fun onBtConnected(isConnected: Boolean, index: Int)
}
