/*
 * Process-wide singleton holding a Context, a private "sdk_cache" preference store and a storage
 * path. context must be set before prefs, put, getCache or getStoragePath, since each one
 * dereferences it.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK 的 Context、键值缓存与存储目录
 */
public class ContextProvider {
    public static final ContextProvider INSTANCE = new ContextProvider();
    public Context context;

    public static ContextProvider getInstance() {
        return INSTANCE;
    }

    public SharedPreferences prefs() {
        return context.getSharedPreferences("sdk_cache", Context.MODE_PRIVATE);
    }

    public void put(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public String getCache(String key) {
        // A missing key returns "" instead of null.
        return prefs().getString(key, "");
    }

    /**
     * 以 / 结尾
     */
    public String getStoragePath() {
        // The path ends with a slash, so callers can append file names directly.
        return context.getExternalFilesDir(null) + "/startburstsdk/";
    }
}
