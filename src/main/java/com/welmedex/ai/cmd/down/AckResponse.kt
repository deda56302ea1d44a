/*
 * Reply shapes: the five command replies carry the raw result byte, and DeviceInfo carries the
 * text.
 */
package com.welmedex.ai.cmd.down

/**
 * 耳机在 AE36 上的应答，result 为 0 表示成功（格式见 DownstreamCommand）
 */
abstract class AckResponse {
    data class AckEQMode(val result: Byte) : AckResponse()
    data class AckCustomEQ(val result: Byte) : AckResponse()
    data class AckNoiseMode(val result: Byte) : AckResponse()
    data class AckVadSwitch(val result: Byte) : AckResponse()
    data class AckFindHeadSet(val result: Byte) : AckResponse()
    data class DeviceInfo(val info: String) : AckResponse()
}
