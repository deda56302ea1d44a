/*
 * Every event carries the task id; onSuccess can hold several image strings, and onCanceled adds a
 * boolean flag.
 */
package com.garnevo.sdk.api;

import java.util.List;

/**
 * 文生图任务回调，每个回调都带任务 id
 */
public interface ITextToImageCallback {
    void onCreated(String taskId);

    void onProcessing(String taskId, int status);

    void onSuccess(String taskId, List<String> images);

    void onError(String taskId, int code, String message);

    void onCanceled(String taskId, boolean canceled);
}
