/*
 * Third step of a recording upload. It handles the response to the PUT of the audio file to the
 * signed URL. When that response arrives, it asks the server to check the upload, sending the
 * file's MD5, the storage path that came with the signed URL and the local file name, and passes
 * the result to SaveRecordCallBack. On failure it dismisses the shared progress popup on the UI
 * thread and shows the error text.
 */
package com.android.shenyin.view.aidevice;

import android.net.Uri;
import android.util.Log;

import com.android.shenyin.http.BaseCallBack;
import com.android.shenyin.http.HttpConfig;
import com.android.shenyin.http.OkHttpManager;
import com.android.shenyin.http.entity.FileUploadBean;

import okhttp3.Response;

public class CheckUploadCallBack extends BaseCallBack<String> {

    /**
     * Carries the signed URL and storage path from the earlier request; only the path is read
     * here.
     */
    private final FileUploadBean fileUploadBean;
    /**
     * Link back to the previous step, through which the activity, popup, MD5 and file are reached;
     * SaveRecordCallBack follows it too.
     */
    final UploadFileCallBack uploadFileCallBack;

    public CheckUploadCallBack(UploadFileCallBack uploadFileCallBack, FileUploadBean fileUploadBean) {
        this.uploadFileCallBack = uploadFileCallBack;
        this.fileUploadBean = fileUploadBean;
    }

    /**
     * Does nothing; the next request is started from onResponse instead.
     */
    @Override
    public void onSuccess(String s) {
        
    }

    @Override
    public void onFailure(String msg) {
        uploadFileCallBack.dialogListener.recordActivity.runOnUiThread(new UploadCheckFailDismiss(this));
        uploadFileCallBack.dialogListener.recordActivity.showCheckUploadError(msg);
    }

    @Override
    public void onResponse(Response response) {
        Log.i(uploadFileCallBack.dialogListener.recordActivity.getUploadResponseTag(), "file_upload--onResponse--");
        // The stored path and file name are percent-encoded before being joined into the query string.
        OkHttpManager.getInstance().postRequest(HttpConfig.url_get_check_file_upload
                        + "?md5=" + uploadFileCallBack.md5
                        + "&url=" + Uri.encode(fileUploadBean.getPath())
                        + "&name=" + Uri.encode(uploadFileCallBack.file.getName()), "",
                new SaveRecordCallBack(this));
    }
    
    
}
