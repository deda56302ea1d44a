/*
 * Declares one listener for device reports: button events, custom EQ, EQ mode, battery level,
 * connection state and noise mode. Battery and connection reports carry a channel.
 */
package com.welmedex.ai.cmd.listener

import com.welmedex.ai.cmd.down.DownstreamCommand
import com.welmedex.ai.cmd.up.DeviceButtonEvent

interface DeviceInfoListener {

    fun onDeviceButtonEvent(event: DeviceButtonEvent)

    fun onDeviceCustomEQ(customEq: List<Int>)

    fun onDeviceEQMode(eqMode: DownstreamCommand.EqMode)

    fun onDeviceBatteryLevel(batteryLevel: Int, channel: Int)

    /**
     *连接状态返回
     * @param isConnected 如果遇到双耳返回不同的连接状态，使用&判断()
     */
    fun onBtConnected(isConnected: Boolean, channel: Int)

    fun onDeviceNoiseMode(noiseMode: DownstreamCommand.NoiseMode)

}
