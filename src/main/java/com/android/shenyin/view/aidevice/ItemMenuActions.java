/*
 * Carries out the long-press popup's actions for one record, using the record and row index
 * captured at the press. Rename opens an edit popup whose submission is sent to the server. Share
 * opens the share screen with this record. Delete asks for confirmation before the activity
 * deletes the row. More switches the list into multi-select mode.
 */
package com.android.shenyin.view.aidevice;

import android.content.Intent;
import android.view.View;

import app.popup.EditPopup;
import app.popup.HistoryToolPopup;
import app.popup.PermissionDialog;

import com.android.shenyin.R;
import com.android.shenyin.http.entity.VocieRecordList;

public class ItemMenuActions implements HistoryToolPopup.OnToolActionListener {
    public final ItemLongClickListener owner;
    public final VocieRecordList.ListBean bean;
    public final int position;

    public ItemMenuActions(ItemLongClickListener owner, VocieRecordList.ListBean bean, int position) {
        this.owner = owner;
        this.bean = bean;
        this.position = position;
    }

    @Override
    public void onRename() {
        new EditPopup(owner.activity, ServiceHistoricalRecordsActivity.getBaseBinding(owner.activity).headerLayout, owner.activity.getString(R.string.view_tv_record_service_6), bean.getName()).setListener(new RenameActions(this));
    }

    @Override
    public void onShare() {
        Intent intent = new Intent(ServiceHistoricalRecordsActivity.getActivityContext(owner.activity), ShareActivity.class);
        // Type 1 is sent with the single serviceData extra, unlike the activity's export, which
        // uses type 3 with a list.
        intent.putExtra("type", 1);
        intent.putExtra("serviceData", bean);
        owner.activity.startActivity(intent);
    }

    @Override
    public void onDelete() {
        // The answer reaches DeleteConfirmListener, which deletes by the stored position, not by
        // the record.
        new PermissionDialog(owner.activity.getString(R.string.view_tv_record_service_4), owner.activity.getString(R.string.view_tv_record_service_5), new DeleteConfirmListener(this)).show(owner.activity.getSupportFragmentManager(), "delect");
    }

    @Override
    public void onMore() {
        // Seeds a false flag for each row, so the tap toggle and the batch delete find an entry at
        // every index.
        for (int i = 0; i < owner.activity.records.size(); i++) {
            owner.activity.selectedMap.put(i, false);
        }
        owner.activity.adapter.setSelectedMap(owner.activity.selectedMap);
        owner.activity.adapter.setSelectionMode(true);
        // deleteSelectedRecords increments before use, so -1 makes the next batch start at row 0.
        owner.activity.deleteIndex = -1;
        owner.activity.recordsBinding.layoutHead.setVisibility(View.GONE);
        owner.activity.recordsBinding.layoutMoreHead.setVisibility(View.VISIBLE);
        owner.activity.recordsBinding.layoutTip.setVisibility(View.GONE);
        owner.activity.recordsBinding.layoutTool.setVisibility(View.VISIBLE);
    }
}
