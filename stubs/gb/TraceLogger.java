/*
 * Stands in for the upgrade callback of the vendor's BLE firmware-update SDK (see OTAManager):
 * start, progress (percent), the end (success, cancel or error) and a request to reconnect.
 */
package gb;

import kb.ApiError;

public interface TraceLogger {
    void onStartOTA();

    void onNeedReconnect(String msg, boolean isFinish);

    void onProgress(int type, float progress);

    void onOtaSuccess();

    void onCancelOTA();

    void onError(ApiError error);
}
