package logging;

import android.util.Log;

/**
 * Error log for the debug-info readers.
 */
public final class DebugLog {
    public static final String TAG = "DebugLog";

    public static void log(String msg, Throwable t) {
        Log.e(TAG, msg, t);
    }
}
