/*
 * Declares the callback that receives a custom EQ list.
 */
package com.welmedex.ai.cmd.callback

interface GetCustomEQCallback {
    fun onCustomEQ(eq: List<Int>)
}
