/*
 * Declares the callback that receives the noise mode as DownstreamCommand.NoiseMode.
 */
package com.welmedex.ai.cmd.callback

import com.welmedex.ai.cmd.down.DownstreamCommand

interface GetNoiseModeCallback {
    fun onNoiseMode(mode: DownstreamCommand.NoiseMode)
}
