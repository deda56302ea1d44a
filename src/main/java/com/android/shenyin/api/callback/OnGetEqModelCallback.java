/*
 * Receives the device's current EQ mode as an integer index.
 */
package com.android.shenyin.api.callback;

public interface OnGetEqModelCallback {

    void onEQModel(int eqModel);

}
