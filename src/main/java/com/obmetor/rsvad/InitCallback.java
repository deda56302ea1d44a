package com.obmetor.rsvad;

/**
 * 初始化结果回调接口
 */
public interface InitCallback<T> {

    /**
     * 初始化成功
     */
    void onSuccess(int code,T info);

    /**
     * 初始化失败
     * @param code 错误码
     * @param message 错误描述
     */
    void onFailure(int code, String message);
}
