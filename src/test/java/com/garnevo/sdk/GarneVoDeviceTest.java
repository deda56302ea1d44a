/*
 * Runs GarneVoSdk against an AgentEarbuds device and whatever StandIns.start brings up. Setup
 * wires the SDK's outgoing frames to the earbuds and their notifications back to the SDK, records
 * connection and handshake callbacks in events, and waits for the connection to finish or fail.
 * The tests then check the handshake order, text translation in segments, a failing token refresh,
 * a device recording saved across a pause, and live recognition with translation and speech.
 * Callbacks come on other threads, so results go into CopyOnWriteArrayList or one-slot arrays, and
 * await polls them while idling the main looper. This await gives up quietly at its limit, leaving
 * the assertions to fail.
 */
package com.garnevo.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.doubaosdk.doubaoagentsdk.callback.BtMsgCallback;
import com.doubaosdk.doubaoagentsdk.callback.IBtReceiverCallback;
import com.doubaosdk.doubaoagentsdk.callback.OnBtInitStateListener;
import com.garnevo.sdk.api.IAsrCallback;
import com.garnevo.sdk.api.IConnectionCallback;
import com.garnevo.sdk.api.IGarneVoDeviceApi;
import com.garnevo.sdk.api.ISplitRequestCallback;
import com.garnevo.sdk.req.AsrSse;
import com.garnevo.sdk.req.GarneVoConfig;
import com.garnevo.sdk.req.LanguageType;
import com.garnevo.sdk.req.TTsFormat;
import com.garnevo.sdk.req.TTsType;
import com.garnevo.sdk.resp.AsrRes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import app.speech.AsrStreamClient;
import config.AppConfig;
import standin.StandIns;
import standin.agent.AgentEarbuds;

