/*
 * Holds SDK settings. The debug headers and environment are static, so all instances share them,
 * and they stay null until assigned. The three earbud sync flags belong to each instance and
 * default to false.
 */
package app.util;

import java.util.HashMap;

/**
 * SDK 设置：调试环境的附加请求头与 customPrompt，以及耳机同步开关。
 */
public class SdkConfig {
    public static HashMap<String, String> ppeHeaders;
    public static String ppeEnv;

    public boolean enableEarbudsSwitchSync;
    public boolean enableEmotionSync;
    public boolean enableTextSync;

    public boolean getEnableEarbudsSwitchSync() {
        return enableEarbudsSwitchSync;
    }

    public void setEnableEarbudsSwitchSync(boolean enable) {
        enableEarbudsSwitchSync = enable;
    }

    public boolean getEnableEmotionSync() {
        return enableEmotionSync;
    }

    public void setEnableEmotionSync(boolean enable) {
        enableEmotionSync = enable;
    }

    public boolean getEnableTextSync() {
        return enableTextSync;
    }

    public void setEnableTextSync(boolean enable) {
        enableTextSync = enable;
    }
}
