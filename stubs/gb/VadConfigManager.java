/*
 * Stands in for the result callback of the vendor's BLE firmware-update SDK (see OTAManager).
 */
package gb;

import kb.ApiError;

public interface VadConfigManager<T> {
    void onSuccess(T result);

    void onError(ApiError error);
}
