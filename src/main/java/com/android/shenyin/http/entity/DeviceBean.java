/*
 * Describes one device by id, MAC address, product name, image and version. It is Serializable, so
 * it can be written out as one object, and only the version can be changed after it is built.
 */
package com.android.shenyin.http.entity;

import java.io.Serializable;

public class DeviceBean implements Serializable {
    private String deviceId;
    private String mac;
    private String productName;
    private String image;
    private String version;

    public String getDeviceId() {
        return deviceId;
    }

    public String getMac() {
        return mac;
    }

    public String getProductName() {
        return productName;
    }

    public String getImage() {
        return image;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
