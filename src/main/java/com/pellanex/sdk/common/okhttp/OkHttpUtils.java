/*
 * Holds one process-wide OkHttpClient and runs built requests on it asynchronously. The static
 * get, post and postString factories start a builder, and its build yields a RequestCall whose
 * execute comes back to execute here. Results and failures reach the callback through a Handler on
 * the main looper.
 */
package com.pellanex.sdk.common.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.pellanex.sdk.common.okhttp.builder.GetBuilder;
import com.pellanex.sdk.common.okhttp.builder.PostFormBuilder;
import com.pellanex.sdk.common.okhttp.builder.PostStringBuilder;
import com.pellanex.sdk.common.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * SDK 共用的 HTTP 客户端与请求构建入口（get / post / postString）
 */
public class OkHttpUtils {
    private static volatile OkHttpUtils mInstance;
    private final OkHttpClient mOkHttpClient;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private OkHttpUtils(OkHttpClient client) {
        // A null client falls back to a default OkHttpClient.
        mOkHttpClient = client != null ? client : new OkHttpClient();
    }

    /**
     * Replaces any existing instance unconditionally; requests executed afterwards use the new
     * client, while calls already enqueued keep the old one.
     */
    public static OkHttpUtils initClient(OkHttpClient client) {
        synchronized (OkHttpUtils.class) {
            mInstance = new OkHttpUtils(client);
        }
        return mInstance;
    }

    public static OkHttpUtils getInstance() {
        // Double-checked locking; mInstance is volatile, so a second thread sees a fully built
        // instance. If initClient has not run, a default client is created.
        if (mInstance == null) {
            synchronized (OkHttpUtils.class) {
                if (mInstance == null) {
                    mInstance = new OkHttpUtils(null);
                }
            }
        }
        return mInstance;
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public static PostStringBuilder postString() {
        return new PostStringBuilder();
    }

    /**
     * 异步执行：响应在网络线程交给 parseNetworkResponse，结果与错误回到主线程
     */
    public <T> void execute(Request request, final int id, final Callback<T> callback) {
        mOkHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                postError(call, e, id, callback);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    final T result = callback.parseNetworkResponse(response, id);
                    mainHandler.post(() -> callback.onResponse(result, id));
                } catch (Exception e) {
                    postError(call, e, id, callback);
                } finally {
                    // Closing in finally frees the connection even when parsing throws, so
                    // parseNetworkResponse must read the body before returning; a body left for
                    // onResponse would already be closed.
                    response.close();
                }
            }
        });
    }

    private <T> void postError(final Call call, final Exception e, final int id, final Callback<T> callback) {
        mainHandler.post(() -> callback.onError(call, e, id));
    }
}
