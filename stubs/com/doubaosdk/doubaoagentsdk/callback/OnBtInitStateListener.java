/*
 * Stands in for a callback type of the doubao agent SDK (com.doubaosdk, closed and not served):
 * the outcome of the handshake with the earbuds.
 */
package com.doubaosdk.doubaoagentsdk.callback;

public interface OnBtInitStateListener {
    void onSuccess();

    void onFail();
}
