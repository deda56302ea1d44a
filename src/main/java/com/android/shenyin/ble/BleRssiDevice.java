/*
 * Scanned BLE device extended with app-side state: signal strength and the time it was updated, a
 * connection-state text, a connect mode, an EQ mode and an image reference, all kept as plain
 * fields around the library's BleDevice.
 */
package com.android.shenyin.ble;

import android.os.Parcelable;

import cn.com.heaton.blelibrary.ble.model.BleDevice;

import com.welmedex.ai.cmd.down.DownstreamCommand;

public class BleRssiDevice extends BleDevice implements Parcelable {
    private int rssi;
    private long rssiUpdateTime;
    /**
     * Starts as an empty string rather than null, so it can be compared or shown before any state
     * is set.
     */
    private String connectstate="";
    private String deviceImg;

    public BleRssiDevice(String bleName, String bleAddress) {
        super(bleName, bleAddress);
    }

    public int getRssi() {
        return rssi;
    }

    public int getConnectModel() {
        return connectModel;
    }

    public void setConnectModel(int connectModel) {
        this.connectModel = connectModel;
    }

    public String getConnectstate() {
        return connectstate;
    }

    public void setConnectstate(String connectstate) {
        this.connectstate = connectstate;
    }

    public DownstreamCommand.EqMode getEqMode() {
        return this.eqMode;
    }
    public void setEqMode(DownstreamCommand.EqMode eqMode) {
        this.eqMode = eqMode;
    }
    /**
     * Null until setEqMode is called.
     */
    private DownstreamCommand.EqMode eqMode;
    private int connectModel;
    public long getRssiUpdateTime() {
        return rssiUpdateTime;
    }

    public void setRssiUpdateTime(long rssiUpdateTime) {
        this.rssiUpdateTime = rssiUpdateTime;
    }

    public String getDeviceImg() {
        return deviceImg;
    }

    public void setDeviceImg(String deviceImg) {
        this.deviceImg = deviceImg;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

}
