/*
 * Redraws the history list on the UI thread so the renamed row shows its new name.
 */
package com.android.shenyin.view.aidevice;

public class RenameRefreshTask implements Runnable {
    public final RenameRequestCallback owner;

    public RenameRefreshTask(RenameRequestCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.owner.owner.owner.activity.adapter.notifyDataSetChanged();
    }
}
