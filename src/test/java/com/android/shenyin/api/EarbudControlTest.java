/*
 * Drives earbud controls end to end: each test connects one pair of earbuds from the Earbuds
 * classes, joins their BLE notifications and writes to the vendor SDK as the app does, then calls
 * IApi and asserts both the callback's value and the earbud's own state. Callbacks append to a
 * shared results list; next() waits for it and takes entries oldest first, so each expected value
 * is read in the order it was produced. The connectDeep() or connectPlayboy() call must come first
 * in each test, and tearDown() disconnects whichever earbud it left in the field.
 */
package com.android.shenyin.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.android.sy.ai.sdk.SySdk;
import com.android.sy.ai.sdk.api.ISyDeviceApi;
import com.android.sy.ai.sdk.callback.ISyBleMsgCallback;
import com.android.sy.ai.sdk.callback.ISyReceiverTool;
import com.doubaosdk.doubaoagentsdk.callback.OnBtInitStateListener;
import com.pellanex.sdk.api.IConnectionCallback;
import com.pellanex.sdk.core.device.bt.BleMsgManager;
import com.pellanex.sdk.core.device.bt.BluetoothDeviceBean;
import com.pellanex.sdk.core.device.bt.BluetoothDeviceType;
import com.welmedex.ai.WelmeDexDeviceOperate;
import com.welmedex.ai.WelmeDexOperate;
import com.welmedex.ai.cmd.WelmeDexDeviceControlOperate;
import com.welmedex.ai.utils.LogType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import standin.StandIns;
import standin.earbuds.Earbud;
import standin.earbuds.Earbuds;
import standin.earbuds.SyEarbuds;
import standin.earbuds.WelmeDexControl;
import standin.earbuds.WelmeDexEarbuds;

