/*
 * Finishes a rename request. Either outcome hides the loading indicator and shows a toast: a fixed
 * message on success, the error text on failure. Only success refreshes the list.
 */
package com.android.shenyin.view.aidevice;

import com.android.shenyin.R;
import com.android.shenyin.http.BaseCallBack;

import okhttp3.Response;

public class RenameRequestCallback extends BaseCallBack<String> {
    public final RenameActions owner;

    public RenameRequestCallback(RenameActions owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(String data) {
        owner.owner.owner.activity.dismissLoading();
        ServiceHistoricalRecordsActivity.toast(owner.owner.owner.activity, owner.owner.owner.activity.getString(R.string.view_tv_record_service_7));
        // runOnUiThread runs the task at once if already on the main thread, otherwise it queues
        // it there.
        owner.owner.owner.activity.runOnUiThread(new RenameRefreshTask(this));
    }

    @Override
    public void onFailure(String error) {
        owner.owner.owner.activity.dismissLoading();
        ServiceHistoricalRecordsActivity.toast(owner.owner.owner.activity, error);
    }

    @Override
    public void onResponse(Response response) {

    }
}
