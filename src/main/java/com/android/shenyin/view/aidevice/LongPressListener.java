/*
 * Opens the history tool popup at the long-pressed row's screen position and hands it a
 * MenuActionCallback bound to that row's record and position.
 */
package com.android.shenyin.view.aidevice;

import android.view.View;
import android.widget.AdapterView;

import com.android.shenyin.entity.SyRecordBean;

import app.popup.HistoryToolPopup;

public class LongPressListener implements AdapterView.OnItemLongClickListener {
    public final HistoricalRecordsActivity activity;

    public LongPressListener(HistoricalRecordsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        int[] location = new int[2];
        SyRecordBean bean = activity.records.get(position);

        view.getLocationOnScreen(location);

        new HistoryToolPopup(activity, view, location)
                .setListener(new MenuActionCallback(this, bean, position));

        // Returning true consumes the long press, so the item click handler does not also run for
        // this press.
        return true;
    }
}
