package com.welmedex.ai.callback

/**
 * 识别或翻译的一句文本
 * @param isDefinite 为 true 表示本句结束
 * @param index 句子序号
 */
data class AsrTranslateData(
    val isDefinite: Boolean?,
    val index: Int,
    val text: String?
)
