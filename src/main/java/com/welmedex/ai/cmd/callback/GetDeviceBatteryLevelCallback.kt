/*
 * Declares the callback that receives a battery level with its channel.
 */
package com.welmedex.ai.cmd.callback

interface GetDeviceBatteryLevelCallback {
    fun onDeviceBatteryLevel(batteryLevel: Int, channel: Int)
}
