/*
 * Drives the speech SDK's device authentication and text jobs through the same static and
 * singleton entry points an app calls, after StandIns.start and a registered product key have set
 * up the server side for each test. Each test that needs a token first runs connect, which
 * registers the device and then connects it. The SDK answers on its own threads or through the
 * main looper, so each wait goes through await, which polls a condition while running the
 * Robolectric main looper. Connection outcomes land in the shared events list, and streamed text
 * replies are gathered by SplitResult until it records how the stream ended.
 */
package com.pellanex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.util.Base64;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

import com.pellanex.sdk.api.IConnectionCallback;
import com.garnevo.sdk.api.IFileTaskCreatedCallback;
import com.pellanex.sdk.api.ISplitRequestCallback;
import com.pellanex.sdk.api.ITaskProcessStatusListener;
import com.pellanex.sdk.api.ITextToSpeechCallback;
import com.pellanex.sdk.api.IVoiceCloneCallback;
import com.pellanex.sdk.business.SpeechProcessingManager;
import com.pellanex.sdk.business.VoiceCloneManager;
import com.pellanex.sdk.core.recorder.StarburstAudioRecorder;
import com.pellanex.sdk.req.VcSpeaker;
import com.pellanex.sdk.core.auth.AuthInfoManager;
import com.pellanex.sdk.core.auth.api.IDeviceRegisterCallback;
import com.pellanex.sdk.core.device.bt.BluetoothDeviceBean;
import com.pellanex.sdk.core.device.bt.BluetoothDeviceType;
import com.garnevo.sdk.core.file.FileTaskResult;
import com.garnevo.sdk.req.AsrSse;
import com.pellanex.sdk.req.LanguageType;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import logging.StarBurstSdk;
import standin.StandIns;
import standin.speech.DeviceAuth;

