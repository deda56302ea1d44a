/*
 * Wraps a finished Request and sends it through the shared OkHttpUtils client with id 0, so every
 * callback receives id 0.
 */
package com.pellanex.sdk.common.okhttp;

import com.pellanex.sdk.common.okhttp.callback.Callback;

import okhttp3.Request;

/**
 * 构建好的请求，execute 后异步执行
 */
public class RequestCall {
    private final Request request;

    public RequestCall(Request request) {
        this.request = request;
    }

    public <T> void execute(Callback<T> callback) {
        OkHttpUtils.getInstance().execute(request, 0, callback);
    }
}
