/*
 * Declares the callback that receives the left and right BLE addresses.
 */
package com.welmedex.ai.cmd.callback

interface GetDeviceMacCallback {
    fun onDeviceMac(leftBleMac: String, rightBleMac: String)
}
