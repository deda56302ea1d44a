/*
 * Drives the app's earbud screens under Robolectric, connecting through the process-wide
 * BleManager singleton and then checking both what the screen shows and the fields of the earbuds
 * it talks to. Each test begins with setUp, which calls StandIns.start, turns on Bluetooth LE,
 * grants permissions and binds BleManager to the application. Each ends with tearDown, which drops
 * the event callback and disconnects so the next test starts with no link. Work moves both on
 * background threads and on the main looper, so await polls a condition while advancing the main
 * looper, and idle advances it by a fixed time. The firmware test also logs in over HTTP with
 * call, and every later call sends the saved token.
 */
package com.android.shenyin.view.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.android.shenyin.R;
import com.android.shenyin.SyApp;
import com.android.shenyin.ble.BleManager;
import com.android.shenyin.ble.BleRssiDevice;
import com.android.shenyin.http.HttpConfig;
import com.android.shenyin.view.aidevice.AiChatActivity;
import com.android.shenyin.view.aidevice.CallRecordActivity;
import com.android.shenyin.view.aidevice.RecordActivity;
import com.welmedex.ai.cmd.up.DeviceButtonEvent;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.Objects;
import java.util.Random;
import java.util.function.BooleanSupplier;

import app.util2.CallRecordManager;
import app.util2.DeviceRecordManager;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import standin.StandIns;
import standin.backend.Backend;
import standin.earbuds.Earbuds;
import standin.earbuds.SyEarbuds;
import standin.earbuds.WelmeDexControl;
import standin.earbuds.WelmeDexEarbuds;
import standin.ota.OtaEarbuds;
import util.AppStorageManager;

