/*
 * A process-wide singleton that, after init runs, holds the absolute path of a starburst folder
 * inside the app's internal files directory, with a trailing slash.
 */
package com.pellanex.sdk.core;

import android.content.Context;

import java.io.File;

/**
 * SDK 的文件目录：<files>/starburst/（录音、耳机文件、缓存）
 */
public class AiAgentSdk {
    private static final AiAgentSdk INSTANCE = new AiAgentSdk();

    private String sdkPath = "";

    public static AiAgentSdk getInstance() {
        return INSTANCE;
    }

    public void init(Context context, boolean isDebug, boolean isLogToFile) {
        File dir = new File(context.getFilesDir(), "starburst");
        dir.mkdirs();
        // Until init runs, the path is an empty string.
        sdkPath = dir.getAbsolutePath() + "/";
    }

    /**
     * 以 "/" 结尾
     */
    public String getSdkPath() {
        return sdkPath;
    }
}
