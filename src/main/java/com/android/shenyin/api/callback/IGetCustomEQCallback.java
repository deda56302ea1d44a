/*
 * Receives the list of custom EQ values read from the device.
 */
package com.android.shenyin.api.callback;

import java.util.List;

public interface IGetCustomEQCallback {

    void onCallBack(List<Integer> value);
}
