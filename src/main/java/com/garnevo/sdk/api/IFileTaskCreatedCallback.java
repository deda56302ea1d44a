/*
 * Returns a created file task's id, or an error code and message.
 */
package com.garnevo.sdk.api;

public interface IFileTaskCreatedCallback {
    void onTaskCreated(String taskId);

    void onError(int code, String msg);
}
