package com.pellanex.sdk.core.device.bt;

/**
 * 耳机上报的设备信息；分页发送时每页的大小取 deviceMemory
 */
public class BtMsgReceiverHandler {
    private static final BtMsgReceiverHandler INSTANCE = new BtMsgReceiverHandler();

    private final BleDeviceInfo bleDeviceInfo = new BleDeviceInfo();

    public static BtMsgReceiverHandler getInstance() {
        return INSTANCE;
    }

    public BleDeviceInfo getBleDeviceInfo() {
        return bleDeviceInfo;
    }

    public static class BleDeviceInfo {
        // 耳机未上报时按 4096 字节一页
        private final int deviceMemory = 4096;

        public int getDeviceMemory() {
            return deviceMemory;
        }
    }
}
