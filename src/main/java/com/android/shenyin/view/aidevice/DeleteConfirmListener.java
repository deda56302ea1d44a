/*
 * Bridges the delete-confirmation dialog to the activity: a positive answer deletes the record at
 * the long-pressed row's stored position.
 */
package com.android.shenyin.view.aidevice;

import app.popup.PermissionDialog;

public class DeleteConfirmListener implements PermissionDialog.ResultCallback {
    public final ItemMenuActions owner;

    public DeleteConfirmListener(ItemMenuActions owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(boolean callback) {
        if (callback) {
            owner.owner.activity.deleteRecord(owner.position);
        }
    }
}
