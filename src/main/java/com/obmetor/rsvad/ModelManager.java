/*
 * Copies the model files bundled under the assets folder rsvad into a models folder in the app's
 * private files directory, working on a background thread. Progress, success or failure is
 * reported on the main thread. A version file written after a full copy marks the set as current,
 * so later runs skip copying while it still reads 1.0.0. initializeModels drives the sequence; the
 * other public methods are its individual steps.
 */
package com.obmetor.rsvad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ModelManager {
    public final File modelDir;
    public final Context appContext;
    /**
     * Handler bound to the main looper. Every callback is posted through it, so listeners run on
     * the UI thread even though the copying runs elsewhere.
     */
    public final Handler mainHandler;

    // 定义回调接口
    public interface InitCallback {
        void onProgress(int progress);       // 进度回调（0-100）
        void onSuccess(String modelPath);    // 成功回调
        void onError(Exception e);           // 错误回调
    }

    public ModelManager(Context context) {
        // The application context is kept rather than the one passed in, so an activity given here
        // is not held by the manager.
        appContext = context.getApplicationContext();
        modelDir = new File(context.getFilesDir(), "models");
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public void initializeModels(InitCallback initCallback) {
        L.d("ModelManager","initializeModels start");
        // Each call creates its own single-thread executor, which is shut down in finally once the
        // task ends so its thread can exit.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(()-> {
            try {
                L.d("ModelManager","initializeModels executor start");
                if (!modelDir.exists()) {
                    modelDir.mkdirs();
                }

                if (isVersionOutdated()) {
                    copyModelAssets(initCallback);
                    // The version is written only after every asset has been copied. If copying
                    // throws, no version file exists because the copy step deleted it, so the next
                    // call copies again.
                    writeVersionFile();
                }


                // Runs whether or not a copy took place, so an up-to-date folder still reports its
                // path.
                dispatchSuccess(initCallback);
                L.d("ModelManager","initializeModels executor end");
            } catch (Exception e) {
                reportError(initCallback, e);
                L.e("ModelManager","initializeModels error", e);
            } finally {
                executor.shutdown();
            }
        });
    }

    public final boolean isVersionOutdated() {
        File versionFile = new File(modelDir, "model_version.txt");
        // A missing or unreadable file counts as outdated. The content is trimmed, so a file
        // holding "1.0.0" followed by a newline still matches.
        if (!versionFile.exists()) return true;
        try {
            String currentVersion = new String(Files.readAllBytes(versionFile.toPath())).trim();
            return !"1.0.0".equals(currentVersion);
        } catch (IOException e) {
            e.printStackTrace();
            return true;
        }
    }

    public final void deleteRecursively(File file) {
        // Children are removed first because File.delete fails on a non-empty directory. If
        // listFiles returns null on an I/O error, the children are skipped.
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteRecursively(child);
                }
            }
        }
        file.delete();
    }


    public final void copyModelAssets(InitCallback callback) throws IOException {

        // 1. 清除旧文件
        if (modelDir.exists()) {
            // The whole folder, version file included, is cleared and recreated, so files no
            // longer present in assets do not linger.
            deleteRecursively(modelDir);
            modelDir.mkdirs();
        }
        String assetSubDir = "rsvad";
        String[] files = appContext.getAssets().list(assetSubDir);
        if (files == null || files.length == 0) {
            // An absent or empty rsvad asset folder fails the run, which reaches the caller
            // through onError.
            throw new IOException("No model files found in assets");
        }

        int totalFiles = files.length;
        for (int i = 0; i < totalFiles; i++) {
            String fileName = files[i];
            String assetPath = assetSubDir + "/" + fileName;

            File outFile = new File(modelDir, fileName);

            try (InputStream in = appContext.getAssets().open(assetPath);
                 OutputStream out = new FileOutputStream(outFile)) {

                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }

            // 报告进度
            reportProgress(callback, (i + 1) * 100 / totalFiles);
        }
    }

    public final void writeVersionFile() throws IOException {
        File versionFile = new File(modelDir, "model_version.txt");
        Files.write(versionFile.toPath(), "1.0.0".getBytes());
    }

    /**
     * All three dispatchers ignore a null callback, so the work still runs when no listener is
     * given.
     */
    public final void reportProgress(InitCallback callback, int progress) {
        if (callback != null) {
            mainHandler.post(() -> callback.onProgress(progress));
        }
    }

    public final void dispatchSuccess(InitCallback callback) {
        if (callback != null) {
            mainHandler.post(() -> notifySuccess(callback));
        }
    }

    private void notifySuccess(InitCallback callback) {
        callback.onSuccess(modelDir.getAbsolutePath());
    }

    public final void reportError(InitCallback callback, Exception e) {
        if (callback != null) {
            mainHandler.post(() -> callback.onError(e));
        }
    }
}
