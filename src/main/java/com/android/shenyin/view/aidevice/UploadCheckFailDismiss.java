/*
 * Runnable that closes the upload progress popup after the PUT of the audio file fails, reaching
 * it through CheckUploadCallBack; it is posted to the UI thread.
 */
package com.android.shenyin.view.aidevice;

public class UploadCheckFailDismiss implements Runnable{

    private final CheckUploadCallBack checkUploadCallBack;

    public UploadCheckFailDismiss(CheckUploadCallBack checkUploadCallBack) {
        this.checkUploadCallBack = checkUploadCallBack;
    }

    @Override
    public void run() {
        checkUploadCallBack.uploadFileCallBack.popup.dismiss();
    }
                
}
