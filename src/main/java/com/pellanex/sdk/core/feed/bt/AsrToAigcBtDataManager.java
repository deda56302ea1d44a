/*
 * Shared instance with no state.
 */
package com.pellanex.sdk.core.feed.bt;

import android.util.Log;

/**
 * 耳机端“说一句话生成图片”请求的处理入口。耳机的这类请求由 BLE 接收端转交，
 * 本工程中没有转交它的接收端，因此 init 之后不会收到请求。
 */
public class AsrToAigcBtDataManager {
    private static final String TAG = "AsrToAigcBtDataManager";
    private static final AsrToAigcBtDataManager INSTANCE = new AsrToAigcBtDataManager();

    public static AsrToAigcBtDataManager getInstance() {
        return INSTANCE;
    }

    /**
     * Each call only writes a debug log line, so calling it more than once changes nothing.
     */
    public void init() {
        Log.d(TAG, "init");
    }
}
