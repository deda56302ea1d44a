/*
 * Stands in for a callback type of the doubao agent SDK (com.doubaosdk, closed and not served).
 */
package com.doubaosdk.doubaoagentsdk.callback;

public interface OnLogPrintListener {
    void onLogPrint(String tag, String content);
}
