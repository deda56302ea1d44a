/*
 * Immutable holder for one headset acknowledgement of split data: the acked command type, a
 * sequence string and the per-frame flag strings.
 */
package com.pellanex.sdk.core.device.bt.entity;

import java.util.ArrayList;

/**
 * 耳机对分包数据的应答：ackFlag 每个字符串对应 8 帧，'0' 表示该帧需重发
 */
public class BleFileDataAck {
    private final int ackCmdType;
    private final String ackSeq;
    private final ArrayList<String> ackFlag;

    public BleFileDataAck(int ackCmdType, String ackSeq, ArrayList<String> ackFlag) {
        this.ackCmdType = ackCmdType;
        this.ackSeq = ackSeq;
        // The list is stored by reference, so later changes the caller makes to it show through
        // getAckFlag.
        this.ackFlag = ackFlag;
    }

    public int getAckCmdType() {
        return ackCmdType;
    }

    public String getAckSeq() {
        return ackSeq;
    }

    public ArrayList<String> getAckFlag() {
        return ackFlag;
    }
}
