/*
 * Immutable pair of a subcommand value and the raw bytes that follow it; the array is kept by
 * reference, not copied.
 */
package com.pellanex.sdk.core.device.bt.entity;

/**
 * 消息负载：dataType 为子命令，datas 为其后的数据
 */
public class BlePayload {
    private final int dataType;
    private final byte[] datas;

    public BlePayload(int dataType, byte[] datas) {
        this.dataType = dataType;
        this.datas = datas;
    }

    public int getDataType() {
        return dataType;
    }

    public byte[] getDatas() {
        return datas;
    }
}
