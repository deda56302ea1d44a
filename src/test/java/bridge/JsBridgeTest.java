/*
 * Drives a BridgePage inside a freshly built StarburstBaseWebViewActivity and checks the bridge's
 * own methods through the responses and events the page receives. Responses are matched by
 * callbackId and events by name. Clearing page.received before a step means later waits and
 * message counts see only what that step produced. Most methods first need page.open, which makes
 * page-1 the active page; until then a call is refused with code -1 and "pageId not active".
 */
package bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;

import com.pellanex.sdk.webview.StarburstBaseWebViewActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

/**
 * A page in StarburstBaseWebViewActivity calling the bridge's own methods: page and events, back,
 * audio, permissions, TTS stop and the session history.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JsBridgeTest {
    private Application app;
    private BridgePage page;

    @Before
    public void open() {
        app = RuntimeEnvironment.getApplication();
        // Building the page sets up a new activity for each test, so no page is active and no
        // cached event state carries over between tests.
        page = new BridgePage(app);
    }

    @Test
    public void pageInitSubscribeAndDestroy() throws Exception {
        // The activity loads the URL passed in its intent extra as soon as setup completes.
        assertEquals(BridgePage.URL, page.web.getLastLoadedUrl());
        // Before any page is active, a page's calls are refused.
        JSONObject refused = page.call("translate.getHistory", "{}");
        assertEquals(-1, refused.getInt("code"));
        assertEquals("pageId not active", refused.getString("message"));

        // Subscribing to device.connectionState lets page-1 receive the event sent just below.
        page.open("device.connectionState");
        JsBridgeController bridge = page.activity.getBridgeController();
        // The map becomes the event's data, so the page reads back {"connected":true}.
        bridge.sendEvent("device.connectionState", Collections.singletonMap("connected", true));
        assertTrue(page.event("device.connectionState").getBoolean("connected"));

        // A page that becomes active gets the state cached so far; a null state clears it.
        page.received.clear();
        // page-2 sends its own init, becomes active and has the cached connected state replayed to
        // it without any new sendEvent.
        page.call("page-2", "bridge.page.init", "{\"pageId\":\"page-2\"}");
        assertTrue(page.event("device.connectionState").getBoolean("connected"));
        page.received.clear();
        // A null state reaches the page as an event without data, so optJSONObject returns null.
        bridge.sendEvent("device.connectionState", null);
        assertNull(page.event("device.connectionState"));
        page.received.clear();
        page.call("page-3", "bridge.page.init", "{\"pageId\":\"page-3\"}");
        // With the cache cleared, page-3's init yields only its own response and no replayed
        // event: one message.
        assertEquals(1, page.received.size());

        // Once destroyed, page-3 is no longer active, so its next call is refused like a call made
        // before any init.
        page.call("page-3", "bridge.page.destroy", "{\"pageId\":\"page-3\"}");
        assertEquals("pageId not active", page.call("page-3", "translate.getHistory", "{}").getString("message"));
    }

    @Test
    public void unknownMethodGetsTheErrorAndMalformedMessagesAreDropped() throws Exception {
        JSONObject reply = page.call("device.getState", "{}");
        assertEquals(-1, reply.getInt("code"));
        // This call is made without page.open, yet the unknown method is reported before any
        // active-page refusal.
        assertEquals("no handler for method: device.getState", reply.getString("message"));

        page.received.clear();
        // Truncated JSON and a JSON array that is not an object each produce no response at all;
        // pumping the looper confirms nothing reaches the page.
        page.bridge.postMessage("{\"type\":\"request\",\"method\":");
        page.bridge.postMessage("[1,2]");
        page.pump();
        assertTrue(page.received.isEmpty());
    }

    @Test
    public void backPressGoesToThePageOncePrevented() {
        page.open();
        // Until preventClose is called, a back press is not handed to the page.
        page.ok("bridge.back.preventClose", "{}");
        page.pump();
        // After preventClose the back press becomes a back.pressed event, and the activity stays
        // open.
        page.activity.onBackPressed();
        page.event("back.pressed");
        assertFalse(page.activity.isFinishing());
    }

    @Test
    public void audioPlaysAFileAndStops() throws Exception {
        page.open();
        // audio.play without audioPath is refused before any player is created.
        assertEquals("path required", page.call("audio.play", "{}").getString("message"));
        File file = File.createTempFile("note", ".wav");
        Files.write(file.toPath(), new byte[44]);
        // Robolectric's MediaPlayer only prepares data sources it has media info for; this
        // registers the temp file with a duration of 1000 ms and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        page.ok("audio.play", "{\"audioPath\":\"" + file.getPath() + "\",\"format\":\"wav\"}");
        page.ok("audio.stop", "{}");
        // tts.stop succeeds even though nothing has been spoken.
        page.ok("tts.stop", "{}");
    }

    @Test
    public void permissionCheckAndRequest() throws Exception {
        page.open();
        assertFalse(page.ok("permission.check", "{\"permission\":\"record_audio\"}").getBoolean("granted"));

        // post is used instead of ok because the response only arrives after the permission result
        // below; the page's lowercase names map to Manifest permissions, so index 1 is CAMERA.
        String callbackId = page.post("page-1", "permission.request", "{\"permissions\":[\"record_audio\",\"camera\"]}");
        page.pump();
        assertEquals(Manifest.permission.CAMERA, shadowOf(page.activity).getLastRequestedPermission().requestedPermissions[1]);
        // The user allows the microphone and refuses the camera.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Delivering the result with the activity's request code lets the bridge answer the
        // pending callbackId.
        page.activity.onRequestPermissionsResult(StarburstBaseWebViewActivity.REQUEST_PERMISSIONS,
                new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        JSONObject data = page.response(callbackId).getJSONObject("data");
        // Results are reported back under the page's own names, split into granted and denied.
        assertEquals("[\"record_audio\"]", data.getJSONArray("granted").toString());
        assertEquals("[\"camera\"]", data.getJSONArray("denied").toString());
        assertTrue(page.ok("permission.check", "{\"permission\":\"record_audio\"}").getBoolean("granted"));
    }

    @Test
    public void sessionHistoryIsSavedListedPagedAndDeleted() throws Exception {
        page.open();
        // Saves that share requestId r1, with definiteIndex 0 and 1, form one session of two
        // messages; the r2 save starts a second session of type live_record.
        page.ok("translate.saveResult", "{\"requestId\":\"r1\",\"definiteIndex\":0,\"asrText\":\"你好\","
                + "\"translatedText\":\"hello\",\"fromLanguage\":\"zh-CN\",\"toLanguage\":\"en-US\",\"type\":\"face_to_face\",\"title\":\"t1\"}");
        page.ok("translate.saveResult", "{\"requestId\":\"r1\",\"definiteIndex\":1,\"asrText\":\"再见\",\"translatedText\":\"bye\"}");
        page.ok("translate.saveResult", "{\"requestId\":\"r2\",\"asrText\":\"会议\",\"type\":\"live_record\"}");
        page.ok("translate.updateSessionSummary", "{\"requestId\":\"r1\",\"summary\":\"greetings\"}");
        page.ok("translate.updateSessionMeta", "{\"requestId\":\"r1\",\"title\":\"t2\"}");

        // Filtering by face_to_face leaves only r1. Its title is t2 from updateSessionMeta, total
        // counts both messages, and the list entry carries no messages.
        JSONObject list = page.ok("translate.getHistory", "{\"type\":\"face_to_face\"}");
        assertEquals(1, list.getJSONArray("list").length());
        JSONObject listed = list.getJSONArray("list").getJSONObject(0);
        assertEquals("t2", listed.getString("title"));
        assertEquals(2, listed.getInt("total"));
        assertFalse(listed.has("messages"));

        // With limit 1 and offset 1 only the second message is returned; hasMore is false because
        // 1 + 1 reaches the total of 2.
        JSONObject detail = page.ok("translate.getSessionDetail", "{\"requestId\":\"r1\",\"limit\":1,\"offset\":1}");
        assertFalse(detail.getBoolean("hasMore"));
        JSONObject session = detail.getJSONObject("session");
        assertEquals("greetings", session.getString("summary"));
        // The session's language is the fromLanguage given in r1's first save.
        assertEquals("zh-CN", session.getString("language"));
        assertEquals("bye", session.getJSONArray("messages").getJSONObject(0).getString("fallbackText"));

        page.ok("translate.deleteSession", "{\"requestId\":\"r1\"}");
        // A deleted session's detail is answered with code 404.
        assertEquals(404, page.call("translate.getSessionDetail", "{\"requestId\":\"r1\"}").getInt("code"));
        page.ok("translate.clearHistory", "{}");
        // clearHistory also removes r2, so the unfiltered list is empty.
        assertEquals(0, page.ok("translate.getHistory", "{}").getJSONArray("list").length());
    }
}
