/*
 * One page of login-device records from the endpoint named below, as a list of entries. Each entry
 * has a record id, a device id, a device name and an update time. Both classes are Serializable,
 * so a whole page or one entry can be passed on as a single object.
 */
package com.android.shenyin.http.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 登录设备记录 (/uc/login-record/list/{page})
 */
public class LoginRecord implements Serializable {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean implements Serializable {
        private String id;
        private String deviceId;
        private String deviceName;
        private String updateTime;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public String getDeviceName() {
            return deviceName;
        }

        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }

        public String getUpdateTime() {
            return updateTime;
        }
    }
}
