/*
 * Stands in for a callback type of the doubao agent SDK (com.doubaosdk, closed and not served):
 * the state of the device's link to the cloud.
 */
package com.doubaosdk.doubaoagentsdk.callback;

public interface IConnectCallback {
    void onIotConnected();

    void onAuthentication();

    void onIotDisconnected();

    void onIotConnectFailure(String errorMsg, int errorCode);
}
