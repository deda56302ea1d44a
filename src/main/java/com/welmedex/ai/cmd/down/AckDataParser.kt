/*
 * Turns one AE36 reply into an AckResponse, chosen by its first byte.
 */
package com.welmedex.ai.cmd.down

/**
 * 解析 AE36 应答（格式见 DownstreamCommand），无法识别的数据返回 null
 */
class AckDataParser {

    fun parse(data: ByteArray): AckResponse? {
        if (data.isEmpty()) {
            return null
        }
        val cmd = data[0].toInt() and 0xFF
        // This is checked before the size test because its reply is text: a lone 0x02 byte gives
        // DeviceInfo with empty text.
        if (cmd == DownstreamCommand.CMD_DEVICE_INFO) {
            return AckResponse.DeviceInfo(String(data, 1, data.size - 1, Charsets.UTF_8))
        }
        if (data.size < 2) {
            return null
        }
        // Only the second byte is read: [0x10, 0x00] gives AckEQMode(0), and any extra bytes are
        // ignored.
        val result = data[1]
        return when (cmd) {
            DownstreamCommand.CMD_EQ_MODE -> AckResponse.AckEQMode(result)
            DownstreamCommand.CMD_CUSTOM_EQ -> AckResponse.AckCustomEQ(result)
            DownstreamCommand.CMD_NOISE_MODE -> AckResponse.AckNoiseMode(result)
            DownstreamCommand.CMD_VAD -> AckResponse.AckVadSwitch(result)
            DownstreamCommand.CMD_FIND_HEADSET -> AckResponse.AckFindHeadSet(result)
            else -> null
        }
    }
}
