/*
 * Appends value to the caller's StringBuilder, which stays changed, and logs the whole text under
 * tag.
 */
package com.pellanex.sdk.core.asr;

import util.Logger;

public final class IntAppendLogger {

    public static void appendIntAndLog(StringBuilder prefix, int value, String tag) {
        prefix.append(value);
        Logger.logDebugTag(tag, prefix.toString());
    }
}
