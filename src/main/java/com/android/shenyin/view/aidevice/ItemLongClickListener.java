/*
 * Handles a long press on a history row by opening a tool popup anchored at the row's on-screen
 * position, with its actions bound to that row's record and index.
 */
package com.android.shenyin.view.aidevice;

import android.view.View;
import android.widget.AdapterView;

import app.popup.HistoryToolPopup;

import com.android.shenyin.http.entity.VocieRecordList;

public class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
    public final ServiceHistoricalRecordsActivity activity;

    public ItemLongClickListener(ServiceHistoricalRecordsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        int[] location = new int[2];
        VocieRecordList.ListBean data = activity.records.get(position);
        view.getLocationOnScreen(location);
        new HistoryToolPopup(activity, view, location).setListener(new ItemMenuActions(this, data, position));
        // Returning true consumes the long press, so the list does not also run its item-click
        // handler for this touch.
        return true;
    }
}
