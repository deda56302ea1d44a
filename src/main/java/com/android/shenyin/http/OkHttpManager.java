/*
 * Sends the app's HTTP calls through one shared OkHttp client and turns each JSON reply into a
 * typed callback. getRequest, postRequest, putRequest, deleteRequest and postUploadSingleImage
 * build a request and hand it to request(), which adds the stored token header, queues the call
 * and parses the envelope. putUploadSingleFile skips request(): it sends no token, wraps its body
 * in ProgressRequestBody and passes the raw response back unparsed. The progress listener is one
 * field shared by every upload, so it must be set before putUploadSingleFile builds its request.
 */
package com.android.shenyin.http;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import util.AppStorageManager;

/**
 * 后台接口请求。回复为 {"code":200,"msg":"...","data":...}：code 为 200 时 data 按回调的类型解析后交给
 * onSuccess（data 可以为 null），否则把 msg 交给 onFailure。回调都在 OkHttp 的线程上。
 */
public class OkHttpManager {
    private static final String TAG = "OkHttpManager";
    public static final String HEADER_TOKEN = "Authorization";
    /**
     * Media type of the string bodies sent by postRequest, putRequest and deleteRequest.
     */
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Created lazily by getInstance.
     */
    private static OkHttpManager instance;
    /**
     * Connect, read and write timeouts are 15, 30 and 60 seconds. One client serves every call, so
     * OkHttp can reuse its connections.
     */
    private final OkHttpClient client;
    private final Gson gson = new Gson();
    /**
     * Read when putUploadSingleFile builds its body. A null listener means bytes are counted but
     * not reported.
     */
    private ProgressRequestBody.ProgressListener progressListener;

    private OkHttpManager() {
        client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();
    }

    /**
     * Synchronized so that two threads calling at the same moment still share one instance.
     */
    public static synchronized OkHttpManager getInstance() {
        if (instance == null) {
            instance = new OkHttpManager();
        }
        return instance;
    }

    public <T> void getRequest(String url, BaseCallBack<T> callBack) {
        request(new Request.Builder().url(url).get(), callBack);
    }

    public <T> void postRequest(String url, String json, BaseCallBack<T> callBack) {
        request(new Request.Builder().url(url).post(RequestBody.create(json, JSON)), callBack);
    }

    public <T> void putRequest(String url, String json, BaseCallBack<T> callBack) {
        request(new Request.Builder().url(url).put(RequestBody.create(json, JSON)), callBack);
    }

    /**
     * This DELETE carries a JSON body as well, which OkHttp accepts.
     */
    public <T> void deleteRequest(String url, String json, BaseCallBack<T> callBack) {
        request(new Request.Builder().url(url).delete(RequestBody.create(json, JSON)), callBack);
    }

    /**
     * 上传一张图片（multipart，字段名 fileKey），回复的 data 一般是图片地址
     */
    public <T> void postUploadSingleImage(String url, File file, String fileKey, BaseCallBack<T> callBack) {
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart(fileKey, file.getName(), RequestBody.create(file, MediaType.parse("image/*")))
                .build();
        request(new Request.Builder().url(url).post(body), callBack);
    }

