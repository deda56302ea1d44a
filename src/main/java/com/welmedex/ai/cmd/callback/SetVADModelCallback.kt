/*
 * Declares the callback for a VAD set status, per side.
 */
package com.welmedex.ai.cmd.callback

interface SetVADModelCallback {
    fun onSetVAD(isLeft: Boolean, orderId: Int, vadStatus: String)
}
