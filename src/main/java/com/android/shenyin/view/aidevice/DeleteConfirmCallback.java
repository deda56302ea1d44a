/*
 * Handles the answer to the delete confirmation dialog from the long-press menu. It uses the
 * record and list position that MenuActionCallback captured when the item was pressed.
 */
package com.android.shenyin.view.aidevice;

import app.popup.PermissionDialog;
import util.AppStorageManager;

public class DeleteConfirmCallback implements PermissionDialog.ResultCallback {
    public final MenuActionCallback menuActionCallback;

    public DeleteConfirmCallback(MenuActionCallback menuActionCallback) {
        this.menuActionCallback = menuActionCallback;
    }

    @Override
    public void onResult(boolean result) {
        // A declined dialog leaves storage and the list untouched.
        if (result) {
            AppStorageManager.getInstance().removeRecord(menuActionCallback.bean);
            menuActionCallback.longPressListener.activity.records.remove(menuActionCallback.position);
            menuActionCallback.longPressListener.activity.adapter.setRecords(menuActionCallback.longPressListener.activity.records);
        }
    }
}
