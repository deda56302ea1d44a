package com.welmedex.ai

import com.welmedex.ai.callback.AsrTranslateCallback

/**
 * 设备录音暂停后继续录音所需的参数
 */
data class CurrentDeviceRecordParam(
    val recordType: Int,
    val asrTranslateCallback: AsrTranslateCallback,
    val saveFilePath: String?
)
