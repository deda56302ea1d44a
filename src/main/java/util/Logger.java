/*
 * Thin logcat wrappers at debug, info and error level. Each passes msg through String.valueOf, so
 * a null message is logged as "null". logDebug always uses the fixed tag "Logger".
 */
package util;

import android.util.Log;

/**
 * 日志输出，logcat 的简单封装。
 */
public final class Logger {

    public static final String TAG = "Logger";

    public static void logDebugTag(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void logDebug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void logInfo(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void logErrorTag(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