/**
 * The earbud control jobs through the app's IApi (JoyApi for the "Deep" earbuds, SySdkApi for the
 * others) and the SySdk device API the device screens use, against the earbuds stand-in. The BLE
 * link is joined as UUIDOperate joins it (notifications to the SDK, the SDK's bytes written to the
 * earbuds).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EarbudControlTest {
    /**
     * Copy-on-write so SDK callbacks on other threads can append while the test thread polls and
     * removes entries.
     */
    private final List<Object> results = new CopyOnWriteArrayList<>();
    private Application app;
    private Earbud earbud;

    @Before
    public void setUp() {
        StandIns.start();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // Null when a test failed before connecting; otherwise the disconnect is followed by a
        // looper pass so its callbacks run before the next test.
        if (earbud != null) {
            earbud.disconnect();
            idle();
        }
    }

    /**
     * Same loop as the shared helpers but with a 10-second deadline and 10 ms sleeps.
     */
    private static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** BleManager.init, then the connection, notifications and SDK bridge of UUIDOperate. */
    private IApi connectDeep() {
        // The SDK must be initialised before getNotifyUUIDList and the handshake below can be
        // used.
        WelmeDexOperate.INSTANCE.init(app, LogType.CLOSE, "", null);
        earbud = Earbuds.find(Earbuds.DEEP_ADDRESS);
        // Notifications from the earbuds are handed to the SDK with the characteristic they came
        // on.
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
        for (UUID uuid : WelmeDexOperate.INSTANCE.getNotifyUUIDList()) {
            earbud.setNotify(uuid, true);
        }
        AiApiMananger.getInstance().setAPI_TYPE(AiApiMananger.API_JINGJIA);
        // Set before initBtHandler so the handshake's outgoing bytes have a route to the earbuds.
        WelmeDexDeviceOperate.INSTANCE.setReceivedDataFromSdkCallBack((data, service, characteristic) -> earbud.write(characteristic, data));
        WelmeDexOperate.INSTANCE.initBtHandler(new OnBtInitStateListener() {
            @Override
            public void onSuccess() {
                results.add("handshake");
            }

            @Override
            public void onFail() {
                results.add("handshake failed");
            }
        });
        // The first result is taken as the handshake outcome; "handshake failed" fails the
        // assertion with the actual text.
        await(() -> !results.isEmpty());
        assertEquals("handshake", results.remove(0));
        return AiApiMananger.getInstance().getSdkApi();
    }

    /** BleManager.init and addNotifications, then UUIDOperate's SySdk bridge and the channel. */
    private IApi connectPlayboy() {
        SySdk.getInstance().init(app);
        earbud = Earbuds.find(Earbuds.PLAYBOY_ADDRESS);
        // Filled only when the SDK calls setReceivedTool, so a notification that arrived before
        // then would meet a null receiver.
        ISyReceiverTool[] receiver = new ISyReceiverTool[1];
        earbud.connect(new Earbuds.Link() {
            @Override
            public void onNotify(UUID characteristic, byte[] value) {
                receiver[0].onReceive(value);
            }

            @Override
            public void onDisconnected() {
            }
        });
        earbud.requestMtu(512);
        ISyDeviceApi device = SySdk.getInstance().getApi().getDeviceApi();
        SySdk.getInstance().getApi().setConnectionCallback(new IConnectionCallback() {
            @Override
            public void onIotConnected(BluetoothDeviceBean bean) {
            }

            @Override
            public void onIotConnectFailure(BluetoothDeviceBean bean, String msg, int code) {
                // Failures carry the SDK's code so an unexpected one shows in the assertion
                // message.
                results.add("failed " + code);
            }

            @Override
            public void onIotDisconnected(BluetoothDeviceBean bean) {
            }

            @Override
            public void onAuthentication(BluetoothDeviceBean bean) {
                results.add("authenticated");
            }
        });
        earbud.setNotify(device.getNotifyUUID(), true);
        device.setSyBleMsgCallback(new ISyBleMsgCallback() {
            @Override
            public void toSendDevice(byte[] value, UUID service, UUID characteristic) {
                earbud.write(characteristic, value);
            }

            @Override
            public void setReceivedTool(ISyReceiverTool tool) {
                receiver[0] = tool;
            }
        });
        AiApiMananger.getInstance().setAPI_TYPE(AiApiMananger.API_SHENYIN);
        SySdk.getInstance().getApi().initBtHandler(new BluetoothDeviceBean(Earbuds.PLAYBOY_ADDRESS, BluetoothDeviceType.MASTER));
        // in the app the notify's success comes later, once the message thread has its handler
        await(() -> {
            try {
                java.lang.reflect.Field handler = BleMsgManager.class.getDeclaredField("mSendMsgHandle");
                handler.setAccessible(true);
                // Polls the private handler field until the message thread has created it;
                // channelCreatsuccessfully must only run after this.
                return handler.get(BleMsgManager.getInstance()) != null;
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
        AiApiMananger.getInstance().getSdkApi().channelCreatsuccessfully();
        await(() -> !results.isEmpty());
        // With a failure recorded first, this assertion shows "failed" and the code instead.
        assertEquals("authenticated", results.remove(0));
        return AiApiMananger.getInstance().getSdkApi();
    }

    /**
     * Waits up to 10 seconds for a result and removes the oldest one.
     */
    private Object next() {
        await(() -> !results.isEmpty());
        return results.remove(0);
    }

    @Test
    public void deepEqModeAndCustomEqAreSetAndReadBack() {
        IApi api = connectDeep();
        WelmeDexControl earbuds = WelmeDexEarbuds.INSTANCE.control;
        // the Model tab's third card (CLASSIC) is sent as index 2 and read back as card 3
        api.setEQ(2);
        await(() -> earbuds.eqMode == 3);
        api.getEQ(results::add);
        assertEquals(3, next());

        // Band 4 set to -5 should come back as the fifth of ten band values, all others still 0.
        api.setCustomEQ(4, -5);
        await(() -> earbuds.customEq[4] == -5);
        api.getCustomEQ(results::add);
        assertEquals(Arrays.asList(0, 0, 0, 0, -5, 0, 0, 0, 0, 0), next());
        // Resetting is confirmed both by the callback's true and by band 4 of the earbud returning
        // to 0.
        WelmeDexDeviceControlOperate.INSTANCE.resetCustomEq((ok, code, msg) -> results.add(ok));
        assertEquals(true, next());
        assertEquals(0, earbuds.customEq[4]);
    }

    @Test
    public void deepDeviceInfo() {
        IApi api = connectDeep();
        api.getDeviceVersion(results::add);
        assertEquals("1.2.3", next());
        WelmeDexDeviceControlOperate.INSTANCE.getMacAddress((ble, bt) -> results.add(ble + " " + bt));
        // Two addresses are reported, the BLE one first, then the classic one, differing only in
        // the last byte.
        assertEquals("A1:B2:C3:D4:E5:F7 A1:B2:C3:D4:E5:F6", next());
        SySdk.getInstance().getApi().getDeviceApi().getBattery(results::add);
        // Battery comes back as two numbers joined by "&".
        assertEquals("90&85", next());
        // The name is filled after connection, so the test waits for it rather than reading it at
        // once.
        await(() -> api.getDn() != null);
        assertEquals(Earbuds.DEEP_NAME, api.getDn());
    }

    @Test
    public void playboyEqModeAndCustomEqAreSetAndReadBack() {
        IApi api = connectPlayboy();
        // For these earbuds the sent index is stored as is (3), while getEQ reports one more (4);
        // the Deep path instead stores 3 for an index of 2.
        api.setEQ(3);
        await(() -> SyEarbuds.INSTANCE.eqMode == 3);
        api.setCustomEQ(9, 7);
        await(() -> SyEarbuds.INSTANCE.eqBands[9] == 7);
        api.getEQ(results::add);
        assertEquals(4, next());
        api.getCustomEQ(results::add);
        assertEquals(Arrays.asList(0, 0, 0, 0, 0, 0, 0, 0, 0, 7), next());
    }

    @Test
    public void playboyCustomEqIsReadFromTheEarbudsAgainAfterASet() {
        IApi api = connectPlayboy();
        api.getCustomEQ(results::add);
        // The first read is discarded, so that the read after the set shows whether the value
        // comes from the earbuds or from an earlier answer.
        next();
        api.setCustomEQ(0, -3);
        await(() -> SyEarbuds.INSTANCE.eqBands[0] == -3);
        api.getCustomEQ(results::add);
        assertEquals(-3, ((List<?>) next()).get(0));
        // Puts band 0 back because the earbud's state lives in a singleton shared by later tests.
        api.setCustomEQ(0, 0);
        await(() -> SyEarbuds.INSTANCE.eqBands[0] == 0);
    }

    @Test
    public void playboyDeviceInfo() {
        IApi api = connectPlayboy();
        // Unlike the Deep earbuds, the name is already known when the connection finishes.
        assertEquals(SyEarbuds.DEVICE_NAME, api.getDn());
        api.getDeviceVersion(results::add);
        assertEquals("1.2.3", next());
        SySdk.getInstance().getApi().getDeviceApi().getBattery(results::add);
        assertEquals("80&75", next());
        // Noise cancelling starts off, so the wait below proves that controlENC switched it on.
        assertFalse(SyEarbuds.INSTANCE.enc);
        api.controlENC(true);
        await(() -> SyEarbuds.INSTANCE.enc);
    }
}