    /**
     * 把文件 PUT 到预签名地址：进度交给 setProgressListener 设的监听，成功时把原始回复交给 onResponse
     */
    public <T> void putUploadSingleFile(String signedUrl, File file, String fileKey, BaseCallBack<T> callBack) {
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart(fileKey, file.getName(), RequestBody.create(file, MediaType.parse("application/octet-stream")))
                .build();
        // No token header is added here, unlike request().
        Request request = new Request.Builder().url(signedUrl)
                .put(new ProgressRequestBody(body, progressListener)).build();
        // Runs on the caller's thread before the call is queued, with the finished request.
        callBack.OnRequestBefore(request);
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "upload--" + e.getMessage());
                callBack.onEror(call, 0, e);
                callBack.onFailure(String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Only HTTP 2xx counts as success. The body is not parsed, and onSuccess is never
                // called on this path.
                if (response.isSuccessful()) {
                    callBack.onResponse(response);
                } else {
                    callBack.onFailure(response.code() + " " + response.message());
                }
                // The response is closed once the callback returns, so onResponse must read what
                // it needs from the body before returning.
                response.close();
            }
        });
    }

    public void setProgressListener(ProgressRequestBody.ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    /**
     * The unchecked cast is for the case where the callback wants a String and gets the data's
     * JSON text.
     */
    @SuppressWarnings("unchecked")
    private <T> void request(Request.Builder builder, BaseCallBack<T> callBack) {
        // The token is read again for each call, so a newly stored token applies at once. A null
        // or empty token sends no header.
        String token = AppStorageManager.getInstance().getToken();
        if (!TextUtils.isEmpty(token)) {
            builder.header(HEADER_TOKEN, token);
        }
        Request request = builder.build();
        callBack.OnRequestBefore(request);
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // No reply at all: onEror gets code 0, and onFailure gets the exception message,
                // or the text "null" when there is none.
                Log.e(TAG, request.url() + "--" + e.getMessage());
                callBack.onEror(call, 0, e);
                callBack.onFailure(String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String text;
                try {
                    // string() reads the whole body and closes it.
                    text = response.body().string();
                } catch (IOException e) {
                    callBack.onEror(call, response.code(), e);
                    callBack.onFailure(String.valueOf(e.getMessage()));
                    return;
                }
                Log.i(TAG, request.method() + " " + request.url() + "--" + text);
                T data;
                try {
                    JsonObject reply = JsonParser.parseString(text).getAsJsonObject();
                    // The HTTP status is not checked, only the code field of the JSON. Example:
                    // {"code":500,"msg":"busy"} gives onFailure("busy"), and a missing or null msg
                    // gives "". Text that is not a JSON object, or has no code, throws inside this
                    // try and lands in the RuntimeException branch.
                    if (reply.get("code").getAsInt() != 200) {
                        JsonElement msg = reply.get("msg");
                        callBack.onFailure(msg == null || msg.isJsonNull() ? "" : msg.getAsString());
                        return;
                    }
                    JsonElement body = reply.get("data");
                    // 回调要 String 而 data 是对象或数组时，交给它 data 的 JSON 文本
                    data = callBack.mType == String.class && body != null && (body.isJsonObject() || body.isJsonArray())
                            ? (T) body.toString() : gson.fromJson(body, callBack.mType);
                } catch (RuntimeException e) {
                    // A parse or type error reports the HTTP code and reason phrase, not the reply
                    // text.
                    callBack.onEror(call, response.code(), e);
                    callBack.onFailure(response.code() + " " + response.message());
                    return;
                }
                // This call sits outside the try, so an exception thrown by onSuccess leaves
                // onResponse and is not turned into onFailure.
                callBack.onSuccess(data);
            }
        });
    }

    /**
     * 上传时记下已写出的字节数
     */
    public static class ProgressRequestBody extends RequestBody {

        /**
         * Called from the thread that writes the body, once for each chunk that passes through.
         */
        public interface ProgressListener {
            void onProgress(long bytesWritten, long contentLength, boolean done);
        }

        private final RequestBody body;
        private final ProgressListener listener;

        public ProgressRequestBody(RequestBody body, ProgressListener listener) {
            this.body = body;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return body.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // The length is taken once, before writing. If it is unknown (-1), done is never
            // reported as true.
            final long total = contentLength();
            // The wrapper counts bytes as the outer buffer passes them on, so progress comes in
            // chunks, not byte by byte.
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                long written;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    if (listener != null) {
                        // Example: a 1000-byte body written as 512 and then 488 bytes reports
                        // (512,1000,false) and then (1000,1000,true).
                        listener.onProgress(written, total, written == total);
                    }
                }
            });
            body.writeTo(counting);
            // The flush pushes the last buffered bytes through the counter. Without it those
            // bytes, and the done report, could stay in the buffer.
            counting.flush();
        }
    }
}
