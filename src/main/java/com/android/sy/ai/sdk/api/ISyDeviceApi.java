package com.android.sy.ai.sdk.api;

import com.android.sy.ai.sdk.callback.IOnBleSendDataCallBack;
import com.android.sy.ai.sdk.callback.IOnDeviceKeyListener;
import com.android.sy.ai.sdk.callback.ISyBleMsgCallback;
import com.android.sy.ai.sdk.entiy.SyEQBean;

import java.util.UUID;

/**
 * Device control over BLE. Get-style calls return nothing; their results arrive later through the
 * IOnBleSendDataCallBack argument, and the object type differs per command. The SDK sends outgoing
 * bytes through the ISyBleMsgCallback set here, together with the service and notify UUIDs this
 * interface reports.
 */
public interface ISyDeviceApi {

    /**
     * 设置 监听
     */
    void setOnDeviceKeyListener(IOnDeviceKeyListener listener);

    /**
     * 设备查找
     *      true 开始查找
     *      false 停止查找
     * @param toFind 状态
     */
    void findDevice(boolean toFind);

    /**
     * 控制 ENC 开关
     *      true 开启
     *      false 关闭
     */
    void controlENC(boolean enable);

    /**
     * 获取耳机电量，结果通过 IOnBleSendDataCallBack 回调
     */
    void getBattery(IOnBleSendDataCallBack iOnBleSendDataCallBack);

    /**
     * 获取EQ，结果通过 IOnBleSendDataCallBack 回调
     */
    void getEQ(IOnBleSendDataCallBack iOnBleSendDataCallBack);

    /**
     * 设置 EQ 模式
     * @param eqBean eqbean
     */
    void setEQModel(SyEQBean eqBean);

    /**
     *  设置eq 数值
     *   第一个 是 从0 开始 排第几个参数
     *   第二个 数值
     * @param EQIndex   序号
     * @param value 数值
     */
    void setEQDiy(int EQIndex, int value);

    /**
     * 获取 耳机 版本，结果通过 IOnBleSendDataCallBack 回调
     */
    void getVersion(int type, IOnBleSendDataCallBack iOnBleSendDataCallBack);

    /**
     * 设置 设备 消息 回调
     *
     */
    void setSyBleMsgCallback(ISyBleMsgCallback syBleEncCallback);


    /**
     * 获取 设备 DN
     *
     */
    String getDn();

    /**
     * 设备 返回
     * @return  UUID
     */
    UUID getNotifyUUID();

    /**
     * 设备 返回
     * @return   UUID
     */
    UUID getServiceUUID();

    /**
     * Implementers must keep this exact spelling.
     */
    void channelCreatsuccessfully();

}
