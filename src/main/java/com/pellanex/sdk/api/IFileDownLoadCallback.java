package com.pellanex.sdk.api;

/**
 * 耳机文件下载回调：status 1 下载中，2 完成（msg 为文件路径），3 失败
 */
public interface IFileDownLoadCallback {
    void onStatusChange(int status, String msg);

    void onProgressChange(int progress);
}
