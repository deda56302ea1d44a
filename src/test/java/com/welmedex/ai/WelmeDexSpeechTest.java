/*
 * Runs the speech jobs of the earbuds at DEEP_ADDRESS through the IApi that AiApiMananger hands
 * out, joining the earbuds once for the whole class because the SDK objects are singletons. Data
 * the SDK sends is written to the earbud, its notifications come back through sendDataToSdk, and
 * each SDK listener is a recorder proxy that logs every call as text into events or calls.
 * Recognition is paced by the main looper's clock, so tests advance it by fixed spans to stand for
 * seconds of speech and wait on AsrStreamClient's state between parts; endSession waits for each
 * session to close so the next test starts without one.
 */
package com.welmedex.ai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import com.android.shenyin.api.AiApiMananger;
import com.android.shenyin.api.IApi;
import com.android.sy.ai.sdk.callback.OnAiChatListener;
import com.android.sy.ai.sdk.callback.SyAsrTranslateCallback;
import com.doubaosdk.doubaoagentsdk.callback.OnBtInitStateListener;
import com.garnevo.sdk.api.IConnectionCallback;
import com.garnevo.sdk.api.ISplitRequestCallback;
import com.garnevo.sdk.req.AsrSse;
import com.garnevo.sdk.req.LanguageType;
import com.garnevo.sdk.req.TTsFormat;
import com.garnevo.sdk.req.TTsType;
import com.garnevo.sdk.resp.AsrRes;
import com.welmedex.ai.callback.AsrTranslateData;
import com.welmedex.ai.callback.CallRecordAsrTranslateCallback;
import com.welmedex.ai.utils.LogType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import app.speech.AsrStreamClient;
import standin.StandIns;
import standin.earbuds.Earbud;
import standin.earbuds.Earbuds;
import standin.earbuds.WelmeDexControl;
import standin.earbuds.WelmeDexEarbuds;

