/*
 * Applies a new title from the rename popup to the captured record, saves it to storage and writes
 * it back at its list position so the adapter shows the change.
 */
package com.android.shenyin.view.aidevice;

import app.popup.EditPopup;
import util.AppStorageManager;

public class RenameCallback implements EditPopup.EditListener {
    public final MenuActionCallback menuActionCallback;

    public RenameCallback(MenuActionCallback menuActionCallback) {
        this.menuActionCallback = menuActionCallback;
    }

    /**
     * Cancelling leaves the record unchanged.
     */
    @Override
    public void onCancel() {
    }

    @Override
    public void onSubmit(String title) {
        menuActionCallback.bean.setTitle(title);
        AppStorageManager.getInstance().updateRecord(menuActionCallback.bean);
        menuActionCallback.longPressListener.activity.records.set(menuActionCallback.position, menuActionCallback.bean);
        menuActionCallback.longPressListener.activity.adapter.setRecords(menuActionCallback.longPressListener.activity.records);
    }
}
