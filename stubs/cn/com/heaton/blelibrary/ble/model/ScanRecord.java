/*
 * Stands in for the cn.com.heaton BLE library (not served anywhere here): a parsed advertisement (over Android's own parser).
 */
package cn.com.heaton.blelibrary.ble.model;

import android.os.ParcelUuid;

import java.util.List;

public class ScanRecord {
    private final android.bluetooth.le.ScanRecord record;

    private ScanRecord(android.bluetooth.le.ScanRecord record) {
        this.record = record;
    }

    /** Null for bytes that are no advertisement. */
    public static ScanRecord parseFromBytes(byte[] scanRecord) {
        android.bluetooth.le.ScanRecord record = android.bluetooth.le.ScanRecord.parseFromBytes(scanRecord);
        return record == null ? null : new ScanRecord(record);
    }

    public List<ParcelUuid> getServiceUuids() {
        return record.getServiceUuids();
    }

    public String getDeviceName() {
        return record.getDeviceName();
    }

    public byte[] getBytes() {
        return record.getBytes();
    }
}