/**
 * The older SDK with "Deep" earbuds: the handshake over the BLE channel, the device registered and
 * authorised on the speech server, and the jobs that then run through it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GarneVoDeviceTest {
    /**
     * SDK callbacks append from other threads while the test thread reads, so the list must be
     * thread-safe.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private IGarneVoDeviceApi api;

    @Before
    public void connectEarbuds() {
        StandIns.start();
        GarneVoSdk sdk = GarneVoSdk.getInstance();
        sdk.init(new GarneVoConfig.Builder(RuntimeEnvironment.getApplication()).setAppId("shenyin").build());
        api = sdk.getApi();
        AgentEarbuds earbuds = new AgentEarbuds("DEEP-A4C1385E2102", false);
        // the app's BLE writer: the SDK's frames reach the earbuds, their notifications the SDK
        IBtReceiverCallback[] receiver = new IBtReceiverCallback[1];
        // The SDK hands over its receiver through setReceivedCallBack, and each write it makes
        // goes straight to the earbuds.
        api.setBtMsgCallBack(new BtMsgCallback() {
            @Override
            public void setReceivedCallBack(IBtReceiverCallback callBack) {
                receiver[0] = callBack;
            }

            @Override
            public void toSend(byte[] data) {
                earbuds.onWrite(data);
            }
        });
        // Needs the receiver already captured by setBtMsgCallBack above, or the first notification
        // would hit a null slot.
        earbuds.connected((characteristic, value) -> receiver[0].onReceicerData(value));
        // Registered before initBtHandler so no connection event raised by the handshake is
        // missed.
        api.setConnectionCallback(new IConnectionCallback() {
            @Override
            public void onIotConnected() {
                events.add("connected");
            }

            @Override
            public void onAuthentication() {
                events.add("authenticated");
            }

            @Override
            public void onIotConnectFailure(String errorMsg, int errorCode) {
                events.add("failed " + errorCode);
            }

            @Override
            public void onIotDisconnected() {
                events.add("disconnected");
            }
        });
        api.initBtHandler(new OnBtInitStateListener() {
            @Override
            public void onSuccess() {
                events.add("handshake");
            }

            @Override
            public void onFail() {
                events.add("handshake failed");
            }
        });
        // Ends on either outcome, so a failure shows up in events with its code and fails the
        // first assertion instead of leaving a bare wait.
        await(() -> events.contains("connected") || events.stream().anyMatch(e -> e.startsWith("failed")));
    }

    @Test
    public void earbudsHandshakeRegistersAndAuthorisesTheDevice() {
        // The order is exact: a failed, missing or repeated event changes the string.
        assertEquals("[handshake, authenticated, connected]", events.toString());
        assertTrue(api.hasAuthentication());
        assertEquals("DEEP-A4C1385E2102", api.getDeviceName());
    }

    @Test
    public void textTranslationKeepsTheWordsOfEachSegment() {
        StringBuilder result = new StringBuilder();
        boolean[] closed = new boolean[1];
        // The two sentences come back as two results, each with its en-US->zh-CN prefix and its
        // words kept.
        api.translateBytextWithSplit("Good morning everyone, welcome to the weekly meeting.\nToday we plan the trip.",
                LanguageType.EN_US, LanguageType.ZH_CN, new ISplitRequestCallback() {
                    @Override
                    public void onResult(AsrSse sse) {
                        result.append(sse.getLlmResponse());
                    }

                    @Override
                    public void onError(int code, String message) {
                        result.append("error ").append(code);
                        // onError also sets closed so the wait ends, and its code then shows in
                        // the compared string.
                        closed[0] = true;
                    }

                    @Override
                    public void onClose() {
                        closed[0] = true;
                    }
                });
        await(() -> closed[0]);
        assertEquals("[en-US->zh-CN] Good morning everyone, welcome to the weekly meeting."
                + "[en-US->zh-CN]  Today we plan the trip.", result.toString());
    }

    @Test
    public void aFailedTokenRefreshFailsTheTextTranslation() {
        // The real secret is saved for the finally block, since AppConfig's static fields carry
        // over to later tests.
        String secret = AppConfig.deviceSecret;
        // expireTime 0 forces a token refresh on the next request, and the wrong secret makes that
        // refresh fail.
        AppConfig.expireTime = 0;
        AppConfig.deviceSecret = "not the device's secret";
        String[] end = new String[1];
        try {
            api.translateBytextWithSplit("Hello.", LanguageType.EN_US, LanguageType.ZH_CN, new ISplitRequestCallback() {
                @Override
                public void onResult(AsrSse sse) {
                }

                @Override
                public void onError(int code, String message) {
                    end[0] = "error " + code;
                }

                @Override
                public void onClose() {
                    end[0] = "closed";
                }
            });
            await(() -> end[0] != null);
        } finally {
            AppConfig.deviceSecret = secret;
        }
        // The failed refresh ends the request through onError with code -1002, not through
        // onClose.
        assertEquals("error -1002", end[0]);
    }

    @Test
    public void deviceRecordingPausedAndResumedIsSavedInOneFile() {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "meeting_raw.opus");
        List<String> calls = new CopyOnWriteArrayList<>();
        // The dynamic proxy records only onStop and onFileSaved with their first argument; every
        // other method returns null.
        api.setDeviceAsrCallback((IAsrCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IAsrCallback.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onStop") || method.getName().equals("onFileSaved")) {
                        calls.add(method.getName() + " " + args[0]);
                    }
                    return null;
                }));
        // Entries read type/state; the expected list shows state 1 when a part starts and 2 when
        // it is saved.
        api.setOnDeviceRecordStateListener((type, state) -> calls.add("state " + type + "/" + state));
        for (int part = 1; part <= 2; part++) {
            // Both parts use the same path, and the final length shows the second part is added to
            // the first rather than replacing it.
            api.startDeviceRecord(1, false, LanguageType.ZH_CN, LanguageType.EN_US, false, TTsFormat.PCM, TTsType.STREAM, 1f, file.getPath());
            // the earbuds send six 40-byte Opus packets every 120 ms
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            api.stopDeviceRecord(1);
            int saved = part;
            // Waits until this part's "state 1/2" has been counted, so the second part does not
            // start before the first is saved; saved copies part because the lambda needs an
            // effectively final value.
            await(() -> calls.stream().filter(c -> c.equals("state 1/2")).count() == saved);
        }
        String stop = "onStop " + file.getPath();
        String saved = "onFileSaved " + file.getPath();
        assertEquals(List.of("state 1/1", stop, saved, "state 1/2", "state 1/1", stop, saved, "state 1/2"), calls);
        // 600 ms at one batch per 120 ms gives 5 batches of six 40-byte packets, 1200 bytes a part
        // and 2400 for both.
        assertEquals(2 * 5 * 6 * 40, file.length());
    }

    @Test
    public void deviceRecordingTranslatesAndSpeaksWhatItHears() {
        List<String> calls = new CopyOnWriteArrayList<>();
        api.setDeviceAsrCallback((IAsrCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IAsrCallback.class}, (proxy, method, args) -> {
                    // The result is the last argument, and isDefinite filters out partial
                    // recognitions, so only finished sentences are listed.
                    Object arg = args == null ? null : args[args.length - 1];
                    if (arg instanceof AsrRes && Boolean.TRUE.equals(((AsrRes) arg).isDefinite())) {
                        AsrRes res = (AsrRes) arg;
                        calls.add(method.getName() + " " + (method.getName().equals("onTranslateText")
                                ? res.getTranslateResult().getText() : res.getTextResult()));
                    } else if (arg instanceof byte[]) {
                        calls.add(method.getName() + " " + ((byte[]) arg).length);
                    } else if (method.getName().equals("onLastPackage")) {
                        calls.add("onLastPackage");
                    }
                    return null;
                }));
        api.startDeviceRecord(1, true, LanguageType.ZH_CN, LanguageType.EN_US, true, TTsFormat.PCM, TTsType.STREAM, 1f, null);
        // Audio is let through only once the ASR stream client is connected, so all of the 2.4 s
        // below is sent on that connection.
        await(() -> AsrStreamClient.getInstance().connected);
        // 2.4 s of the earbuds' microphone, then stop
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2400));
        api.stopDeviceRecord(1);
        await(() -> calls.contains("onLastPackage"));
        // The 2.4 s comes back as a 2.0 s and a 0.4 s sentence, and the speech bytes scale with
        // length at 32000 a second: 64000 and 12800.
        assertEquals(List.of("onRecognizeText sentence 1: 2.0 s of audio",
                "onTranslateText [zh-CN->en-US] sentence 1: 2.0 s of audio", "onTtsResult 64000",
                "onRecognizeText sentence 2: 0.4 s of audio",
                "onTranslateText [zh-CN->en-US] sentence 2: 0.4 s of audio", "onTtsResult 12800",
                "onLastPackage"), calls);
    }

    private static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        // Stops at the condition or after ten seconds without failing, so the caller's assertion
        // reports what was reached.
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // idle() runs all main-looper work that is due now without moving the looper's clock
            // forward.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait early without failing.
                return;
            }
        }
    }
}