/**
 * The "Deep" earbuds' speech jobs through JoyApi (the app's IApi for them) and the WelmeDex
 * objects, with the earbuds stand-in joined as UUIDOperate joins it, against the speech stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WelmeDexSpeechTest {
    /** The SDK objects are singletons: the earbuds are joined once, and what that gave is kept. */
    private static final List<String> events = new CopyOnWriteArrayList<>();
    /**
     * Non-null once the one-time join is done; later tests reuse this earbud and the static events
     * it produced.
     */
    private static Earbud earbud;
    /**
     * Per instance, so each test sees only the listener calls it caused.
     */
    private final List<String> calls = new CopyOnWriteArrayList<>();
    private IApi api;

    @Before
    public void connectDeep() {
        StandIns.start();
        if (earbud == null) {
            Application app = RuntimeEnvironment.getApplication();
            // Logging is closed, and every connection callback is logged into the static events
            // list.
            WelmeDexOperate.INSTANCE.init(app, LogType.CLOSE, new File(app.getFilesDir(), "sy_log.txt").getPath(),
                    recorder(IConnectionCallback.class, events));
            earbud = Earbuds.find(Earbuds.DEEP_ADDRESS);
            earbud.connect(new Earbuds.Link() {
                @Override
                public void onNotify(UUID characteristic, byte[] value) {
                    WelmeDexDeviceOperate.INSTANCE.sendDataToSdk(value, characteristic);
                }

                @Override
                public void onDisconnected() {
                }
            });
            earbud.requestMtu(512);
            // Each notify UUID the SDK lists is enabled, so all of its channels reach
            // sendDataToSdk.
            for (UUID uuid : WelmeDexOperate.INSTANCE.getNotifyUUIDList()) {
                earbud.setNotify(uuid, true);
            }
            AiApiMananger.getInstance().setAPI_TYPE(AiApiMananger.API_JINGJIA);
            WelmeDexDeviceOperate.INSTANCE.setReceivedDataFromSdkCallBack((data, service, characteristic) -> earbud.write(characteristic, data));
            WelmeDexOperate.INSTANCE.initBtHandler(recorder(OnBtInitStateListener.class, events));
            // The wait accepts either outcome; whether the join succeeded is checked by
            // earbudsAreAuthorisedOnTheSpeechServer.
            await(() -> events.contains("onIotConnected") || events.stream().anyMatch(e -> e.startsWith("onIotConnectFailure")));
        }
        api = AiApiMananger.getInstance().getSdkApi();
    }

    /** Each recognition session ends (its socket closes 5 s after its last message) before the next test. */
    @After
    public void endSession() {
        // 6000 ms of looper time is more than the 5 s close delay; the wait then makes sure
        // streaming has stopped.
        idle(6000);
        await(() -> !AsrStreamClient.getInstance().isStreaming());
    }

    @Test
    public void earbudsAreAuthorisedOnTheSpeechServer() {
        // The init-state listener and the connection callback both log into events, so the list
        // mixes their calls in the order they came.
        assertEquals("[onSuccess, onAuthentication, onIotConnected]", events.toString());
        assertTrue(WelmeDexOperate.INSTANCE.hasAuthentication());
        assertEquals(Earbuds.DEEP_NAME, api.getDn());
    }

    @Test
    public void deviceRecordingPausedResumedAndStoppedIsOneWav() throws Exception {
        api.setSyAsrTranslateCallback(recorder(SyAsrTranslateCallback.class, calls));
        api.startDeviceRecord(LanguageType.ZH_CN);
        // Time is advanced only once the socket is connected, so the simulated audio reaches the
        // server.
        await(() -> AsrStreamClient.getInstance().connected);
        // 2.4 s of audio gives sentence 1 of 2.0 s now and a 0.4 s tail, reported as sentence 2
        // when the pause ends it.
        idle(2400);
        await(() -> calls.contains("onRecognizeText sentence 1: 2.0 s of audio"));
        api.pauseDeviceRecord();
        await(() -> calls.contains("onPaused") && calls.contains("onCompleted"));
        // paused for a while: the first part's recognition session ends
        idle(6000);
        await(() -> !AsrStreamClient.getInstance().isStreaming());
        api.resumeDeviceRecord();
        await(() -> AsrStreamClient.getInstance().connected);
        // 1.2 s in a new session, whose sentences count from 1 again.
        idle(1200);
        api.stopDeviceRecord();
        // Eight calls: the six checked below plus one onStop call and one onFileSaved call, which
        // the filter drops.
        await(() -> calls.size() == 8);
        assertEquals(List.of("onRecognizeText sentence 1: 2.0 s of audio", "onPaused", "onRecognizeText sentence 2: 0.4 s of audio",
                "onCompleted", "onRecognizeText sentence 1: 1.2 s of audio", "onCompleted"), calls.stream()
                .filter(c -> !c.startsWith("onStop") && !c.startsWith("onFileSaved")).toList());
        // The WAV holds 2.4 s + 1.2 s = 3.6 s; at 3200 bytes per 0.1 s (16 000 samples × 2 bytes /
        // 10) that is 36 × 3200 = 115 200 bytes after the 44-byte header.
        String wav = saved();
        assertTrue(wav.endsWith(".wav"));
        // 3.6 s of 16 kHz 16-bit mono after the header; the Opus and PCM files are gone
        assertEquals(44 + 36 * 3200, new File(wav).length());
        assertEquals(1, channels(wav));
        assertFalse(new File(wav.replace(".wav", ".opus")).exists());
    }

    @Test
    public void deviceRecordingTranslatesAndSpeaks() {
        api.startDeviceAsrAndTranslate(true, LanguageType.ZH_CN, LanguageType.EN_US, true, TTsFormat.PCM, TTsType.STREAM, 1f,
                recorder(SyAsrTranslateCallback.class, calls));
        await(() -> AsrStreamClient.getInstance().connected);
        idle(2400);
        api.stopDeviceAsrAndTranslate();
        await(() -> calls.contains("onCompleted") && calls.stream().anyMatch(c -> c.startsWith("onFileSaved")));
        // Speech bytes scale as 32 000 per second of sentence: 2.0 s gives 64 000 and 0.4 s gives
        // 12 800.
        assertEquals(List.of("onRecognizeText sentence 1: 2.0 s of audio", "onTranslateText [zh-CN->en-US] sentence 1: 2.0 s of audio",
                "onTtsResult 64000", "onRecognizeText sentence 2: 0.4 s of audio", "onTranslateText [zh-CN->en-US] sentence 2: 0.4 s of audio",
                "onTtsResult 12800", "onCompleted"), calls.stream().filter(c -> !c.startsWith("onStop") && !c.startsWith("onFileSaved")).toList());
    }

    @Test
    public void phoneMicrophoneIsRecognisedTranslatedAndSpoken() {
        // The phone microphone needs RECORD_AUDIO before the session starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        api.starPhoneAsrAndTranslate(false, LanguageType.ZH_CN, LanguageType.EN_US, false, TTsFormat.PCM, TTsType.STREAM, 1f,
                recorder(SyAsrTranslateCallback.class, calls));
        await(() -> calls.contains("onTtsResult 64000"));
        api.stopPhoneAsrAndTranslate();
        await(() -> calls.stream().anyMatch(c -> c.startsWith("onFileSaved")));
        // Only the first three calls are checked, since more may arrive before the stop takes
        // effect.
        assertEquals(List.of("onRecognizeText sentence 1: 2.0 s of audio", "onTranslateText [zh-CN->en-US] sentence 1: 2.0 s of audio",
                "onTtsResult 64000"), List.copyOf(calls).subList(0, 3));
        assertTrue(saved().endsWith(".wav"));
    }

    @Test
    public void callRecordingIsStereoWhenTheProductSaysSo() throws Exception {
        // Stereo is reported while the control's feature bit 1 is set, the state the mono test
        // restores afterwards.
        assertTrue(api.isSupportCallRecordingStereo());
        api.startCallRecord(LanguageType.ZH_CN, recorder(CallRecordAsrTranslateCallback.class, calls));
        // each side of the call is recognised on its own while the call goes on
        whileTalking(() -> calls.stream().anyMatch(c -> c.startsWith("onStereoRecognizeText 1 sentence 1"))
                && calls.stream().anyMatch(c -> c.startsWith("onStereoRecognizeText 2 sentence 1")));
        api.stopCallRecord();
        await(() -> calls.stream().anyMatch(c -> c.startsWith("onFileSaved")));
        assertEquals(2, channels(saved()));
    }

    @Test
    public void callRecordingIsMonoOtherwise() throws Exception {
        WelmeDexControl control = WelmeDexEarbuds.INSTANCE.control;
        // Clearing bit 1 makes the earbuds report no stereo; the finally block sets it again and
        // re-enables notify so later tests see stereo.
        control.features &= ~1;
        try {
            // the earbuds report their model again when the app listens anew
            earbud.setNotify(WelmeDexControl.UP_NOTIFY, true);
            // 100 ms of looper time lets the new model report be handled before the check.
            idle(100);
            assertFalse(api.isSupportCallRecordingStereo());
            api.startCallRecord(LanguageType.ZH_CN, recorder(CallRecordAsrTranslateCallback.class, calls));
            whileTalking(() -> calls.contains("onRecognizeText sentence 1: 2.0 s of audio"));
            api.stopCallRecord();
            await(() -> calls.stream().anyMatch(c -> c.startsWith("onFileSaved")) && calls.contains("onCompleted"));
            assertEquals(1, channels(saved()));
        } finally {
            control.features |= 1;
            earbud.setNotify(WelmeDexControl.UP_NOTIFY, true);
            idle(100);
        }
    }

    @Test
    public void aiChatThroughTheEarbuds() {
        api.onAuth();
        api.setOnAiChatListener(recorder(OnAiChatListener.class, calls));
        api.startAiChat();
        // the wearer holds the talk button for 2.4 s, then lets it go (as the chat screen tells the earbuds)
        idle(2450);
        // The earbuds' control shows the chat open after the talk button is held.
        assertTrue(WelmeDexEarbuds.INSTANCE.control.aiChat);
        // it is let go once the host has heard all of it: the earbuds' report that the chat is closed
        // ends the sending, and may come before the last audio the earbuds sent has gone on
        await(() -> calls.contains("onAsr 2.4 s of speech"));
        api.stopSendVoice(0);
        await(() -> calls.contains("onRespond You said: 2.4 s of speech"));
        // The first two calls are the chat start and a 0.2 s partial recognition.
        assertEquals(List.of("onChatStateChange start", "onAsr 0.2 s of speech"), List.copyOf(calls).subList(0, 2));
        assertTrue(calls.contains("onChatStateChange stop"));
        await(() -> calls.contains("onSpeech 6400"));
        api.stopAiChat();
        idle(100);
        // stopAiChat closes the chat on the earbuds' control as well.
        assertFalse(WelmeDexEarbuds.INSTANCE.control.aiChat);
    }

    @Test
    public void textIsSummarisedAndTranslated() {
        api.summaryByTextWithSplit("First we met. Then we planned the trip.", recorder(ISplitRequestCallback.class, calls));
        await(() -> calls.contains("onClose"));
        api.translateByTextWithSplit("Good morning.", LanguageType.EN_US, LanguageType.ZH_CN, recorder(ISplitRequestCallback.class, calls));
        await(() -> calls.stream().filter("onClose"::equals).count() == 2);
        // Each onResult's text is joined and each onClose becomes "|"; 39 is the length of the
        // summarised text.
        assertEquals("[summary, 39 chars] First we met.|[en-US->zh-CN] Good morning.|",
                String.join("", calls).replace("onResult ", "").replace("onClose", "|"));
    }

    /**
     * Returns the path from the first onFileSaved call, or null when there is none.
     */
    private String saved() {
        for (String c : calls) {
            if (c.startsWith("onFileSaved ")) {
                return c.substring("onFileSaved ".length());
            }
        }
        return null;
    }

    /** The channel count in a WAV file's header. */
    private static int channels(String wav) throws Exception {
        try (RandomAccessFile f = new RandomAccessFile(wav, "r")) {
            // In a standard WAV header, offset 22 holds the channel count as a little-endian
            // 16-bit value.
            f.seek(22);
            return f.read() | f.read() << 8;
        }
    }

    /** Records each call of a listener as "method argument" (definite texts only, byte arrays by length). */
    @SuppressWarnings("unchecked")
    static <T> T recorder(Class<T> type, List<String> calls) {
        // Object methods are answered directly: equals by identity, hashCode as 0, toString as the
        // interface name.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode") ? 0 : type.getName();
            }
            // onIntensityData calls are dropped so they do not fill the list.
            if (method.getName().equals("onIntensityData")) {
                return null;
            }
            // Only the last argument is logged; a two-argument onStereo call is prefixed with its
            // first argument, giving entries such as "onStereoRecognizeText 1 sentence 1…".
            Object arg = args == null ? null : args[args.length - 1];
            String channel = args != null && args.length == 2 && method.getName().startsWith("onStereo") ? args[0] + " " : "";
            if (arg instanceof AsrSse) {
                arg = ((AsrSse) arg).getLlmResponse();
            } else if (arg instanceof AsrTranslateData) {
                AsrTranslateData data = (AsrTranslateData) arg;
                // Results not marked definite are skipped, so only finished sentences are logged.
                if (!Boolean.TRUE.equals(data.isDefinite())) {
                    return null;
                }
                arg = channel + data.getText();
            } else if (arg instanceof AsrRes) {
                AsrRes res = (AsrRes) arg;
                if (!Boolean.TRUE.equals(res.isDefinite())) {
                    return null;
                }
                // Logs the translation's text when there is one, otherwise the recognised text.
                arg = res.getTranslateResult() != null ? res.getTranslateResult().getText() : res.getTextResult();
            } else if (arg instanceof byte[]) {
                // Byte arrays are logged by length, e.g. "onTtsResult 64000".
                arg = ((byte[]) arg).length;
            }
            // The method name alone is logged when the argument is null.
            calls.add(method.getName() + (arg == null ? "" : " " + arg));
            return null;
        });
    }

    private static void idle(long ms) {
        // Advances the main looper's clock by ms and runs each task that falls due within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The earbuds go on sending audio until done. */
    private static void whileTalking(BooleanSupplier done) {
        // Each pass moves looper time 100 ms, so audio keeps flowing, and sleeps 20 ms of real
        // time; it fails after 10 s of wall time.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle(100);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Unlike whileTalking, it runs only work already due and never moves the looper clock, so no
     * new audio is paced in while it waits.
     */
    private static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
