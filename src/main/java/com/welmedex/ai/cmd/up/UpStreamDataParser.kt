/*
 * Turns one AE34 report into a BleResponse. parse splits off the type byte and checks the body
 * against a minimum length for that type. It then decodes the body with three helpers: u for
 * unsigned bytes, text for UTF-8 and hex for addresses.
 */
package com.welmedex.ai.cmd.up

import com.welmedex.ai.cmd.event.ChatEvent

/**
 * 解析 AE34 上报（格式见 DownstreamCommand）。空数据返回 null，无法识别或长度不足返回 ParseError
 */
class UpStreamDataParser {

    fun parse(data: ByteArray): BleResponse? {
        if (data.isEmpty()) {
            return null
        }
        val type = data[0].toInt() and 0xFF
        val body = data.copyOfRange(1, data.size)
        // Types without an entry need no bytes. An empty ClientId, version, DN or EQ report yields
        // empty text or an empty list, and unknown types reach the final ParseError.
        val minSize = when (type) {
            0x01 -> 12
            0x02 -> 3
            0x03, 0x08, 0x09 -> 2
            0x06, 0x07, 0x0A, 0x0D, 0x0E, 0x10, 0x12, 0x13, 0x14 -> 1
            else -> 0
        }
        if (body.size < minSize) {
            return BleResponse.ParseError("类型 $type 数据长度不足: ${body.size}")
        }
        return when (type) {
            0x01 -> BleResponse.MacAddress(hex(body, 0, 6), hex(body, 6, 12))
            0x02 -> BleResponse.BatteryStatus(u(body[0]), u(body[1]), u(body[2]))
            0x03 -> BleResponse.ButtonConfig(u(body[0]), u(body[1]))
            0x04 -> BleResponse.ClientId(text(body))
            0x05 -> BleResponse.CustomEQ(body.map { it.toInt() })
            0x06 -> BleResponse.EQMode(u(body[0]))
            0x07 -> BleResponse.NoiseControl(u(body[0]))
            0x08 -> BleResponse.PairingStatus(u(body[0]), body[1].toInt() != 0)
            // The model code is big-endian: body 12 34 03 gives 0x1234 (4660), with bits 0 and 1
            // set in the features.
            0x09 -> BleResponse.ProductModel(
                (u(body[0]) shl 8) or u(body[1]),
                if (body.size > 2) FeatureFlags.fromByte(u(body[2])) else null
            )
            0x0A -> BleResponse.RecordingMode(u(body[0]))
            0x0B -> BleResponse.HardwareVersion(text(body))
            0x0C -> BleResponse.SoftwareVersion(text(body))
            0x0D -> BleResponse.VadSwitch(body[0])
            // An event value that matches no ChatEvent throws inside the try and is turned into a
            // ParseError, so parse does not throw for it.
            0x0E -> try {
                BleResponse.ChatDialogEvent(ChatEvent.values().firstOrNull { it.value == u(body[0]) }
                    ?: throw IllegalArgumentException("unknown chat event " + u(body[0])))
            } catch (e: IllegalArgumentException) {
                BleResponse.ParseError(e.message ?: "")
            }
            0x0F -> BleResponse.DeviceDnDs(text(body))
            0x10 -> BleResponse.DeviceSwitch(u(body[0]))
            0x11 -> BleResponse.AITranslationData(body.toList())
            0x12 -> BleResponse.AiRoleSyncResponse(u(body[0]))
            0x13 -> BleResponse.FindHeadSetResponse(u(body[0]))
            0x14 -> BleResponse.ResetSettingsResponse(u(body[0]))
            else -> BleResponse.ParseError("未知上报类型: $type")
        }
    }

    private fun u(b: Byte): Int = b.toInt() and 0xFF

    private fun text(body: ByteArray): String = String(body, Charsets.UTF_8)

    /**
     * Writes bytes from..to-1 as two uppercase hex digits each, so 0A 1B becomes 0A1B.
     */
    private fun hex(body: ByteArray, from: Int, to: Int): String =
        (from until to).joinToString("") { String.format("%02X", body[it]) }
}
