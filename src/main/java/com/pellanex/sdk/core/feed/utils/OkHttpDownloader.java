/*
 * Downloads a url to a file on a cached thread pool and reports each step to a listener.
 * getInstance keeps one shared instance and replaces it whenever a different root is requested, so
 * the root in use is the one from the latest call. downloadUrgent resolves the relative path
 * against that root and streams the body to disk while reporting progress. It reports onFailure
 * after a request or write error and onSuccess otherwise; nothing here calls onCancel.
 */
package com.pellanex.sdk.core.feed.utils;

import android.content.Context;

import app.util.FileUtils2;
import util.Logger;

import com.pellanex.sdk.common.okhttp.OkHttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 下载文件到 SDK 数据目录（或 getInstance 给定的根目录）下的相对路径；downloadUrgent 立即开始下载。
 * 回调在下载线程。
 */
public class OkHttpDownloader {
    private static final String TAG = "OkHttpDownloader";

    private static volatile OkHttpDownloader sInstance;

    /**
     * Root that every relative path is resolved against. It is final, so a different root means a
     * new instance.
     */
    private final String rootDir;
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public interface DownloadListener {
        void onStart(String url, File file);

        void onProgress(String url, long bytesRead, long totalBytes);

        void onSuccess(String url, File file);

        void onFailure(String url, File file, Throwable exception);

        void onCancel(String url, File file);
    }

    private OkHttpDownloader(String rootDir) {
        this.rootDir = rootDir;
    }

    /**
     * @param rootDir 下载根目录，null 时为 SDK 数据目录
     */
    public static OkHttpDownloader getInstance(Context context, String rootDir) {
        // The root is resolved before the comparison so that a null argument matches an instance
        // already using the SDK data directory.
        String root = rootDir != null ? rootDir : FileUtils2.getSdkDataDir(context);
        OkHttpDownloader instance = sInstance;
        // Double-checked: the volatile read avoids locking in the common case, and the second
        // check under the lock stops two threads from each creating an instance.
        if (instance == null || !Objects.equals(instance.rootDir, root)) {
            synchronized (OkHttpDownloader.class) {
                instance = sInstance;
                if (instance == null || !Objects.equals(instance.rootDir, root)) {
                    instance = new OkHttpDownloader(root);
                    sInstance = instance;
                }
            }
        }
        return instance;
    }

    public void downloadUrgent(final String url, final String path, final DownloadListener listener) {
        final File file = new File(rootDir, path);
        executor.execute(() -> {
            Logger.logDebugTag(TAG, "download " + url + " -> " + file);
            listener.onStart(url, file);
            try (Response response = OkHttpUtils.getInstance().getOkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
                // A non-2xx status or a missing body is turned into an exception, so it takes the
                // same cleanup path as a network error.
                if (!response.isSuccessful() || response.body() == null) {
                    throw new IllegalStateException("HTTP " + response.code());
                }
                file.getParentFile().mkdirs();
                // OkHttp reports -1 when the length is unknown, and that value is passed to
                // onProgress unchanged.
                long total = response.body().contentLength();
                long read = 0;
                byte[] buffer = new byte[8192];
                try (InputStream in = response.body().byteStream(); FileOutputStream out = new FileOutputStream(file)) {
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        read += n;
                        // Progress is reported after every chunk of up to 8192 bytes, on the
                        // download thread.
                        listener.onProgress(url, read, total);
                    }
                }
            } catch (Exception e) {
                // Deletes any partial file, so a failed download does not leave a truncated file
                // at the path.
                file.delete();
                listener.onFailure(url, file, e);
                return;
            }
            // Runs after the streams are closed, so the file is complete when the listener reads
            // it. It is outside the try, so an exception thrown by onSuccess is not reported as
            // onFailure.
            listener.onSuccess(url, file);
        });
    }
}
