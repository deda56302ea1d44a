/*
 * Routes debug, info, warn and error messages to Logcat, to an appended text file, or to both,
 * depending on the mode passed to init. Until init runs, both flags are false and every log call
 * does nothing. When file logging is on, init also hooks the SDK's SobLog so its output lands in
 * the same file at DEBUG level. Each file line gets a timestamp, and the project id is masked
 * before the line is written.
 */
package com.welmedex.ai.utils

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.doubaosdk.doubaoagentsdk.callback.OnLogPrintListener
import com.doubaosdk.doubaoagentsdk.utils.SobLog
import com.welmedex.ai.WelmeDexOperate
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object LogUtil {
    private var isPrint = false
    private var isWriteFile = false
    private var logFile: File? = null

    /**
     * Creates the log folder and an empty log file under the app's external files dir if they are
     * missing, then returns the file's path.
     */
    private fun getLocalLogPath(context: Context): String {
        val dirPath = context.getExternalFilesDir(null).toString() + "/startburstsdk_log/log/"
        val dir = File(dirPath)
        if (!dir.exists()) {
            dir.mkdirs()
        }
        val file = File(dirPath, "welmedex_log.txt")
        if (!file.exists()) {
            file.createNewFile()
        }
        return file.path
    }

    /**
     * Each level method checks the file flag before the Logcat flag, so in ALL mode a message
     * reaches the file before Logcat.
     */
    fun d(tag: String, message: String) {
        if (isWriteFile) {
            writeToFile("DEBUG", tag, message)
        }
        if (isPrint) {
            Log.d(tag, message)
        }
    }

    fun e(tag: String, message: String) {
        if (isWriteFile) {
            writeToFile("ERROR", tag, message)
        }
        if (isPrint) {
            Log.e(tag, message)
        }
    }

    fun i(tag: String, message: String) {
        if (isWriteFile) {
            writeToFile("INFO", tag, message)
        }
        if (isPrint) {
            Log.i(tag, message)
        }
    }

    fun w(tag: String, message: String) {
        if (isWriteFile) {
            writeToFile("WARN", tag, message)
        }
        if (isPrint) {
            Log.w(tag, message)
        }
    }

    fun init(context: Context, logType: LogType = LogType.CLOSE, logFilePath: String) {
        // ALL turns on both file and Logcat output, SIMPLE only the file, and CLOSE (the default)
        // neither; any other value also turns both off.
        isWriteFile = (logType == LogType.ALL || logType == LogType.SIMPLE)
        isPrint = (logType == LogType.ALL)
        if (isWriteFile) {
            // An empty path falls back to "welmedex_log.txt" under the app's external files dir,
            // which is created if absent.
            val path = if (TextUtils.isEmpty(logFilePath)) {
                getLocalLogPath(context)
            } else {
                logFilePath
            }
            SobLog.setLogPath("")
            // From here on, SobLog output goes through onLogPrintListener into this file as DEBUG
            // lines.
            SobLog.setOnLogPrintListener(onLogPrintListener)
            val file = File(path)
            file.run {
                // Parent folders are made first, because createNewFile throws an IOException when
                // the parent folder does not exist.
                if (parentFile?.exists() == false) {
                    parentFile?.mkdirs()
                }
                if (!exists()) {
                    createNewFile()
                }
            }
            // logFile is set only in file modes; while it is null, writeToFile does nothing.
            logFile = file
        }
    }

    private val onLogPrintListener = OnLogPrintListener { tag, content ->
        writeToFile("DEBUG", tag!!, content!!)
    }

    /**
     * The folder and file are checked again on every write, so a log file deleted at runtime is
     * recreated. For type ERROR, tag "Net" and content "timeout", the line appended is
     * "<timestamp> ERROR/Net: timeout".
     */
    private fun writeToFile(type: String, tag: String, content: String) {
        logFile?.run {
            if (parentFile?.exists() == false) {
                parentFile?.mkdirs()
            }
            if (!exists()) {
                createNewFile()
            }
            // A new formatter is built on each call because SimpleDateFormat is not thread-safe,
            // so no instance is shared between callers.
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault())
            // mask the project id before it reaches the log file
            val log = content.replace(WelmeDexOperate.projectId, "*")
            val text = "${sdf.format(Date())} $type/$tag: $log\n"
            // The stream opens in append mode for each line, and use closes it even if the write
            // throws.
            FileOutputStream(this, true).use { fo ->
                fo.write(text.toByteArray())
            }
        }
    }
}
