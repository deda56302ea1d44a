package host;

import java.util.Map;

/**
 * Runtime permissions for the page, by the names the page uses (e.g. "record_audio").
 */
public interface PermissionChecker {

    boolean hasPermission(String permission);

    /**
     * Answers once with every asked name mapped to whether it is granted.
     */
    void requestPermissions(String[] permissions, Callback callback);

    interface Callback {
        void onResult(Map<String, Boolean> results);
    }
}
