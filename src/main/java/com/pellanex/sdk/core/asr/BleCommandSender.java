/*
 * Sends a command and its payload unencrypted to whichever device ConnectedDeviceManager reports
 * as master at call time. sendCommand is an alias of send.
 */
package com.pellanex.sdk.core.asr;

import com.pellanex.sdk.core.device.bt.BleMsgManager;
import com.pellanex.sdk.core.device.bt.ConnectedDeviceManager;

/**
 * 向当前主设备发送一条命令（不加密）
 */
public final class BleCommandSender {

    public static void send(BleMsgManager manager, int cmd, byte[] data) {
        manager.sendRequestMsgNoEncryption(ConnectedDeviceManager.getInstance().getMasterDevice(), cmd, data);
    }

    public static void sendCommand(BleMsgManager manager, int cmd, byte[] data) {
        send(manager, cmd, data);
    }
}
