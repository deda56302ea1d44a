/*
 * Holds six device values as strings behind plain getters and setters, with no validation.
 * Accessor names keep the snake_case field names (getDevice_id, getWifi_rssi), and even battery,
 * volume and wifi_rssi are Strings, so any numeric use has to parse them and handle null when
 * unset.
 */
package com.android.shenyin.http;

public class DeviceInfo {

    private String battery;
    private String current_role_name;
    private String device_id;
    private String version;
    private String volume;
    private String wifi_rssi;

    public String getBattery() {
        return battery;
    }

    public String getCurrent_role_name() {
        return current_role_name;
    }

    public String getDevice_id() {
        return device_id;
    }

    public String getVersion() {
        return version;
    }

    public String getVolume() {
        return volume;
    }

    public String getWifi_rssi() {
        return wifi_rssi;
    }

    public void setBattery(String battery) {
        this.battery = battery;
    }

    public void setCurrent_role_name(String current_role_name) {
        this.current_role_name = current_role_name;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    public void setWifi_rssi(String wifi_rssi) {
        this.wifi_rssi = wifi_rssi;
    }
}
