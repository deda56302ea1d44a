/*
 * Shared fluent base for the request builders. url, headers and params collect in fields, and each
 * setter returns the concrete subclass through the self-typed generic. Subclasses turn the fields
 * into a RequestCall in build.
 */
package com.pellanex.sdk.common.okhttp.builder;

import com.pellanex.sdk.common.okhttp.RequestCall;
import com.pellanex.sdk.core.auth.AliAgentImpl;
import com.garnevo.sdk.resp.AuthInfoRes;

import java.util.LinkedHashMap;
import java.util.Map;

import app.util.SdkConfig;
import okhttp3.Headers;

/**
 * 请求构建的公共部分：地址、请求头、参数
 */
public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder<T>> {
    protected String url;
    protected final Headers.Builder headers = new Headers.Builder();
    /**
     * LinkedHashMap keeps insertion order; putting a key twice keeps its first position but takes
     * the last value.
     */
    protected final Map<String, String> params = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }

    public T url(String url) {
        this.url = url;
        return self();
    }

    public T addHeader(String key, String value) {
        // add keeps duplicates, so the same header name added twice sends both values;
        // Headers.Builder rejects a null name or value.
        headers.add(key, value);
        return self();
    }

    public T addParams(String key, String value) {
        params.put(key, value);
        return self();
    }

    /**
     * 鉴权头：每个业务请求都带上 token 与签名
     */
    public T addCommonHeaders(AuthInfoRes authInfoRes) {
        // Each getter must return non-null, or adding that header throws; the timestamp comes from
        // a static field of the agent class, not from authInfoRes.
        return addHeader("appId", authInfoRes.getAppId())
                .addHeader("token", authInfoRes.getToken())
                .addHeader("productKey", authInfoRes.getProductKey())
                .addHeader("deviceName", authInfoRes.getDeviceName())
                .addHeader("timestamp", AliAgentImpl.sGetSignTimestamp)
                .addHeader("sign", authInfoRes.getBusinessSign())
                .addHeader("signMethod", "hmacsha256");
    }

    /**
     * 调试环境头：StarBurstSdk.startDebugWithConfig 设置后附加
     */
    public T addPpeHeadersIfNeeded() {
        if (SdkConfig.ppeHeaders != null) {
            for (Map.Entry<String, String> entry : SdkConfig.ppeHeaders.entrySet()) {
                addHeader(entry.getKey(), entry.getValue());
            }
        }
        return self();
    }

    public abstract RequestCall build();
}
