/*
 * Decodes the feature byte bit by bit. For example, 0x05 sets callRecordingStereo and
 * subtitleTranslation, and bits above bit3 are ignored.
 */
package com.welmedex.ai.cmd.up

/**
 * 产品型号上报中的功能位（bit0..bit3，见 DownstreamCommand）
 */
data class FeatureFlags(
    val callRecordingStereo: Boolean,
    val aiDialogEventReport: Boolean,
    val subtitleTranslation: Boolean,
    val vadSwitch: Boolean
) {
    companion object {
        fun fromByte(bits: Int): FeatureFlags = FeatureFlags(
            bits and 0x01 != 0,
            bits and 0x02 != 0,
            bits and 0x04 != 0,
            bits and 0x08 != 0
        )
    }
}
