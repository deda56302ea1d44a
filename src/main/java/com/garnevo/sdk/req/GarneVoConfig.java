/*
 * Holds SDK settings as public fields, filled through a fluent Builder that writes into one
 * instance and returns it from build. Every field defaults to false or null except
 * callRecordChannel, which starts at 1. debugConfig is static, so setDebugConfig changes it for
 * every config in the process, not just the one being built.
 */
package com.garnevo.sdk.req;

import android.content.Context;

import java.util.HashMap;

/**
 * SDK 配置，由 Builder 生成后交给 GarneVoSdk.init / refreshConfig
 */
public class GarneVoConfig {
    /**
     * 调试参数，作为附加请求头发送
     */
    public static HashMap<String, String> debugConfig;

    public Context context;
    public String appId;
    public boolean isDebug;
    public String customPrompt;
    public boolean withVoiceClone;
    public boolean enableTextSync;
    public boolean enableEmotionSync;
    public boolean enableEarbudsSwitchSync;
    public int callRecordChannel = 1;

    public static class Builder {
        /**
         * build returns this same object rather than a copy, so calling a setter after build still
         * changes the config that was returned.
         */
        private final GarneVoConfig config = new GarneVoConfig();

        public Builder(Context context) {
            config.context = context;
        }

        public Builder setDebugConfig(HashMap<String, String> debugConfig) {
            GarneVoConfig.debugConfig = debugConfig;
            return this;
        }

        public Builder withDebug(boolean isDebug) {
            config.isDebug = isDebug;
            return this;
        }

        public Builder setAppId(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder setCustomPrompt(String customPrompt) {
            config.customPrompt = customPrompt;
            return this;
        }

        public Builder enableTextSyncToDevice(boolean enable) {
            config.enableTextSync = enable;
            return this;
        }

        public Builder enableEmotionSyncToDevice(boolean enable) {
            config.enableEmotionSync = enable;
            return this;
        }

        public Builder enableEarbudsSwitchSync(boolean enable) {
            config.enableEarbudsSwitchSync = enable;
            return this;
        }

        public Builder setCallRecordChannel(int channel) {
            config.callRecordChannel = channel;
            return this;
        }

        public GarneVoConfig build() {
            return config;
        }
    }

    @Override
    public String toString() {
        // Prints only appId, isDebug and callRecordChannel; the context, the prompt and the debug
        // headers are left out.
        return "GarneVoConfig{appId=" + appId + ", isDebug=" + isDebug + ", callRecordChannel=" + callRecordChannel + "}";
    }
}
