/*
 * Stands in for a callback type of the doubao agent SDK (com.doubaosdk, closed and not served):
 * the app's side of the BLE handshake channel. The SDK hands its receiver over with
 * setReceivedCallBack and writes its frames through toSend.
 */
package com.doubaosdk.doubaoagentsdk.callback;

public interface BtMsgCallback {
    void setReceivedCallBack(IBtReceiverCallback callBack);

    void toSend(byte[] data);
}
