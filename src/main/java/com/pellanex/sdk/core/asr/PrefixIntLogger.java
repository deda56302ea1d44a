/*
 * Logs prefix followed by value under tag, e.g. "n=" and 5 log "n=5"; no caller object is changed.
 */
package com.pellanex.sdk.core.asr;

import util.Logger;

public final class PrefixIntLogger {

    public static void logPrefixedInt(String prefix, int value, String tag) {
        Logger.logDebugTag(tag, new StringBuilder(prefix).append(value).toString());
    }
}
