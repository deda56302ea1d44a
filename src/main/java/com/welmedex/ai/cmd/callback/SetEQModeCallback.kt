/*
 * Declares the callback for an EQ mode set result, per side.
 */
package com.welmedex.ai.cmd.callback

interface SetEQModeCallback {
    fun onSetEQModeCallback(isLeft: Boolean, orderId: Int, result: String)
}
