/*
 * Runs the bridge's speech methods from a page against an authenticated device, with every network
 * call answered by the services StandIns.start() brings up. setUp follows a fixed order: services,
 * then the product record, SDK init, microphone permission, the activity, and last device
 * registration and connection. A test's connection is complete only after onAuthentication fires.
 * Each test subscribes to its events, triggers the speech method, waits for the matching event,
 * and then checks what was stored through the history and detail methods. The phone microphone's
 * input comes from a static ShadowAudioRecord source that each test sets and tearDown clears.
 */
package bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import com.pellanex.sdk.api.IConnectionCallback;
import com.pellanex.sdk.core.auth.AuthInfoManager;
import com.pellanex.sdk.core.auth.api.IDeviceRegisterCallback;
import com.pellanex.sdk.core.device.bt.BluetoothDeviceBean;
import com.pellanex.sdk.core.device.bt.BluetoothDeviceType;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import logging.StarBurstSdk;
import standin.StandIns;
import standin.speech.DeviceAuth;

/**
 * A page calling the bridge's speech methods (live and text translation, voice chat, text summary
 * tasks) on an authenticated device, against the speech stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SpeechBridgeTest {
    /**
     * The key and secret must match between DeviceAuth.addProduct and the AuthInfoManager register
     * and connect calls, or registration fails.
     */
    private static final String PRODUCT_KEY = "pk-bridge";
    private static final String PRODUCT_SECRET = "product-secret-bridge";

    private BridgePage page;

    @Before
    public void setUp() {
        // The services must be running and the product known before the SDK initialises and the
        // device registers.
        StandIns.start();
        DeviceAuth.addProduct(PRODUCT_KEY, PRODUCT_SECRET);
        Application app = RuntimeEnvironment.getApplication();
        StarBurstSdk.getInstance().init(app, false, null);
        // Granted before any page call, so the recording methods can open the phone microphone.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        page = new BridgePage(app);
        connect("earbud-bridge");
    }

    @After
    public void tearDown() {
        // The audio source is static, so clearing it stops one test's microphone from feeding the
        // next test's recordings.
        ShadowAudioRecord.clearSource();
    }

    /** The earbuds' device is registered and connected, as the app does once they are bound. */
    private void connect(String deviceName) {
        // The callbacks may fire off the test thread, so results pass through atomics that the
        // until loop polls.
        AtomicReference<String> secret = new AtomicReference<>();
        AuthInfoManager.register(PRODUCT_KEY, deviceName, PRODUCT_SECRET, new IDeviceRegisterCallback() {
            @Override
            public void onDeviceRegisterSuccess(String deviceSecret) {
                secret.set(deviceSecret);
            }

            @Override
            public void onDeviceRegisterFailed(String errorMsg) {
                // A failure also stores a value, so the wait below ends at once instead of running
                // to its 10 s timeout.
                secret.set("failed");
            }
        });
        // until pumps the main looper on each pass, so callbacks posted to the main thread get a
        // chance to run.
        page.until(() -> secret.get() != null);
        AtomicBoolean authenticated = new AtomicBoolean();
        // The device secret returned by registration is passed on here, with a fixed MASTER device
        // address.
        AuthInfoManager.connect(new BluetoothDeviceBean("11:22:33:44:55:66", BluetoothDeviceType.MASTER),
                PRODUCT_KEY, deviceName, secret.get(), new IConnectionCallback() {
                    @Override
                    public void onIotConnected(BluetoothDeviceBean device) {
                    }

                    @Override
                    public void onIotConnectFailure(BluetoothDeviceBean device, String msg, int code) {
                    }

                    @Override
                    public void onIotDisconnected(BluetoothDeviceBean device) {
                    }

                    @Override
                    public void onAuthentication(BluetoothDeviceBean device) {
                        // Only authentication ends the wait; the other connection callbacks are
                        // left empty.
                        authenticated.set(true);
                    }
                });
        page.until(authenticated::get);
    }

    /** The phone's microphone hears the given length of sound, then silence. */
    private static void microphone(int milliseconds) {
        // Each millisecond is 32 bytes of input, so microphone(2500) gives 80000 bytes.
        int[] left = {milliseconds * 32};
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                // Each read returns at most what is left: 80000 bytes read in 4096-byte chunks
                // runs out after 20 chunks, and every later read returns 0.
                int n = Math.min(sizeInBytes, left[0]);
                left[0] -= n;
                return n;
            }
        });
    }

    @Test
    public void liveTranslationFromThePhoneMicStreamsResultsAndKeepsTheSession() throws Exception {
        page.open("asr.result", "translate.result", "translate.lastPackage");
        microphone(2500);
        // recordType PHONE makes the translation read from the phone's microphone; the title is
        // stored with the session.
        page.ok("translate.startByAudio", "{\"recordType\":\"PHONE\",\"type\":\"live_record\",\"title\":\"周会\","
                + "\"fromLanguage\":\"zh-CN\",\"toLanguage\":\"en-US\"}");
        // Interim results come first; only a result marked definite carries the finished sentence
        // and its requestId.
        JSONObject translation = page.event("translate.result", d -> d.getBoolean("definite"));
        assertEquals("[zh-CN->en-US] sentence 1: 2.0 s of audio", translation.getString("text"));
        String requestId = translation.getString("requestId");
        // After stop, the lastPackage event marks the end of the stream; the session is saved by
        // then.
        page.ok("translate.stop", "{}");
        page.event("translate.lastPackage");

        // The live session is listed under the requestId of its streamed results, with the title
        // given at start.
        JSONObject listed = page.ok("translate.getHistory", "{\"type\":\"live_record\"}").getJSONArray("list").getJSONObject(0);
        assertEquals(requestId, listed.getString("requestId"));
        assertEquals("周会", listed.getString("title"));
        JSONObject first = page.ok("translate.getSessionDetail", "{\"requestId\":\"" + requestId + "\"}")
                .getJSONObject("session").getJSONArray("messages").getJSONObject(0);
        // A stored message keeps the recognised text as text and the translation as fallbackText.
        assertEquals("sentence 1: 2.0 s of audio", first.getString("text"));
        assertEquals(translation.getString("text"), first.getString("fallbackText"));
    }

    @Test
    public void textTranslationStreamsItsPiecesUntilClosed() throws Exception {
        page.open("translate.text.split.result");
        page.ok("translate.byTextWithSplit", "{\"text\":\"Good morning\",\"fromLanguage\":\"en-US\",\"toLanguage\":\"zh-CN\"}");
        // Pieces arrive as several split-result events; the last one has closed set.
        page.event("translate.text.split.result", d -> d.optBoolean("closed"));
        StringBuilder text = new StringBuilder();
        for (JSONObject m : page.received) {
            JSONObject data = m.optJSONObject("data");
            // Only pieces that carry a delta add text, so the closing piece is skipped when it has
            // none.
            if ("translate.text.split.result".equals(m.optString("event")) && data.has("delta")) {
                text.append(data.getString("delta"));
            }
        }
        // The deltas, joined in the order they arrived, give the whole translation.
        assertEquals("[en-US->zh-CN] Good morning", text.toString());
    }

    @Test
    public void voiceChatAnswersATextQueryAndKeepsTheSession() throws Exception {
        page.open("voicechat.state", "voicechat.asr", "voicechat.response", "voicechat.ttsState", "voicechat.error");
        // With zero milliseconds of sound every read returns 0 bytes, so the session is driven
        // only by the text query.
        microphone(0);
        String sessionId = page.ok("voicechat.start", "{\"recordType\":\"PHONE\"}").getString("sessionId");
        page.ok("voicechat.setTtsSpeed", "{\"ttsSpeed\":1.5}");
        // An empty query is refused before anything is sent.
        assertEquals("query is required", page.call("voicechat.sendText", "{\"query\":\"\"}").getString("message"));
        // needTts asks for the answer to be spoken, which produces the ttsState events waited on
        // below.
        page.ok("voicechat.sendText", "{\"query\":\"今天天气怎么样\",\"needTts\":true}");
        JSONObject answer = page.event("voicechat.response", d -> d.getBoolean("definite"));
        // Waiting for TTS to finish before stop ensures the answer is complete when the session is
        // read back.
        page.event("voicechat.ttsState", d -> "finished".equals(d.getString("status")));
        page.ok("voicechat.stop", "{}");

        JSONArray messages = page.ok("voicechat.getSessionDetail", "{\"sessionId\":\"" + sessionId + "\"}")
                .getJSONObject("session").getJSONArray("messages");
        // The answer is stored as the session's last message.
        assertEquals(answer.getString("text"), messages.getJSONObject(messages.length() - 1).getString("text"));
        assertTrue(page.ok("voicechat.getSpeakerList", "{}").getJSONArray("list").length() > 0);
        page.ok("voicechat.deleteSession", "{\"sessionId\":\"" + sessionId + "\"}");
        // Deleting the only session leaves the voice chat history empty.
        assertEquals(0, page.ok("voicechat.getHistory", "{}").getJSONArray("list").length());
    }

    @Test
    public void summaryTaskOfAStoredSessionIsPolledUntilDone() throws Exception {
        page.open("fileProcessing.taskStatus");
        // A saved result makes meeting-1 a stored session whose text the summary task reads.
        page.ok("translate.saveResult", "{\"requestId\":\"meeting-1\",\"asrText\":\"The budget was approved.\"}");
        String taskId = page.ok("fileProcessing.createTextSummaryTask", "{\"requestId\":\"meeting-1\",\"language\":\"en-US\"}")
                .getString("taskId");
        // Registering the taskId makes the bridge poll it and report each status as a taskStatus
        // event.
        page.ok("fileProcessing.addQueryTaskId", "{\"taskId\":\"" + taskId + "\"}");
        // Statuses stay "processing" until the task ends, so the wait takes the first one that
        // differs.
        JSONObject status = page.event("fileProcessing.taskStatus", d -> !"processing".equals(d.getString("status")));
        assertEquals("success", status.getString("status"));
        assertEquals("[summary en-US] The budget was approved.", status.getJSONObject("result").getString("summary"));
        // The session records the taskId of its summary task.
        assertEquals(taskId, page.ok("translate.getSessionDetail", "{\"requestId\":\"meeting-1\"}")
                .getJSONObject("session").getString("taskId"));
    }
}
