/*
 * AI dialog states exposed to apps, numbered 10 to 19 in order.
 */
package com.welmedex.ai.cmd.event

/**
 * 提供给应用的AI对话事件，value 与设备的 ChatEvent 一致
 */
enum class WelmeDexChatEvent(val value: Int) {
    IDLE(10),
    DIALOG_BEGIN(11),
    DIALOG_END(12),
    START_WITH_DIALOG_ID(13),
    RECORDING(14),
    RECORD_TIMEOUT(15),
    RSP_WAITING(16),
    RSP_TIMEOUT(17),
    PLAYING(18),
    PLAY_END(19)
}