/**
 * The earbud control screens with each family's earbuds stand-in joined as the app joins them
 * (BleManager from the app's start, the device connected and authenticated).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceJobsTest.App.class)
public class DeviceJobsTest {
    /**
     * The app as the manifest names it. A phone never terminates an application (only emulated
     * processes call onTerminate), while Robolectric does after each test: that would shut the
     * process-wide BLE write queue down for the tests that follow in this process.
     */
    public static class App extends SyApp {
        /**
         * The body is empty and does not call super, so none of SyApp's termination work runs
         * between tests.
         */
        @Override
        public void onTerminate() {
        }
    }

    /**
     * Set in setUp; inFront and opened use its shadow to set the task list and read started
     * activities.
     */
    private Application app;

    @Before
    public void setUp() {
        // Runs first in every test, before any Bluetooth or HTTP work below.
        StandIns.start();
        app = RuntimeEnvironment.getApplication();
        // The LE feature and the enabled adapter are set explicitly on the shadows before
        // BleManager.init runs.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()).setEnabled(true);
        // Granted up front so no runtime-permission check stops scanning, connecting or the
        // microphone recordings in the button tests.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.RECORD_AUDIO);
        // Called after the shadow settings above, so the manager starts with the feature, adapter
        // and permissions already in place.
        BleManager.getInstance().init(app);
    }

    @After
    public void tearDown() {
        // the update screen's link listener stays with BleManager after the screen has gone
        BleManager.getInstance().setOnBleEventCallback(null);
        // Disconnecting and then idling 100 ms lets the link's close be handled on the main looper
        // before the next test connects again.
        BleManager.getInstance().disconnect();
        idle(100);
    }

    /** What HomeFragment does with a saved device: connect, then wait for its authentication. */
    private static void connect(String address, String name) {
        BleManager.getInstance().connect(new BleRssiDevice(address, name), true);
        // Blocks until authentication, for at most await's ten seconds, so any screen opened
        // afterwards finds an authenticated device.
        await(() -> BleManager.getInstance().isAuthentication());
    }

    private static <T extends Activity> T open(Class<T> type) {
        // setup() runs create, start, post-create, resume and visible; the 100 ms idle then lets
        // work posted by the screen run before the test reads it.
        ActivityController<T> c = Robolectric.buildActivity(type).setup();
        idle(100);
        return c.get();
    }

    /** Starting the find alert asks first; the dialog's agree button confirms. */
    private static void findClick(FindDeviceActivity screen, boolean confirm) {
        // The same button both starts and stops the alert; stopping passes confirm=false because
        // only starting shows the dialog.
        screen.findViewById(R.id.btn_findL).performClick();
        idle(100);
        if (confirm) {
            // The dialog is found by its fragment tag, so a changed tag or dialog layout breaks
            // this cast or getView() here.
            DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("finddevice");
            dialog.getView().findViewById(R.id.agree).performClick();
            idle(100);
        }
    }

    @Test
    public void findDeviceOnAndOffDeep() {
        connect(Earbuds.DEEP_ADDRESS, Earbuds.DEEP_NAME);
        WelmeDexControl earbuds = WelmeDexEarbuds.INSTANCE.control;
        FindDeviceActivity screen = open(FindDeviceActivity.class);
        findClick(screen, true);
        // Waits on the earbuds' own finding flag, so the pass shows the command reached them and
        // not only that the button changed.
        await(() -> earbuds.finding);
        assertTrue(screen.findViewById(R.id.btn_findL).isSelected());
        findClick(screen, false);
        await(() -> !earbuds.finding);
        assertFalse(screen.findViewById(R.id.btn_findL).isSelected());
    }

    @Test
    public void findDeviceOnAndOffPlayboy() {
        // Same flow as the DEEP case, but these earbuds keep the finding flag on the SyEarbuds
        // singleton rather than in a control object.
        connect(Earbuds.PLAYBOY_ADDRESS, Earbuds.PLAYBOY_NAME);
        FindDeviceActivity screen = open(FindDeviceActivity.class);
        findClick(screen, true);
        await(() -> SyEarbuds.INSTANCE.finding);
        assertTrue(screen.findViewById(R.id.btn_findL).isSelected());
        findClick(screen, false);
        await(() -> !SyEarbuds.INSTANCE.finding);
        assertFalse(screen.findViewById(R.id.btn_findL).isSelected());
    }

    @Test
    public void customEqBandsAreReadSetAndReset() {
        connect(Earbuds.DEEP_ADDRESS, Earbuds.DEEP_NAME);
        WelmeDexControl earbuds = WelmeDexEarbuds.INSTANCE.control;
        // Band index 2 is preset on the earbuds before the screen opens, so a label of 5 can only
        // come from the screen reading the device.
        earbuds.customEq[2] = 5;
        EffectDiyActivity screen = open(EffectDiyActivity.class);
        TextView band3 = screen.findViewById(R.id.tv_custom_2);
        await(() -> "5".equals(band3.getText().toString()));
        // the finger lets band 1 go at the top: +12 dB
        SeekBar band1 = screen.findViewById(R.id.seek_custom_0);
        band1.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 0, 0));
        band1.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 0, 0));
        // The label is checked at once after the touch, while the earbuds' value is awaited
        // because the write travels over BLE.
        assertEquals("12", ((TextView) screen.findViewById(R.id.tv_custom_0)).getText().toString());
        await(() -> earbuds.customEq[0] == 12);
        screen.findViewById(R.id.btn_reset).performClick();
        // Reset must bring all ten bands on the earbuds to zero, compared against a fresh
        // ten-element int array.
        await(() -> Arrays.equals(new int[10], earbuds.customEq));
        idle(100);
        assertEquals("0", band3.getText().toString());
        // A band at 0 dB sits at progress 12, so the bar's progress is offset from the dB value
        // shown in the label.
        assertEquals(12, ((SeekBar) screen.findViewById(R.id.seek_custom_2)).getProgress());
    }

    @Test
    public void firmwareUpdate() {
        // 10000000 + nextInt(90000000) lies between 10000000 and 99999999, always eight digits, so
        // each run logs in with a fresh eleven-digit number starting with 139.
        String phone = "139" + (10000000 + new Random().nextInt(90000000));
        // Asks the server to send a login code; Backend.lastCode reads that code back for the
        // login just below.
        call("GET", HttpConfig.url_getcode + "?type=login&account=" + phone, null);
        // The sms-login reply's data field is the token, and saving it makes every later call()
        // send it as Authorization.
        AppStorageManager.getInstance().saveToken(call("POST", HttpConfig.url_host + "/uc/phone/sms-login",
                "{\"phone\":\"" + phone + "\",\"smsCode\":\"" + Backend.lastCode(phone) + "\",\"countryId\":\"1\"}").optString("data"));
        // The earbuds report 1.0.0 before connecting; the asserts below expect the screen to show
        // v1.0.0 and the update to leave them at 1.0.1.
        SyEarbuds.INSTANCE.version = "1.0.0";
        connect(Earbuds.PLAYBOY_ADDRESS, Earbuds.PLAYBOY_NAME);
        // bound as the search screen binds it
        call("PUT", HttpConfig.url_bind_dev + "?mac=" + Earbuds.PLAYBOY_ADDRESS + "&deviceName=" + SyEarbuds.DEVICE_NAME
                + "&prodName=" + Earbuds.PLAYBOY_NAME, "");
        // The controller is kept, unlike in open(), so the test can drive the screen's lifecycle
        // after it finishes.
        ActivityController<OtaActivity> controller = Robolectric.buildActivity(OtaActivity.class).setup();
        OtaActivity screen = controller.get();
        TextView version = screen.findViewById(R.id.tv_device_version);
        await(() -> "v1.0.0".equals(version.getText().toString()));
        screen.findViewById(R.id.btn_check_v).performClick();
        // The screen finishes itself once the update is done, so the test just waits for that.
        await(screen::isFinishing);
        // Robolectric does not run the lifecycle of a finishing activity by itself; pause, stop
        // and destroy are run here as a device would run them.
        controller.pause().stop().destroy();
        assertEquals(100, ((ProgressBar) screen.findViewById(R.id.otaProgressBar)).getProgress());
        // RECEIVED is keyed by device address, and a key for these earbuds means they took an
        // image.
        assertTrue(OtaEarbuds.RECEIVED.containsKey(Earbuds.PLAYBOY_ADDRESS));
        assertEquals("1.0.1", SyEarbuds.INSTANCE.version);
        // the app links to the restarted earbuds again, and reports their new version
        await(() -> BleManager.getInstance().isAuthentication());
        // The first entry of the device list is the one bound above, since this fresh account
        // binds only that device.
        await(() -> "1.0.1".equals(call("GET", HttpConfig.url_device_list, null).optJSONArray("data").optJSONObject(0).optString("version")));
        // a later disconnect starts no second update from the closed screen
        OtaEarbuds.RECEIVED.clear();
        BleManager.getInstance().disconnect();
        // Waits one second of wall time while the looper advances, because the check is for
        // something that must not happen and gives await no other end.
        long settled = System.currentTimeMillis() + 1000;
        await(() -> System.currentTimeMillis() > settled);
        assertFalse(OtaEarbuds.RECEIVED.containsKey(Earbuds.PLAYBOY_ADDRESS));
    }

    @Test
    public void earbudButtonsOpenTheirScreensDeep() {
        connect(Earbuds.DEEP_ADDRESS, Earbuds.DEEP_NAME);
        // A device screen is put on top and the app marked foreground before any button is
        // pressed.
        inFront();
        WelmeDexControl earbuds = WelmeDexEarbuds.INSTANCE.control;
        // Taken before the first press, so a file saved by an earlier test does not count as this
        // recording's.
        BooleanSupplier liveSaved = liveSaved();
        assertEquals(RecordActivity.class.getName(), opened(() -> earbuds.press(DeviceButtonEvent.REQUEST_LIVE_RECORDING.getValue())));
        // The same AI_CHAT_CLOSED event ends the live recording here and the call recording below.
        ended(DeviceRecordManager.getInstance()::isRecording, liveSaved, () -> earbuds.press(DeviceButtonEvent.AI_CHAT_CLOSED.getValue()));
        assertEquals(CallRecordActivity.class.getName(), opened(() -> earbuds.press(DeviceButtonEvent.REQUEST_CALL_RECORDING.getValue())));
        // Call recording is checked for an end only by isRecording turning false, with no file
        // comparison.
        ended(CallRecordManager.getInstance()::isRecording, () -> !CallRecordManager.getInstance().isRecording(),
                () -> earbuds.press(DeviceButtonEvent.AI_CHAT_CLOSED.getValue()));
        assertEquals(AiChatActivity.class.getName(), opened(() -> earbuds.press(DeviceButtonEvent.AI_CHAT_STARTED.getValue())));
    }

    @Test
    public void earbudButtonsOpenTheirScreensPlayboy() {
        connect(Earbuds.PLAYBOY_ADDRESS, Earbuds.PLAYBOY_NAME);
        inFront();
        // IOnDeviceKeyListener codes: 3 live recording (4 ends it), 5 call recording (which these
        // earbuds start only during a phone call), 1 AI chat
        BooleanSupplier liveSaved = liveSaved();
        assertEquals(RecordActivity.class.getName(), opened(() -> SyEarbuds.INSTANCE.press(3)));
        ended(DeviceRecordManager.getInstance()::isRecording, liveSaved, () -> SyEarbuds.INSTANCE.press(4));
        assertEquals(CallRecordActivity.class.getName(), opened(() -> SyEarbuds.INSTANCE.press(5)));
        assertEquals(AiChatActivity.class.getName(), opened(() -> SyEarbuds.INSTANCE.press(1)));
    }

    /**
     * The recording the button started runs a while, until the button that ends it (its screen is
     * not in front) and its file is saved.
     */
    private static void ended(BooleanSupplier recording, BooleanSupplier saved, Runnable press) {
        // Waits for the recording to start, then gives it 1.5 s of looper time before the press
        // that ends it.
        await(recording);
        idle(1500);
        press.run();
        await(saved);
    }

    /** The live recording's file has been saved since. */
    private static BooleanSupplier liveSaved() {
        // The path is read now and compared later, and Objects.equals lets a null before and any
        // new path count as saved.
        String before = DeviceRecordManager.getInstance().lastFile;
        return () -> !Objects.equals(before, DeviceRecordManager.getInstance().lastFile);
    }

    /** A device screen in front of the app, which is in the foreground. */
    private void inFront() {
        // setTasks replaces what getRunningTasks returns with one task whose top activity is
        // FindDeviceActivity.
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(app, FindDeviceActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
        open(FindDeviceActivity.class);
        // the host runs no androidx.startup provider, so ProcessLifecycleOwner never reports it
        SyApp.getInstance().getLifecycleManager().foreground = true;
    }

    /** The screen the app starts after the earbuds' button. */
    private String opened(Runnable press) {
        press.run();
        // The one-slot array keeps the Intent polled inside the lambda, since
        // getNextStartedActivity removes it from the queue.
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        // Only the class name is compared; the Intent's extras are not checked.
        return next[0].getComponent().getClassName();
    }

    private static JSONObject call(String method, String url, String json) {
        try {
            // A null token becomes the string "null" through String.valueOf, so calls made before
            // login still send a header.
            Request.Builder b = new Request.Builder().url(url).header("Authorization", String.valueOf(AppStorageManager.getInstance().getToken()));
            // With json null no method is set and the builder stays a GET whatever method says;
            // the PUT passes an empty string to get an empty JSON body.
            if (json != null) {
                b.method(method, RequestBody.create(json, MediaType.parse("application/json")));
            }
            // try-with-resources closes the response; a body that is not a JSON object makes the
            // JSONObject constructor throw.
            try (Response r = new OkHttpClient().newCall(b.build()).execute()) {
                return new JSONObject(r.body().string());
            }
        } catch (Exception e) {
            // Any network or JSON failure fails the test as an unchecked exception.
            throw new IllegalStateException(e);
        }
    }

    private static void idle(long ms) {
        // Advances the main looper's clock by ms and runs what falls due, without waiting for
        // background threads.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            // Fails with "timed out" after ten seconds of wall time rather than hanging the run.
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Each round moves looper time 50 ms but sleeps only 10 ms, so delayed main-thread
            // work runs faster than wall time while background threads get real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
