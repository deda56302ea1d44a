/*
 * Builds a POST from the collected params and any added files. With no files, the params go into a
 * URL-encoded form; with at least one file, params and files become parts of a multipart/form-data
 * body. Files are sent as application/octet-stream whatever their real type.
 */
package com.pellanex.sdk.common.okhttp.builder;

import com.pellanex.sdk.common.okhttp.RequestCall;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * POST 表单：有文件时为 multipart，否则为 urlencoded
 */
public class PostFormBuilder extends OkHttpRequestBuilder<PostFormBuilder> {
    /**
     * Each entry is {field name, filename, File}, read back by index and cast in build.
     */
    private final List<Object[]> files = new ArrayList<>();

    public PostFormBuilder addFile(String name, String filename, File file) {
        files.add(new Object[]{name, filename, file});
        return this;
    }

    @Override
    public RequestCall build() {
        RequestBody body;
        if (files.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                form.add(entry.getKey(), entry.getValue());
            }
            body = form.build();
        } else {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> entry : params.entrySet()) {
                multipart.addFormDataPart(entry.getKey(), entry.getValue());
            }
            for (Object[] f : files) {
                // The file is read when the request is written, not here, so it must still exist
                // when the call runs.
                multipart.addFormDataPart((String) f[0], (String) f[1],
                        RequestBody.create((File) f[2], MediaType.parse("application/octet-stream")));
            }
            body = multipart.build();
        }
        return new RequestCall(new Request.Builder().url(url).headers(headers.build()).post(body).build());
    }
}
