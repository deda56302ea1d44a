/*
 * Handles the rename popup's submit. It writes the new name onto the shared record object, then
 * PUTs the whole record as JSON to the record URL ending in its id.
 */
package com.android.shenyin.view.aidevice;

import app.popup.EditPopup;
import app.util2.JsonUtils;

import com.android.shenyin.http.HttpConfig;
import com.android.shenyin.http.OkHttpManager;

public class RenameActions implements EditPopup.EditListener {
    public final ItemMenuActions owner;

    public RenameActions(ItemMenuActions owner) {
        this.owner = owner;
    }

    @Override
    public void onSubmit(String newName) {
        // RenameRequestCallback dismisses this loading indicator on either outcome.
        owner.owner.activity.showLoading("修改中");
        owner.bean.setName(newName);
        OkHttpManager.getInstance().putRequest(HttpConfig.url_get_record + owner.bean.getId(), JsonUtils.toJson(owner.bean),
                new RenameRequestCallback(this));
    }

    @Override
    public void onCancel() {

    }
}
