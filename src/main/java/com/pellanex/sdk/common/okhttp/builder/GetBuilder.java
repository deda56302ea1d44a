/*
 * Builds a GET by appending each parameter to the query string in insertion order.
 */
package com.pellanex.sdk.common.okhttp.builder;

import com.pellanex.sdk.common.okhttp.RequestCall;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * GET：参数拼到查询串
 */
public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> {
    @Override
    public RequestCall build() {
        // HttpUrl.get throws IllegalArgumentException for a URL that is not well-formed http or
        // https, so url must be set first.
        HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
        }
        return new RequestCall(new Request.Builder().url(urlBuilder.build()).headers(headers.build()).build());
    }
}
