/*
 * Each request starts from get, post or postString, which tag a Builder with its kind. The builder
 * collects headers, parameters, files or a string body. request then turns them into a GET with
 * query parameters, a raw string POST, a form POST or a multipart POST. All requests share one
 * static client, built lazily unless initClient supplied one, and every callback result is posted
 * through one main-looper Handler.
 */
package com.garnevo.sdk.common.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.pellanex.sdk.common.okhttp.callback.Callback;
import com.garnevo.sdk.resp.AuthInfoRes;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import config.ExtraHeaders;
import device.DeviceInfo;
import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * SDK 的 HTTP 入口：get / post（表单，可带文件）/ postString 构建请求，execute 异步执行。
 * 每个响应（含非 2xx）在网络线程交给 parseNetworkResponse，结果与错误回到主线程。
 */
public class OkHttpUtils {
    /**
     * initClient replaces it for all later requests; passing null makes getClient build a default
     * client again.
     */
    private static OkHttpClient client;
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void initClient(OkHttpClient okHttpClient) {
        client = okHttpClient;
    }

    /**
     * Synchronized so two first calls cannot create two clients.
     */
    public static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    public static Builder get() {
        return new Builder("GET");
    }

    public static Builder post() {
        return new Builder("POST");
    }

    public static Builder postString() {
        return new Builder("STRING");
    }

    public static class Builder {
        /**
         * One of GET, POST or STRING; POST becomes a form or multipart body depending on whether
         * files were added.
         */
        private final String kind;
        private String url;
        private final Headers.Builder headers = new Headers.Builder();
        /**
         * Insertion order is kept in the query or form; adding a key again replaces its value in
         * its original position.
         */
        private final Map<String, String> params = new LinkedHashMap<>();
        private final List<Object[]> files = new ArrayList<>();
        private String content;
        /**
         * Used only for STRING requests.
         */
        private MediaType mediaType = MediaType.parse("text/plain;charset=utf-8");

        Builder(String kind) {
            this.kind = kind;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        /**
         * Headers.Builder.add appends, so a name added twice is sent twice.
         */
        public Builder addHeader(String key, String value) {
            headers.add(key, value);
            return this;
        }

        public Builder addParams(String key, String value) {
            params.put(key, value);
            return this;
        }

        public Builder addFile(String name, String fileName, File file) {
            files.add(new Object[]{name, fileName, file});
            return this;
        }

        public Builder content(String content) {
            this.content = content;
            return this;
        }

        public Builder mediaType(MediaType mediaType) {
            this.mediaType = mediaType;
            return this;
        }

        /**
         * 鉴权头：每个业务请求都带上 token 与签名
         */
        public Builder addCommonHeaders(AuthInfoRes authInfo) {
            // The timestamp is read from the static DeviceInfo.timestamp at the moment this runs.
            return addHeader("appId", authInfo.getAppId())
                    .addHeader("token", authInfo.getToken())
                    .addHeader("productKey", authInfo.getProductKey())
                    .addHeader("deviceName", authInfo.getDeviceName())
                    .addHeader("timestamp", DeviceInfo.timestamp)
                    .addHeader("sign", authInfo.getBusinessSign())
                    .addHeader("signMethod", "hmacsha256");
        }

        /**
         * 调试参数（GarneVoConfig.debugConfig）作为附加请求头
         */
        public Builder addPpeHeadersIfNeeded() {
            if (ExtraHeaders.headers != null) {
                for (Map.Entry<String, String> entry : ExtraHeaders.headers.entrySet()) {
                    addHeader(entry.getKey(), entry.getValue());
                }
            }
            return this;
        }

        /**
         * Returns the same builder; the Request is only made inside execute.
         */
        public Builder build() {
            return this;
        }

        public <T> void execute(final Callback<T> callback) {
            final Request request;
            try {
                // A malformed URL, for example, makes request throw; the error then goes to
                // onError with a null call, and nothing is sent.
                request = request();
            } catch (RuntimeException e) {
                mainHandler.post(() -> callback.onError(null, e, 0));
                return;
            }
            // enqueue returns at once; both callbacks below run on OkHttp's worker threads.
            getClient().newCall(request).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    mainHandler.post(() -> callback.onError(call, e, 0));
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        // Parsing runs on the worker thread, so reading the body stays off the
                        // main thread; the id passed is always 0.
                        final T result = callback.parseNetworkResponse(response, 0);
                        mainHandler.post(() -> callback.onResponse(result, 0));
                    } catch (Exception e) {
                        mainHandler.post(() -> callback.onError(call, e, 0));
                    } finally {
                        // Closed after parsing, so parseNetworkResponse must read everything it
                        // needs from the body before it returns.
                        response.close();
                    }
                }
            });
        }

        private Request request() {
            Request.Builder builder = new Request.Builder().headers(headers.build());
            if (kind.equals("GET")) {
                // Params become encoded query parameters, appended to any already in the URL.
                HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
                }
                return builder.url(urlBuilder.build()).build();
            }
            RequestBody body;
            if (kind.equals("STRING")) {
                // Null content sends an empty body.
                body = RequestBody.create(content == null ? "" : content, mediaType);
            } else if (files.isEmpty()) {
                FormBody.Builder form = new FormBody.Builder();
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    form.add(entry.getKey(), entry.getValue());
                }
                body = form.build();
            } else {
                // Text parameters come first, then each file as an application/octet-stream part.
                MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    multipart.addFormDataPart(entry.getKey(), entry.getValue());
                }
                for (Object[] f : files) {
                    multipart.addFormDataPart((String) f[0], (String) f[1],
                            RequestBody.create((File) f[2], MediaType.parse("application/octet-stream")));
                }
                body = multipart.build();
            }
            // Every non-GET kind is sent as POST.
            return builder.url(url).post(body).build();
        }
    }
}
