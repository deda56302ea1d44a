/*
 * Fourth step of a recording upload: receives the server's file record after the upload check and
 * builds the voice-record entry from the activity's record. It then hands that entry, with the
 * progress popup, to RecordDetailActivity.createVoiceRecord. On failure it dismisses the popup on
 * the UI thread and shows the message.
 */
package com.android.shenyin.view.aidevice;

import com.android.shenyin.http.BaseCallBack;
import com.android.shenyin.http.entity.FileUploadResult;
import com.android.shenyin.http.entity.ServiceRecord;

import okhttp3.Response;

public class SaveRecordCallBack extends BaseCallBack<FileUploadResult> {

    /**
     * Link back up the chain; SaveRecordFailDismiss follows it to reach the popup.
     */
    final CheckUploadCallBack checkUploadCallBack;

    public SaveRecordCallBack(CheckUploadCallBack checkUploadCallBack) {
        this.checkUploadCallBack = checkUploadCallBack;
    }

    @Override
    public void onSuccess(FileUploadResult fileUploadResult) {
        String fileId = fileUploadResult.getId();
        ServiceRecord.ListBean listBean = new ServiceRecord.ListBean();
        // The record type indexes recordTypeKeys, so it must be 0 to 2; for example, type 2 is
        // sent as "phone".
        listBean.setType(checkUploadCallBack.uploadFileCallBack.dialogListener.recordActivity.
                getRecordTypeKeys()[checkUploadCallBack.uploadFileCallBack.dialogListener.recordActivity.
                getRecord().getType()]);
        listBean.setDuration(checkUploadCallBack.uploadFileCallBack.dialogListener.recordActivity.getRecord().getTime());
        listBean.setName(checkUploadCallBack.uploadFileCallBack.dialogListener.recordActivity.getRecord().getTitle());
        listBean.setFileId(fileId);
        // Fields come from the in-memory record, so a title renamed or a summary made on this
        // screen is sent even before onDestroy saves it.
        listBean.setSummary(checkUploadCallBack.uploadFileCallBack.dialogListener.recordActivity.getRecord().getSummery());
        // The popup is passed on so the last two requests can dismiss it.
        checkUploadCallBack.uploadFileCallBack.dialogListener.recordActivity.createVoiceRecord(listBean, checkUploadCallBack.uploadFileCallBack.popup);
    }

    @Override
    public void onFailure(String msg) {
        checkUploadCallBack.uploadFileCallBack.dialogListener.recordActivity.runOnUiThread(new SaveRecordFailDismiss(this));
        checkUploadCallBack.uploadFileCallBack.dialogListener.recordActivity.showSaveRecordError(msg);
    }

    @Override
    public void onResponse(Response response) {

    }

}
