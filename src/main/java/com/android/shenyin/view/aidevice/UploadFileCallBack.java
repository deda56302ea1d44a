/*
 * Second step of a recording upload: receives the signed upload URL and PUTs the audio file there
 * under the form name "file", continuing in CheckUploadCallBack. It holds the popup, MD5, file and
 * dialog listener that the later steps read through it. On failure it dismisses the popup on the
 * UI thread and shows the message.
 */
package com.android.shenyin.view.aidevice;

import android.util.Log;

import com.android.shenyin.http.BaseCallBack;
import com.android.shenyin.http.OkHttpManager;
import com.android.shenyin.http.entity.FileUploadBean;

import app.util2.JsonUtils;

import app.popup.UploadProgressPopup;

import java.io.File;

import okhttp3.Response;

public class UploadFileCallBack extends BaseCallBack<FileUploadBean> {

    final UploadProgressPopup popup;
    final String md5;
    final File file;
    final UploadDialogListener dialogListener;

    public UploadFileCallBack(UploadDialogListener uploadDialogListener, UploadProgressPopup popup, String md5, File file) {
        this.dialogListener = uploadDialogListener;
        this.popup = popup;
        this.md5 = md5;
        this.file = file;
    }

    @Override
    public void onSuccess(FileUploadBean fileUploadBean) {
        Log.i(dialogListener.recordActivity.getUploadTag(), "get_file_upload--result--" + JsonUtils.toJson(fileUploadBean));
        // The file is opened again from the record's path; UploadDialogListener built the stored
        // file field from that same path.
        OkHttpManager.getInstance().putUploadSingleFile(fileUploadBean.getSignedUrl(), new File(dialogListener.recordActivity.getRecord().getPath()), "file", new CheckUploadCallBack(this, fileUploadBean));
    }

    @Override
    public void onFailure(String msg) {
        dialogListener.recordActivity.runOnUiThread(new FileUploadFailDismiss(this));
        dialogListener.recordActivity.showFileUploadUrlError(msg);
    }

    @Override
    public void onResponse(Response response) {

    }

}
