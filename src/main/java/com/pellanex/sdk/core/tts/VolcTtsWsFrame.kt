/*
 * Turns a JSON request into one binary frame, returned as an okio ByteString. Only the four length
 * bytes change from one frame to the next.
 */
package com.pellanex.sdk.core.tts

import okio.ByteString
import okio.ByteString.Companion.toByteString

/**
 * 火山双向 TTS 的 WebSocket 帧编码：
 * 4 字节协议头 + 4 字节大端负载长度 + utf-8(JSON)
 */
object VolcTtsWsFrame {
    private const val PROTOCOL_VERSION = 1
    private const val HEADER_SIZE_WORDS = 1
    private const val MESSAGE_TYPE_FULL_CLIENT_REQ = 1
    private const val MSG_FLAGS_NONE = 0
    private const val SERIALIZATION_JSON = 1
    private const val COMPRESSION_NONE = 0

    /**
     * Writes the most significant byte first; for example, v = 300 (0x12C) becomes 00 00 01 2C.
     */
    private fun writeUint32BE(buf: ByteArray, off: Int, v: Int) {
        buf[off] = ((v ushr 24) and 0xFF).toByte()
        buf[off + 1] = ((v ushr 16) and 0xFF).toByte()
        buf[off + 2] = ((v ushr 8) and 0xFF).toByte()
        buf[off + 3] = (v and 0xFF).toByte()
    }

    /** 固定 8 字节头，后接 JSON 负载。 */
    fun encodeJsonRequest(json: String): ByteString {
        // The length counts UTF-8 bytes, not characters, so the two-character text "你好" gives n =
        // 6.
        val tokenBody = json.toByteArray(Charsets.UTF_8)
        // With these constants, the first three bytes are 0x11, 0x10 and 0x10.
        val header8 = byteArrayOf(
            ((PROTOCOL_VERSION shl 4) or HEADER_SIZE_WORDS).toByte(),
            ((MESSAGE_TYPE_FULL_CLIENT_REQ shl 4) or MSG_FLAGS_NONE).toByte(),
            ((SERIALIZATION_JSON shl 4) or COMPRESSION_NONE).toByte(),
            0,
            0,
            0,
            0,
            0,
        )
        val n = tokenBody.size
        // Fills bytes 4 to 7 of the header; byte 3 stays zero.
        writeUint32BE(header8, 4, n)
        // For example, 10 bytes of JSON give an 18-byte frame.
        val out = ByteArray(8 + n)
        System.arraycopy(header8, 0, out, 0, 8)
        System.arraycopy(tokenBody, 0, out, 8, n)
        return out.toByteString()
    }
}
