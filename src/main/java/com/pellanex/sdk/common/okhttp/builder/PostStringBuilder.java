/*
 * Builds a POST whose body is a single string with a chosen media type.
 */
package com.pellanex.sdk.common.okhttp.builder;

import com.pellanex.sdk.common.okhttp.RequestCall;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * POST 字符串正文（默认 text/plain）
 */
public class PostStringBuilder extends OkHttpRequestBuilder<PostStringBuilder> {
    private String content;
    private MediaType mediaType = MediaType.parse("text/plain;charset=utf-8");

    public PostStringBuilder content(String content) {
        this.content = content;
        return this;
    }

    public PostStringBuilder mediaType(MediaType mediaType) {
        // Passing null leaves the body without a Content-Type.
        this.mediaType = mediaType;
        return this;
    }

    @Override
    public RequestCall build() {
        // A null content sends an empty body; the charset in mediaType sets the encoding, utf-8
        // with the default type.
        RequestBody body = RequestBody.create(content == null ? "" : content, mediaType);
        return new RequestCall(new Request.Builder().url(url).headers(headers.build()).post(body).build());
    }
}
