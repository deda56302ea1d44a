/*
 * Abstract callback for HTTP requests whose constructor records in mType the concrete type
 * argument T of the subclass being built, canonicalized by Gson. Subclasses must implement
 * onResponse, onSuccess and onFailure, while the before-request, progress and error hooks default
 * to doing nothing.
 */
package com.android.shenyin.http;

import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public abstract class BaseCallBack<T> {
    public BaseCallBack() {
        mType = getSuperclassTypeParameter(getClass());

    }

    /**
     * Reads T from the direct superclass only: for new BaseCallBack<DeviceInfo>(){...} it yields
     * DeviceInfo, but a raw subclass, or a subclass of a non-generic subclass, sees a plain Class
     * there and fails with RuntimeException.
     */
    public static Type getSuperclassTypeParameter(Class<?> subclass) {
        Type superclass = subclass.getGenericSuperclass();
        if (superclass instanceof Class) {
            throw new RuntimeException("Missing type parameter.");
        }
        ParameterizedType parameterized = (ParameterizedType) superclass;
        return $Gson$Types.canonicalize(parameterized.getActualTypeArguments()[0]);
    }

    /**
     * type
     */
    public Type mType;

    /**
     * @param request 请求之前的回调
     */
    public void OnRequestBefore(Request request) {

    }

    /**
     * @param progress 正在下载中回调
     */
    public void inProgress(int progress, long total, int id) {

    }

    /**
     * @param response 结果回调
     */
    public abstract void onResponse(Response response);

    /**
     * @param t 结果回调
     */
    public abstract void onSuccess(T t);

    /**
     * @param message 失败
     */
    public abstract void onFailure(String message);

    /**
     * @param e 错误
     */
    public void onEror(Call call, int statusCode, Exception e) {

    }


}
