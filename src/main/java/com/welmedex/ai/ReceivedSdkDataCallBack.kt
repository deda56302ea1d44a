package com.welmedex.ai

import java.util.UUID

/**
 * Omitted UUIDs default to WelmeDexOperate.serviceUUID and WelmeDexOperate.hsWriteUUID.
 */
interface ReceivedSdkDataCallBack {

    /** 接收来自SDK的数据硬件设备 */
    fun onReceivedData(
        byteArray: ByteArray?,
        serviceUuid: UUID? = WelmeDexOperate.serviceUUID,
        charUuid: UUID? = WelmeDexOperate.hsWriteUUID,
    )

}
