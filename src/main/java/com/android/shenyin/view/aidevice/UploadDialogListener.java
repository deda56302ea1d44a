/*
 * Starts the upload chain once the user answers the upload dialog. If the record has an audio
 * path, it opens a progress popup, registers a progress listener on the shared OkHttpManager,
 * reads the file size and MD5, and requests an upload URL for them, continuing in
 * UploadFileCallBack. Without a path it only shows an error toast, and a declined dialog does
 * nothing.
 */
package com.android.shenyin.view.aidevice;

import android.text.TextUtils;

import com.android.shenyin.R;
import com.android.shenyin.http.HttpConfig;
import com.android.shenyin.http.OkHttpManager;

import app.popup.PermissionDialog;
import app.popup.UploadProgressPopup;
import app.util2.FileMd5Util;

import java.io.File;

public class UploadDialogListener implements PermissionDialog.ResultCallback {

    final RecordDetailActivity recordActivity;

    public UploadDialogListener(RecordDetailActivity recordDetailActivity) {
        this.recordActivity = recordDetailActivity;
    }

    @Override
    public void onResult(boolean confirmed) {
        if (confirmed) {
            if (TextUtils.isEmpty(recordActivity.getRecord().getPath()) == false) {
                // This one popup object is passed down every later step, so each of them can
                // dismiss it on failure or success.
                UploadProgressPopup progressPopup = new UploadProgressPopup(recordActivity, recordActivity.getBaseBinding().headerLayout);
                // Registered on the singleton before the first request of this upload, so progress
                // reports go to this popup.
                OkHttpManager.getInstance().setProgressListener(new UploadProgressListener(this, progressPopup));
                File file = new File(recordActivity.getRecord().getPath());
                long size = file.length();
                String md5 = FileMd5Util.getFileMd5(file);
                OkHttpManager.getInstance().postRequest(HttpConfig.url_get_file_upload_url +
                        "?size=" + size + "&md5=" + md5, "", new UploadFileCallBack(this, progressPopup, md5, file));
            } else {
                recordActivity.showNoAudioFileError(recordActivity.getString(R.string.view_tv_record_detail_7));
            }
        }
    }

}
