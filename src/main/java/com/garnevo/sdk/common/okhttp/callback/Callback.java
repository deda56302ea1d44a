package com.garnevo.sdk.common.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 请求回调：parseNetworkResponse 在网络线程收到每个响应（含非 2xx，由实现自行判断），
 * 其返回值交给主线程的 onResponse；网络错误或解析抛出的异常交给主线程的 onError。
 */
public abstract class Callback<T> {
    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}
