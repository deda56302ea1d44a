/*
 * Receives device key events; codes 1 to 6 pair start and stop for chat, record and call record.
 */
package com.android.sy.ai.sdk.callback;

public interface IOnDeviceKeyListener {

    int EVENT_AICHATE_START = 1;
    int EVENT_AICHATE_STOP = 2;
    int EVENT_AIRECORD_START = 3;
    int EVENT_AIRECORD_STOP = 4;
    int EVENT_AICALLRECORD_START = 5;
    int EVENT_AICALLRECORD_STOP = 6;



    void onKeyEvent(int eventCode);
}
