package com.garnevo.sdk.common.okhttp.log;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 打印每个请求的方法、地址与响应码；showResponse 为 true 时另打印 JSON 响应正文（不消耗正文）
 */
public class LoggerInterceptor implements Interceptor {
    private final String tag;
    private final boolean showResponse;

    public LoggerInterceptor(String tag, boolean showResponse) {
        this.tag = tag;
        this.showResponse = showResponse;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Log.d(tag, request.method() + " " + request.url());
        Response response = chain.proceed(request);
        Log.d(tag, response.code() + " " + request.url());
        String type = response.header("Content-Type");
        if (showResponse && type != null && type.startsWith("application/json")) {
            Log.d(tag, response.peekBody(64 * 1024).string());
        }
        return response;
    }
}
