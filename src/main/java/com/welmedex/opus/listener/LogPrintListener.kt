/*
 * Receives the log messages that OpusOperate.showLog forwards.
 */
package com.welmedex.opus.listener

interface LogPrintListener {
    /**
     * Called only while logging is on; msg starts with "OpusOperate: ".
     */
    fun onLogPrint(msg: String)
}
