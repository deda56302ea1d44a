/*
 * Handles the keep-alive alarm broadcast: when the action equals ALARM_ACTION it calls
 * startKeepAlive again, which also schedules the next alarm.
 */
package com.garnevo.sdk.core.keepalive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmReceiver extends BroadcastReceiver {
    public static final String ALARM_ACTION = "com.common.keepalive.ALARM_TRIGGER";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ALARM_ACTION.equals(intent.getAction())) {
            KeepAliveManager.getInstance().startKeepAlive(context);
        }
    }
}
