package com.android.sy.ai.sdk.callback;

import java.util.UUID;

/**
 * The SDK hands its ISyReceiverTool in through setReceivedTool so the app can feed device replies
 * back.
 */
public interface ISyBleMsgCallback {

    /**
     * 发送数据到设备
     *
     * @param value     数据
     * @param sUnid     servicesUUid
     * @param cUuid     notifyUUID
     */
     void toSendDevice(byte[] value, UUID sUnid, UUID cUuid);

    void setReceivedTool(ISyReceiverTool syReceiverTool);

}