/**
 * The speech SDK's text jobs and device auth, called as the app calls them, against the speech
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SpeechSdkTest {
    private static final String PRODUCT_KEY = "pk-earbuds";
    private static final String PRODUCT_SECRET = "product-secret-1";
    /**
     * One Bluetooth address serves every test; its string form is "MASTER(11:22:33:44:55:66)",
     * which the first test expects after "authenticated ".
     */
    private static final BluetoothDeviceBean DEVICE = new BluetoothDeviceBean("11:22:33:44:55:66", BluetoothDeviceType.MASTER);

    private Application app;
    /**
     * Connection callbacks write this list on SDK threads while the test thread polls it, hence
     * the copy-on-write list; connect removes the event it consumes so the next check sees only
     * new ones.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        StandIns.start();
        DeviceAuth.addProduct(PRODUCT_KEY, PRODUCT_SECRET);
        app = RuntimeEnvironment.getApplication();
        StarBurstSdk.getInstance().init(app, false, null);
    }

    /**
     * Polls done until it holds, failing with "timed out" after 10 s of wall time. Each pass moves
     * the main looper's clock 10 ms, so posted and delayed main-thread work runs, then sleeps 10
     * ms of real time so background threads can progress; without the idle step, work posted to
     * the paused main looper would never run.
     */
    private static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Registers a device (product-secret sign) and connects it (device-secret sign). */
    private String connect(String deviceName) {
        // Holds the device secret or a "failed: " message; the wait only needs a non-null value,
        // so a failed registration still goes on to connect with that text as the secret and shows
        // up as a failure event instead of a hang.
        AtomicReference<String> secret = new AtomicReference<>();
        AuthInfoManager.register(PRODUCT_KEY, deviceName, PRODUCT_SECRET, new IDeviceRegisterCallback() {
            @Override
            public void onDeviceRegisterSuccess(String deviceSecret) {
                secret.set(deviceSecret);
            }

            @Override
            public void onDeviceRegisterFailed(String errorMsg) {
                secret.set("failed: " + errorMsg);
            }
        });
        await(() -> secret.get() != null);
        // The connect signs with the device secret returned by registration, unlike the register
        // call above, which used the product secret.
        AuthInfoManager.connect(DEVICE, PRODUCT_KEY, deviceName, secret.get(), connectionCallback());
        await(() -> !events.isEmpty());
        // Removing the consumed event leaves the list empty, so a later await on a non-empty list
        // waits for a fresh event.
        return events.remove(0);
    }

    /**
     * Only failure and authentication are recorded; connected and disconnected are ignored, so
     * connect's wait ends on whichever of those two comes first.
     */
    private IConnectionCallback connectionCallback() {
        return new IConnectionCallback() {
            @Override
            public void onIotConnected(BluetoothDeviceBean device) {
            }

            @Override
            public void onIotConnectFailure(BluetoothDeviceBean device, String msg, int code) {
                events.add("failure " + code);
            }

            @Override
            public void onIotDisconnected(BluetoothDeviceBean device) {
            }

            @Override
            public void onAuthentication(BluetoothDeviceBean device) {
                events.add("authenticated " + device);
            }
        };
    }

    /** Collects a streamed split request: the joined deltas, then "closed" or the error. */
    private static class SplitResult implements ISplitRequestCallback {
        /**
         * Each chunk's getLlmResponse is appended in arrival order, so the test compares the whole
         * joined reply.
         */
        final StringBuilder text = new StringBuilder();
        int chunks;
        /**
         * Volatile because the test thread polls it; text and chunks are read only after end has
         * been seen set.
         */
        volatile String end;

        @Override
        public void onResult(AsrSse result) {
            text.append(result.getLlmResponse());
            chunks++;
        }

        @Override
        public void onError(int code, String msg) {
            end = "error " + code;
        }

        @Override
        public void onError(String msg) {
            end = "error " + msg;
        }

        @Override
        public void onClose() {
            // A close never overwrites an earlier error, so "closed" means no error was reported
            // before the stream ended.
            if (end == null) {
                end = "closed";
            }
        }
    }

    @Test
    public void deviceRegisterAndTokenAreSignedAndAWrongSecretIsRefused() {
        assertEquals("authenticated MASTER(11:22:33:44:55:66)", connect("earbud-auth"));
        assertTrue(StarBurstSdk.getInstance().getStarBurstClientApi().hasAuthentication());

        // Same device name with a wrong secret: the connect is refused with code 1002 and
        // hasAuthentication reads false afterwards, even though the previous connect had
        // succeeded.
        AuthInfoManager.connect(DEVICE, PRODUCT_KEY, "earbud-auth", "not-the-device-secret", connectionCallback());
        await(() -> !events.isEmpty());
        // connect already removed its own event, so the first entry here is this connect's answer.
        assertEquals("failure 1002", events.get(0));
        assertTrue(!StarBurstSdk.getInstance().getStarBurstClientApi().hasAuthentication());
    }

    @Test
    public void textTranslationStreamsChunksThenCloses() {
        connect("earbud-translate");
        SplitResult result = new SplitResult();
        SpeechProcessingManager.getInstance(app).translateByTextWithSplit("Good morning, how are you?",
                LanguageType.EN_US, LanguageType.ZH_CN, result);
        await(() -> result.end != null);
        assertEquals("closed", result.end);
        // More than three onResult calls show the reply arrives in pieces, while the joined text
        // still equals the single expected string.
        assertTrue(result.chunks > 3);
        assertEquals("[en-US->zh-CN] Good morning, how are you?", result.text.toString());
    }

    @Test
    public void recordSummaryStreamsTheSummary() {
        connect("earbud-summary");
        SplitResult result = new SplitResult();
        SpeechProcessingManager.getInstance(app).summaryByTextWithSplit("今天开会讨论了预算。下周再议。", result);
        await(() -> result.end != null);
        assertEquals("closed", result.end);
        // The reply names the input length: the text has 15 characters counting both full-width
        // stops, and only the first sentence, up to the first stop, is kept.
        assertEquals("[summary, 15 chars] 今天开会讨论了预算。", result.text.toString());
    }

    @Test
    public void aRefusedTokenFailsTheRequestAndTheNextOneGetsANewToken() {
        connect("earbud-expire");
        // Tokens already issued are invalidated on the server while the SDK still holds its copy.
        DeviceAuth.expireAllTokens();
        SplitResult refused = new SplitResult();
        SpeechProcessingManager.getInstance(app).translateByTextWithSplit("hi", LanguageType.EN_US, LanguageType.JA_JP, refused);
        await(() -> refused.end != null);
        // The stale token makes this request end with 10001, and no step runs between it and the
        // next request, whose success shows that the refusal alone made the SDK fetch a new token.
        assertEquals("error 10001", refused.end);

        SplitResult retried = new SplitResult();
        SpeechProcessingManager.getInstance(app).translateByTextWithSplit("hi", LanguageType.EN_US, LanguageType.JA_JP, retried);
        await(() -> retried.end != null);
        assertEquals("closed", retried.end);
        assertEquals("[en-US->ja-JP] hi", retried.text.toString());
    }

    @Test
    public void oneShotTtsReturnsAToneAsLongAsTheText() throws Exception {
        connect("earbud-tts");
        AtomicReference<String> reply = new AtomicReference<>();
        SpeechProcessingManager.getInstance(app).textToSpeech("company", "你好世界", "req-1", 1.0f,
                "zh_female_tianmeitaozi_mars_bigtts", "pcm", new ITextToSpeechCallback() {
                    @Override
                    public void onResult(String result) {
                        reply.set(result);
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        reply.set("error " + errorCode);
                    }
                });
        await(() -> reply.get() != null);
        // The reply is JSON whose resp.data field carries Base64 PCM; 4 characters × 1920 samples
        // (16 000 per second × 0.12 s) × 2 bytes gives the expected 15 360 bytes.
        byte[] pcm = Base64.decode(new JSONObject(reply.get()).getJSONObject("resp").getString("data"), Base64.DEFAULT);
        // 4 characters, 120 ms each, 16 kHz 16-bit mono
        assertEquals(4 * 1920 * 2, pcm.length);
    }

    @Test
    public void textSummaryTaskKeepsItsLanguage() {
        connect("earbud-task");
        AtomicReference<String> outcome = new AtomicReference<>();
        // The listener is in place before the task is created, so any report about the task can
        // reach it.
        StarBurstSdk.getInstance().getStarBurstClientApi().getFileProcessingManager().setTaskProcessStatusListener(
                new ITaskProcessStatusListener() {
                    @Override
                    public void onProcessing(String taskId, int code) {
                    }

                    @Override
                    public void onSuccess(String taskId, FileTaskResult taskResult) {
                        outcome.set(taskResult.getSummary());
                    }

                    @Override
                    public void onFailure(String taskId, String failMsg) {
                        outcome.set("failure " + failMsg);
                    }
                });
        StarBurstSdk.getInstance().getStarBurstClientApi().getFileProcessingManager().createTextSummaryTask(
                "The budget was approved. Next week we plan.", LanguageType.EN_US, new IFileTaskCreatedCallback() {
                    @Override
                    public void onTaskCreated(String taskId) {
                        // Creating the task only hands back its id; adding the id for querying
                        // lets the manager report the task's outcome through the listener above.
                        StarBurstSdk.getInstance().getStarBurstClientApi().getFileProcessingManager().addQueryTaskId(taskId);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        outcome.set("error " + code);
                    }
                });
        await(() -> outcome.get() != null);
        // The summary keeps the first sentence and is tagged with the language the task was
        // created with.
        assertEquals("[summary en-US] The budget was approved.", outcome.get());
    }

    @Test
    public void textJobsRefuseAnUnauthenticatedDevice() {
        events.clear();
        // The device was never registered, so this connect is refused; the wait only makes sure
        // the refusal has happened before the summary request.
        AuthInfoManager.connect(DEVICE, PRODUCT_KEY, "never-registered", "secret", connectionCallback());
        await(() -> !events.isEmpty());
        SplitResult result = new SplitResult();
        SpeechProcessingManager.getInstance(app).summaryByTextWithSplit("text", result);
        // No wait before this check: the refusal with 1002 reaches the callback before
        // summaryByTextWithSplit returns.
        assertEquals("error 1002", result.end);
    }

    /** The README's voice-clone example: refused without the record permission, a voice with it. */
    @Test
    public void voiceCloneNeedsTheRecordPermissionThenAnswersANewVoice() {
        connect("earbud-clone");
        // The recorder is set before any clone starts, since startVoiceClone records through it.
        StarBurstSdk.getInstance().setAudioRecorder(StarburstAudioRecorder.getInstance(app));
        VoiceCloneManager clone = VoiceCloneManager.getInstance(app);
        assertTrue(!clone.getVoiceCloneText().isEmpty());
        // Captured so an error can be tagged with whether onError ran on the test's own thread.
        Thread caller = Thread.currentThread();
        clone.setVoiceCloneCallback(new IVoiceCloneCallback() {
            public void onSuccess(VcSpeaker speaker) {
                events.add("voice " + speaker.getId());
            }

            public void onError(int code, String msg) {
                events.add("error " + code + " " + msg + (Thread.currentThread() == caller ? " (caller)" : ""));
            }
        });
        events.clear();
        clone.startVoiceClone();
        // Without RECORD_AUDIO two errors come: 1000 on the calling thread, then 3 for the empty
        // recording, so the wait needs both.
        await(() -> events.size() == 2);
        assertEquals("[error 1000 no record permission (caller), error 3 no audio received]", events.toString());

        shadowOf(app).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        // 32 000 bytes is one second of 16 000 samples × 2 bytes; each read hands out at most what
        // remains, then 0 bytes once it reaches zero.
        int[] unread = {32000};   // the user reads for a second: 16 kHz, 16-bit mono
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                int n = Math.min(sizeInBytes, unread[0]);
                unread[0] -= n;
                return n;
            }
        });
        events.clear();
        clone.startVoiceClone();
        // Stopping only after all 32 000 bytes were read gives the clone the full second of audio.
        await(() -> unread[0] == 0);
        clone.stopVoiceClone();
        await(() -> !events.isEmpty());
        // A successful clone reports a speaker whose id starts with "clone_".
        assertTrue(events.toString(), events.get(0).startsWith("voice clone_"));
    }
}
