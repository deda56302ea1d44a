/*
 * Stands in for a callback type of the doubao agent SDK (com.doubaosdk, closed and not served).
 * The app only names it (setAudioSaveCallback takes one and ignores it).
 */
package com.doubaosdk.doubaoagentsdk.callback;

public interface IFileSaveCallback {
}
