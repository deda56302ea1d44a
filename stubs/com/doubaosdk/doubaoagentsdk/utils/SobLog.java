/*
 * Stands in for the doubao agent SDK's logger (com.doubaosdk, closed and not served): debug lines
 * go to logcat and to the listener the app sets.
 */
package com.doubaosdk.doubaoagentsdk.utils;

import android.util.Log;

import com.doubaosdk.doubaoagentsdk.callback.OnLogPrintListener;

public final class SobLog {
    private static final String TAG = "SobLog";
    private static OnLogPrintListener listener;
    private static String logPath;

    private SobLog() {
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
        OnLogPrintListener l = listener;
        if (l != null) {
            l.onLogPrint(tag, String.valueOf(msg));
        }
    }

    public static void setLogPath(String path) {
        logPath = path;
    }

    public static void setOnLogPrintListener(OnLogPrintListener onLogPrintListener) {
        listener = onLogPrintListener;
    }
}
