/*
 * Runnable that closes the upload progress popup after the save-record request fails, reaching it
 * through the callback chain; it is posted to the UI thread.
 */
package com.android.shenyin.view.aidevice;

public class SaveRecordFailDismiss implements Runnable {

    private final SaveRecordCallBack saveRecordCallBack;

    public SaveRecordFailDismiss(SaveRecordCallBack saveRecordCallBack) {
        this.saveRecordCallBack = saveRecordCallBack;
    }

    @Override
    public void run() {
        saveRecordCallBack.checkUploadCallBack.uploadFileCallBack.popup.dismiss();
    }
}
