package com.welmedex.ai.utils

/**
 * 日志级别：CLOSE 关闭，SIMPLE 只写文件，ALL 写文件并输出到 logcat
 */
enum class LogType {
    CLOSE,
    SIMPLE,
    ALL
}
