/*
 * Carries out the long-press menu actions for one history record. It uses the record and position
 * captured at press time and reaches the activity's list, adapter and views through the
 * LongPressListener. Delete and rename each open a dialog whose callback, DeleteConfirmCallback or
 * RenameCallback, makes the change.
 */
package com.android.shenyin.view.aidevice;

import android.content.Intent;
import android.view.View;

import com.android.shenyin.R;
import com.android.shenyin.entity.SyRecordBean;

import app.popup.EditPopup;
import app.popup.HistoryToolPopup;
import app.popup.PermissionDialog;

public class MenuActionCallback implements HistoryToolPopup.OnToolActionListener {
    public final LongPressListener longPressListener;
    public final SyRecordBean bean;
    public final int position;

    public MenuActionCallback(LongPressListener longPressListener, SyRecordBean bean, int position) {
        this.longPressListener = longPressListener;
        this.bean = bean;
        this.position = position;
    }

    @Override
    public void onDelete() {
        // Nothing is removed here; deletion happens only after the user confirms in the dialog.
        new PermissionDialog(
                longPressListener.activity.getString(R.string.view_tv_his_5),
                longPressListener.activity.getString(R.string.view_tv_his_6),
                new DeleteConfirmCallback(this))
                .show(longPressListener.activity.getSupportFragmentManager(), "delect");
    }

    @Override
    public void onShare() {
        Intent intent = new Intent(longPressListener.activity.activityContext, ShareActivity.class);
        // Share type 0 with the localData extra sends one record, unlike the type 2 list export
        // from multi-select mode.
        intent.putExtra("type", 0);
        intent.putExtra("localData", bean);
        longPressListener.activity.startActivity(intent);
    }

    @Override
    public void onMore() {
        // 切换到更多选择模式
        for (int i = 0; i < longPressListener.activity.records.size(); i++) {
            longPressListener.activity.selectedMap.put(i, false);
        }
        longPressListener.activity.adapter.setSelectedMap(longPressListener.activity.selectedMap);
        longPressListener.activity.adapter.setSelectionMode(true);
        longPressListener.activity.binding.layoutHead.setVisibility(View.GONE);
        longPressListener.activity.binding.layoutMoreHead.setVisibility(View.VISIBLE);
        longPressListener.activity.binding.layoutTip.setVisibility(View.GONE);
        longPressListener.activity.binding.layoutTool.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRename() {
        // The edit popup is pre-filled with the record's current title.
        new EditPopup(longPressListener.activity, longPressListener.activity.baseBinding.headerLayout
                ,longPressListener.activity.getString(R.string.view_tv_his_4),
                bean.getTitle())
                .setListener(new RenameCallback(this));
    }
}
