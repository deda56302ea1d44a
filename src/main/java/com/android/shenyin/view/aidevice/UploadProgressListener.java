/*
 * Forwards upload progress from OkHttp's request body to the upload popup as a whole-number
 * percentage, each update logged under the activity's tag.
 */
package com.android.shenyin.view.aidevice;

import android.util.Log;

import com.android.shenyin.http.OkHttpManager;

import app.popup.UploadProgressPopup;

public class UploadProgressListener implements OkHttpManager.ProgressRequestBody.ProgressListener {

    private final UploadDialogListener dialogListener;
    private final UploadProgressPopup popup;

    public UploadProgressListener(UploadDialogListener uploadDialogListener, UploadProgressPopup uploadProgressPopup) {
        this.dialogListener = uploadDialogListener;
        this.popup = uploadProgressPopup;
    }

    @Override
    public void onProgress(long bytesWritten, long contentLength, boolean done) {
        // Example: 512 of 2048 bytes gives 0.25, shown as 25. A contentLength of 0 makes the
        // double division yield NaN or infinity rather than throw.
        double progress = (double) bytesWritten / contentLength;
        Log.i(dialogListener.recordActivity.getProgressTag(), "progressd--" + progress);
        // The body is written on OkHttp's thread, and the popup's views belong to the UI thread.
        dialogListener.recordActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                popup.updateProgress((int) (progress * 100));
                // After the final percentage, a finished write also sends 101 to the popup.
                if (done) {
                    popup.updateProgress(101);
                }
            }
        });
    }

}
