/*
 * Drives an asynchronous text-to-image job over HTTP. startTextToImage posts the prompt and size
 * to create a task, and the caller then calls queryByTaskId with the returned id until the task
 * finishes; no polling loop is kept here. Both calls go through post, which loads auth info, sends
 * JSON with the auth headers and maps the reply's code to a single callback method. The shared
 * cancelled set is checked before any result is delivered, so after cancelTextToImage every later
 * answer for that id becomes onCanceled.
 */
package com.garnevo.sdk.core.feed.aigc;

import com.doubaosdk.doubaoagentsdk.callback.IAuthInfoGetCallback;
import com.garnevo.sdk.GarneVoSdk;
import com.garnevo.sdk.api.ITextToImageCallback;
import com.garnevo.sdk.common.okhttp.OkHttpUtils;
import com.pellanex.sdk.common.okhttp.callback.Callback;
import com.garnevo.sdk.core.network.NetworkConstants;
import com.garnevo.sdk.resp.AuthInfoRes;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import app.speech.AuthInfoLoader;
import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Response;

/**
 * Text to image: an async task is created from the prompt, then queried by its id (code 200
 * with the image URLs when done, 2000/2001 while drawing). A cancelled task's answers are
 * dropped.
 */
public final class TextToImageManager {
    /**
     * One shared instance, so every caller sees the same cancelled set.
     */
    private static final TextToImageManager instance = new TextToImageManager();
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Concurrent set, so cancel calls and response handling can run on different threads. Entries
     * are only ever added, so a cancelled id stays cancelled for the life of the process.
     */
    private final Set<String> cancelled = ConcurrentHashMap.newKeySet();

    public static TextToImageManager getInstance() {
        return instance;
    }

    public void startTextToImage(String prompt, int width, int height, int chainCount, ITextToImageCallback callback) {
        JSONObject body = new JSONObject();
        // An exception from put is swallowed, so the request still goes out with whatever fields
        // were set before it.
        try {
            body.put("prompt", prompt);
            body.put("width", width);
            body.put("height", height);
            body.put("n", chainCount);
        } catch (Exception ignored) {
        }
        // A null taskId marks this as a create call; onResponse then reads the new id from the
        // reply and reports onCreated.
        post(NetworkConstants.FEED_AIGC_GEN_ASYNC_URL, body.toString(), null, callback);
    }

    public void queryByTaskId(String taskId, ITextToImageCallback callback) {
        // quote wraps and escapes the id, so an id containing a double quote still yields valid
        // JSON.
        post(NetworkConstants.FEED_AIGC_GEN_ASYNC_QUERY_URL, "{\"taskId\":" + JSONObject.quote(taskId) + "}", taskId, callback);
    }

    public void cancelTextToImage(String taskId) {
        // This only marks the id; a request already in flight still runs, and its answer becomes
        // onCanceled. A null id throws, because the concurrent key set rejects null.
        cancelled.add(taskId);
    }

    private void post(final String url, final String body, final String taskId, final ITextToImageCallback callback) {
        // Auth info is loaded before every request; if loading fails, the caller gets onError with
        // -1002 and no HTTP request is made.
        AuthInfoLoader.loadAuthInfo(GarneVoSdk.getInstance().getContext(), new IAuthInfoGetCallback() {
            @Override
            public void onAuthInfoLoad(AuthInfoRes authInfo) {
                OkHttpUtils.postString().url(url).addCommonHeaders(authInfo).addPpeHeadersIfNeeded()
                        .content(body).mediaType(JSON).build().execute(new Callback<JSONObject>() {
                            @Override
                            public JSONObject parseNetworkResponse(Response response, int id) throws Exception {
                                // The body is parsed as JSON whatever the HTTP status, so a body
                                // that is not a JSON object throws here.
                                return new JSONObject(response.body().string());
                            }

                            @Override
                            public void onError(Call call, Exception e, int id) {
                                if (callback != null) {
                                    // Transport and parse failures report code -1; for a create
                                    // call taskId is null, so no id is passed.
                                    callback.onError(taskId, -1, e.getMessage());
                                }
                            }

                            @Override
                            public void onResponse(JSONObject res, int id) {
                                // For a create call the id comes from the reply; optString returns
                                // an empty string, not null, when taskId is missing.
                                String id2 = taskId != null ? taskId : res.optString("taskId");
                                if (callback == null) {
                                    return;
                                }
                                // Cancellation takes priority over every other outcome, including
                                // a finished task that has images.
                                if (cancelled.contains(id2)) {
                                    callback.onCanceled(id2, true);
                                    return;
                                }
                                // A missing code reads as 0 and falls through to onError.
                                int code = res.optInt("code");
                                // Example: a create reply {code:200, taskId:"t1"} gives
                                // onCreated("t1"); a later query for t1 that answers 200 with
                                // images gives onSuccess.
                                if (taskId == null && code == 200) {
                                    callback.onCreated(id2);
                                } else if (code == 200) {
                                    List<String> images = new ArrayList<>();
                                    JSONArray array = res.optJSONArray("images");
                                    // A missing images array yields an empty list rather than
                                    // null.
                                    for (int i = 0; array != null && i < array.length(); i++) {
                                        images.add(array.optString(i));
                                    }
                                    callback.onSuccess(id2, images);
                                } else if (code == 2000 || code == 2001) {
                                    // Both in-progress codes are passed on unchanged, so the
                                    // caller can tell them apart and query again.
                                    callback.onProcessing(id2, code);
                                } else {
                                    // Any other code, such as 500, is reported with the server's
                                    // msg.
                                    callback.onError(id2, code, res.optString("msg"));
                                }
                            }
                        });
            }

            @Override
            public void onLoadFailed() {
                if (callback != null) {
                    callback.onError(taskId, -1002, "Not Authentication");
                }
            }
        });
    }
}
