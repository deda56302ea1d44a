/*
 * Declares the callback reporting one side's type, BLE address and dn.
 */
package com.welmedex.ai.cmd.callback

interface GetDeviceDNCallback {
    fun onGetDeviceDNCallback(isLeft: Boolean, type: Int, bleMac: String, dn: String)
}
