/*
 * Asynchronous command set for a connected Bluetooth device. Each method sends one query, write or
 * parameter change and returns nothing directly. The result, typed by the callback's parameter
 * (device info, name, battery state, integer code or boolean flag), is delivered later through the
 * Callback that is passed in.
 */
package bluetooth2;

import callback.Callback;

import info.DeviceInfo;

import battery.BatteryState;

public interface BtCommandClient {
    /**
     * 查询设备信息
     */
    void queryDeviceInfo(Callback<DeviceInfo> callback);

    /**
     * 查询设备名称
     */
    void getDeviceName(Callback<String> callback);

    /**
     * 查询电池电量
     */
    void getBatteryState(Callback<BatteryState> callback);

    /**
     * 查询设备音量
     */
    void getVolume(Callback<Integer> callback);

    /**
     * 写数据
     */
    void writeData(byte[] data, Callback<Integer> callback);


    /**
     * 查询功能开关状态
     */
    void queryEnabledFlag(Callback<Boolean> callback);

    /**
     * 查询音频播报状态
     */
    void queryAudioState(Callback<Boolean> callback);

    /**
     * 设置参数
     */
    void setParameter(int key, int value, Callback<Integer> callback);

    /**
     * 查询连接状态
     */
    void queryStatus(Callback<Integer> callback);

    /**
     * 查询版本号
     */
    void queryVersion(Callback<Integer> callback);

}
