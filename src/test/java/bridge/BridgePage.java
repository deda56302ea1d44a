package bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import com.pellanex.sdk.webview.StarburstBaseWebViewActivity;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import util.AppStorageManager;

/**
 * The page's side of the bridge in StarburstBaseWebViewActivity: each call is the JSON the page
 * passes to postMessage, each answer the message its window.__bridge._handleMessage is given (read
 * back from the script the WebView is asked to evaluate).
 */
class BridgePage {
    static final String URL = "https://page.example/bridge.html";

    final StarburstBaseWebViewActivity activity;
    final ShadowWebView web;
    final JsBridgeNative bridge;
    /** Everything the page received, in order. */
    final List<JSONObject> received = new ArrayList<>();
    private String lastScript;
    private int callbackIds;

    BridgePage(Context app) {
        AppStorageManager.init(app);
        Intent intent = new Intent(app, StarburstBaseWebViewActivity.class)
                .putExtra(StarburstBaseWebViewActivity.EXTRA_URL, URL);
        activity = Robolectric.buildActivity(StarburstBaseWebViewActivity.class, intent).setup().get();
        web = shadowOf(activity.getWebView());
        bridge = (JsBridgeNative) web.getJavascriptInterface(BridgeInstaller.JS_INTERFACE_NAME);
    }

    /** Runs the main thread's tasks, reading back each script evaluated on the WebView. */
    void pump() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        while (true) {
            long next = looper.getNextScheduledTaskTime().toMillis();
            if (next == 0 || next > SystemClock.uptimeMillis()) {
                break;
            }
            looper.runOneTask();
            String script = web.getLastEvaluatedJavascript();
            if (script != null && script != lastScript) {
                lastScript = script;
                received.add(toMessage(script));
            }
        }
    }

    /** The JSON inside window.__bridge._handleMessage('...'), unescaped as JavaScript would. */
    static JSONObject toMessage(String script) {
        String prefix = "javascript:window.__bridge && window.__bridge._handleMessage('";
        assertTrue(script, script.startsWith(prefix) && script.endsWith("');"));
        String literal = script.substring(prefix.length(), script.length() - 3);
        StringBuilder json = new StringBuilder();
        for (int i = 0; i < literal.length(); i++) {
            char c = literal.charAt(i);
            json.append(c == '\\' ? literal.charAt(++i) : c);
        }
        try {
            return new JSONObject(json.toString());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Posts a request from pageId and returns its callbackId. */
    String post(String pageId, String method, String params) {
        String callbackId = "cb" + (++callbackIds);
        bridge.postMessage("{\"type\":\"request\",\"version\":\"1.0\",\"callbackId\":\"" + callbackId
                + "\",\"method\":\"" + method + "\",\"params\":" + params
                + ",\"source\":{\"pageId\":\"" + pageId + "\"}}");
        return callbackId;
    }

    /** Sends a request from pageId and waits for its response. */
    JSONObject call(String pageId, String method, String params) {
        return response(post(pageId, method, params));
    }

    JSONObject call(String method, String params) {
        return call("page-1", method, params);
    }

    /** A call that must succeed; returns its data (null when it has none). */
    JSONObject ok(String method, String params) {
        JSONObject response = call(method, params);
        assertEquals(response.toString(), 0, response.optInt("code", -99));
        return response.optJSONObject("data");
    }

    JSONObject response(String callbackId) {
        return await(m -> "response".equals(m.optString("type")) && callbackId.equals(m.optString("callbackId")));
    }

    /** Makes page-1 the active page, subscribed to the events. */
    void open(String... events) {
        ok("bridge.page.init", "{\"pageId\":\"page-1\"}");
        ok("bridge.event.subscribe", "{\"events\":" + new org.json.JSONArray(java.util.Arrays.asList(events)) + "}");
    }

    interface Match {
        boolean test(JSONObject message) throws Exception;
    }

    /** Waits up to 10 s for a message the page received. */
    JSONObject await(Match match) {
        JSONObject[] found = new JSONObject[1];
        until(() -> {
            for (JSONObject m : received) {
                try {
                    if (match.test(m)) {
                        found[0] = m;
                        return true;
                    }
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }
            return false;
        });
        return found[0];
    }

    /** Runs the main thread until done holds, up to 10 s. */
    void until(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            pump();
            if (done.getAsBoolean()) {
                return;
            }
            assertTrue("timed out, received " + received, System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for an event; returns its data. */
    JSONObject event(String event, Match match) {
        return await(m -> "event".equals(m.optString("type")) && event.equals(m.optString("event"))
                && match.test(m.optJSONObject("data"))).optJSONObject("data");
    }

    JSONObject event(String event) {
        return event(event, d -> true);
    }
}
