/*
 * Declares the callback that receives the EQ mode as DownstreamCommand.EqMode.
 */
package com.welmedex.ai.cmd.callback

import com.welmedex.ai.cmd.down.DownstreamCommand

interface GetEQModeCallback {
    fun onEQMode(mode: DownstreamCommand.EqMode)
}
