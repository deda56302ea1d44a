/*
 * Lets the page check or request permissions through a host PermissionChecker. "permission.check"
 * answers at once with a granted flag for one permission name. "permission.request" passes a
 * string array to the host and answers later, when the host reports a map of results; that map is
 * split into granted and denied lists.
 */
package app.bridge.handler;

import android.text.TextUtils;

import bridge.BridgeMethodHandler;
import bridge.ResponseCallback;
import host.PermissionChecker;
import app.bridge.model.MethodCall;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PermissionBridgeHandler implements BridgeMethodHandler {
    public final PermissionChecker permissionHost;

    public PermissionBridgeHandler(PermissionChecker permissionHost) {
        this.permissionHost = permissionHost;
    }

    @Override
    public boolean supports(String method) {
        return "permission.request".equals(method) || "permission.check".equals(method);
    }

    @Override
    public void handle(MethodCall call, ResponseCallback callback) {
        String method = call.getMethod();
        // The host is checked before the method is dispatched, so without a host even an unknown
        // method gets "permission host unavailable".
        if (permissionHost == null) {
            callback.onError(-1, "permission host unavailable");
            return;
        }
        if ("permission.request".equals(method)) {
            requestPermissions(call, callback);
        } else if ("permission.check".equals(method)) {
            checkPermission(call, callback);
        } else {
            callback.onError(-1, "unknown method: " + method);
        }
    }

    public final void requestPermissions(MethodCall call, final ResponseCallback callback) {
        List<String> permissions = toStringList(call.getParams());
        // Null means the params held no usable list; an empty list, such as [] or a list of only
        // nulls, is rejected in the same way.
        if (permissions == null || permissions.isEmpty()) {
            callback.onError(-1, "params.permissions required (string array)");
            return;
        }
        String[] arr = permissions.toArray(new String[0]);
        // The callback is answered only from the host's results lambda, so this method returns
        // before any response is sent.
        permissionHost.requestPermissions(arr, results -> respondPermissionResults(callback, results));
    }

    public final void checkPermission(MethodCall call, ResponseCallback callback) {
        String permission = optString(call.getParams(), "permission", null);
        if (TextUtils.isEmpty(permission)) {
            callback.onError(-1, "params.permission required");
            return;
        }
        boolean granted = permissionHost.hasPermission(permission);
        HashMap<String, Object> data = new HashMap<>();
        data.put("granted", granted);
        data.put("permission", permission);
        callback.onSuccess(data);
    }

    /**
     * results maps each requested name to its outcome; the response keeps the raw map under
     * "result" and adds two lists of names. For example, {A: true, B: false} gives granted ["A"]
     * and denied ["B"].
     */
    public static void respondPermissionResults(ResponseCallback callback, Map<String, Boolean> results) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("result", results);
        ArrayList<String> granted = new ArrayList<>();
        ArrayList<String> denied = new ArrayList<>();
        for (Map.Entry<String, Boolean> e : results.entrySet()) {
            // Boolean.TRUE.equals counts a null value as denied instead of failing when it is
            // unboxed.
            if (Boolean.TRUE.equals(e.getValue())) {
                granted.add(e.getKey());
            } else {
                denied.add(e.getKey());
            }
        }
        data.put("granted", granted);
        data.put("denied", denied);
        callback.onSuccess(data);
    }

    // Accepts either a plain list or an object with a "permissions" list
    @SuppressWarnings("unchecked")
    public static List<String> toStringList(Object param) {
        // In both forms, null items are dropped and the rest are turned into strings; params of
        // any other shape, or a map whose "permissions" value is not a list, give null.
        if (param instanceof List) {
            List<Object> items = (List<Object>) param;
            ArrayList<String> out = new ArrayList<>();
            for (Object o : items) {
                if (o != null) {
                    out.add(o.toString());
                }
            }
            return out;
        }
        if (param instanceof Map) {
            Object value = ((Map<String, Object>) param).get("permissions");
            if (value instanceof List) {
                List<Object> items = (List<Object>) value;
                ArrayList<String> out = new ArrayList<>();
                for (Object o : items) {
                    if (o != null) {
                        out.add(o.toString());
                    }
                }
                return out;
            }
        }
        return null;
    }

    /**
     * Returns def for params that are not a map, for missing keys and for null values; any other
     * value is turned into a string.
     */
    @SuppressWarnings("unchecked")
    public static String optString(Object param, String key, String def) {
        if (param instanceof Map) {
            Object value = ((Map<String, Object>) param).get(key);
            return value == null ? def : value.toString();
        }
        return def;
    }
}
