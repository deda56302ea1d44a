/*
 * Static logging helper that writes to logcat and, when fileLoggingEnabled is set, appends
 * timestamped lines to a file. debug and debugChunked route through writeToFile. writeToFile picks
 * a default path under the app's base directory on first use, starts the file over once it passes
 * 30 MB, and formats the time under a lock on the shared SimpleDateFormat. logDisabled silences
 * debug, debugChunked and info.
 */
package app.util2;

import util.AppStorageManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日志工具类，输出日志并可将日志写入文件。
 */
public class FileLogger {
    public static final String TAG = "SobLog";
    public static boolean logDisabled = false;
    public static boolean fileLoggingEnabled = false;
    public static String logFilePath;
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

    /**
     * 输出调试日志，开启文件日志时同时写入文件。
     *
     * @param info 要输出的调试日志消息
     */
    public static void debug(String info) {
        if (logDisabled) {
            return;
        }
        if (fileLoggingEnabled) {
            writeToFile(TAG, info);
        }
        Log.d(TAG, info);
    }

    /**
     * 分段输出超长日志，避免被系统截断。
     *
     * @param tag 日志标签
     * @param msg 需要分段输出的日志内容
     */
    public static void debugChunked(String tag, String msg) {
        if (logDisabled) {
            return;
        }
        // Each logcat piece holds 800 minus the tag length characters. With tag "Net", a
        // 2000-character message gives two 797-character pieces under that tag. The remaining 406
        // characters then go to the file and to logcat under the default TAG.
        int segmentSize = 800 - tag.length(); // split size.
        while (msg.length() > segmentSize) {
            String segment = msg.substring(0, segmentSize);
            Log.d(tag, segment);
            msg = msg.substring(segmentSize);
        }
        if (fileLoggingEnabled) {
            writeToFile(tag, msg);
        }
        Log.d(TAG, msg);
    }

    /**
     * 输出信息级日志，统一使用默认标签。
     *
     * @param tag    日志标签（未使用）
     * @param info   日志内容
     */
    public static void info(String tag, String info) {
        if (logDisabled) {
            return;
        }
        // The line always goes out under TAG and is never written to the file, even when file
        // logging is on.
        Log.i(TAG, info);

    }

    /**
     * 将日志内容追加写入文件，文件超过大小上限时先删除。
     *
     * @param tag     日志标签
     * @param message 要写入的日志消息内容
     */
    public static void writeToFile(String tag, String message) {
        final int maxLogFileSize = 30 * 1024 * 1024;

        if (TextUtils.isEmpty(logFilePath)) {
            // Resolved once and cached in logFilePath for later calls.
            logFilePath = AppStorageManager.getInstance().getBaseDir() + "log/lingqi_log.txt";
        }

        File logFile = new File(logFilePath);
        // A file over the limit is deleted, so the next write starts a new empty file instead of
        // trimming old lines. A missing file reports length 0 and is kept.
        if (logFile.length() > maxLogFileSize) {
            logFile.delete();
        }

        long timestampMs = System.currentTimeMillis();
        Date date = new Date(timestampMs);
        String datetime;
        // SimpleDateFormat is not thread-safe, so the shared instance is locked while formatting.
        synchronized (dateFormat) {
            datetime = dateFormat.format(date);
        }

        Writer filewriter = null;
        try {
            // 日志目录不存在时先创建
            if (!logFile.exists()) {
                // Parent directories are created before the first write, and also after an
                // oversize file has been deleted.
                logFile.getParentFile().mkdirs();
            }

            // 以追加方式打开日志文件
            filewriter = new FileWriter(logFile, true);
            //写入该文件
            filewriter.append(datetime + ":   " + tag + ": " + message + '\n');
            filewriter.close();

        } catch (IOException e) {
            Log.e(TAG, "Failed to write log to file!");
            e.printStackTrace();
        } finally {
            if (filewriter != null) {
                try {
                    filewriter.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
