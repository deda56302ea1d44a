package com.pellanex.sdk.api;

/**
 * 文件/文本任务创建回调
 */
public interface IFileTaskCreatedCallback {
    void onTaskCreated(String taskId);

    void onError(int code, String msg);
}
