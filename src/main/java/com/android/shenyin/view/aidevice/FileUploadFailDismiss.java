/*
 * Runnable that closes the upload progress popup when the request for a signed upload URL fails;
 * it is posted to the UI thread because the popup is a view.
 */
package com.android.shenyin.view.aidevice;

public class FileUploadFailDismiss implements Runnable {

    private final UploadFileCallBack uploadFileCallBack;

    public FileUploadFailDismiss(UploadFileCallBack uploadFileCallBack) {
        this.uploadFileCallBack = uploadFileCallBack;
    }

    @Override
    public void run() {
        uploadFileCallBack.popup.dismiss();
    }
}
