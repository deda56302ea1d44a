/*
 * Receives a device's file listing, or an error code in its place.
 */
package com.pellanex.sdk.api;

import com.pellanex.sdk.resp.DeviceAudioFile;

import java.util.List;

/**
 * 耳机文件列表回调
 */
public interface IGetFileCallback {
    void onError(int code);

    void onFileSend(int totalSize, List<DeviceAudioFile> files);
}
