/*
 * Entry contract that reports whether authentication has succeeded and exposes four managers:
 * speech, voice chat, files and the device.
 */
package com.pellanex.sdk.api;

import com.pellanex.sdk.core.asr.AsrBtDataManager;

/**
 * SDK 对外入口：鉴权状态与各业务管理器
 */
public interface IStarBurstClientApi {
    boolean hasAuthentication();

    ISpeechProcessingManager getSpeechProcessingManager();

    IVoiceChatManager getVoiceChatManager();

    IFileProcessingManager getFileProcessingManager();

    AsrBtDataManager getDeviceManager();
}
