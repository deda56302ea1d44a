/*
 * Declares the callback that receives a DownstreamCommand.VadMode value.
 */
package com.welmedex.ai.cmd.callback

import com.welmedex.ai.cmd.down.DownstreamCommand

interface GetVADModelCallback {
    fun onVADModel(vadMode: DownstreamCommand.VadMode)
}
