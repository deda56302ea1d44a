/*
 * Typed form of each AE34 report, with one data class per report type plus ParseError for input
 * the parser rejects.
 */
package com.welmedex.ai.cmd.up

import com.welmedex.ai.cmd.event.ChatEvent

/**
 * 耳机在 AE34 上的上报（格式见 DownstreamCommand）
 */
abstract class BleResponse {
    /**
     * Both addresses are uppercase hex without separators, 12 characters each.
     */
    data class MacAddress(val btAddress: String, val bleAddress: String) : BleResponse()
    data class BatteryStatus(val left: Int, val right: Int, val caseBattery: Int) : BleResponse()
    data class ButtonConfig(val left: Int, val right: Int) : BleResponse()
    data class ClientId(val id: String) : BleResponse()
    /**
     * Gains are signed, so the byte 0xF4 is stored as -12.
     */
    data class CustomEQ(val gains: List<Int>) : BleResponse()
    data class EQMode(val mode: Int) : BleResponse()
    data class NoiseControl(val mode: Int) : BleResponse()
    data class PairingStatus(val twsMode: Int, val phoneConnected: Boolean) : BleResponse()
    /**
     * features is null when the report has only the two model bytes.
     */
    data class ProductModel(val modelCode: Int, val features: FeatureFlags?) : BleResponse()
    data class RecordingMode(val mode: Int) : BleResponse()
    data class HardwareVersion(val version: String) : BleResponse()
    data class SoftwareVersion(val version: String) : BleResponse()
    /**
     * The VAD state stays a raw signed byte, unlike the Int fields of the other reports.
     */
    data class VadSwitch(val status: Byte) : BleResponse()
    data class ChatDialogEvent(val chatEvent: ChatEvent) : BleResponse()
    data class DeviceDnDs(val dn: String) : BleResponse()
    data class DeviceSwitch(val command: Int) : BleResponse()
    /**
     * Holds the report body after the type byte, unchanged.
     */
    data class AITranslationData(val data: List<Byte>) : BleResponse()
    data class AiRoleSyncResponse(val role: Int) : BleResponse()
    data class FindHeadSetResponse(val mode: Int) : BleResponse()
    data class ResetSettingsResponse(val result: Int) : BleResponse()
    data class ParseError(val message: String) : BleResponse()
}
