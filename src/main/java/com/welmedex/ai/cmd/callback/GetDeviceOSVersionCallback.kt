package com.welmedex.ai.cmd.callback

/**
 * Reports the version query result as a String; no error method is declared.
 */
interface GetDeviceOSVersionCallback{
    /**
     * 设备版本号 设备OS版本号
     * 设备版本号查询,BES芯片返回多个字节，可以被判定为字符串使用
     * Device version number
     */
    fun onDeviceVersion(version: String)
}
