package com.android.shenyin.view.aidevice;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.startup.InitializationProvider;

import com.android.shenyin.R;
import com.android.shenyin.ble.BleManager;
import com.android.shenyin.ble.BleRssiDevice;
import com.android.shenyin.http.entity.DeviceBean;
import com.google.gson.Gson;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.util2.AiChatManager;
import app.util2.TextTtsPlayer;
import standin.StandIns;
import standin.earbuds.Earbuds;

/**
 * The app with authenticated SySdk earbuds for the chat screens' tests, and what a user does on
 * those screens.
 */
class EarbudsChat {
    private final List<ActivityController<?>> screens = new ArrayList<>();

    /** The app started (SyApp, then what MainActivity starts) and the earbuds authenticated. */
    void start() {
        StandIns.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // the host starts the providers the manifest declares (androidx.startup: process lifecycle)
        Robolectric.setupContentProvider(InitializationProvider.class, "com.android.shenyin.androidx-startup");
        BleManager.getInstance().init(app);
        AiChatManager.getInstance().initTts(app);
        TextTtsPlayer.getInstance().init(app);
        connect(Earbuds.PLAYBOY_ADDRESS, Earbuds.PLAYBOY_NAME);
    }

    /** The app links to these earbuds (after leave(), to other ones) until they authenticate. */
    void connect(String address, String name) {
        BleManager.getInstance().connect(new BleRssiDevice(address, name), false);
        until(() -> BleManager.getInstance().isAuthentication());
    }

    /** The user leaves the screens and the earbuds go. */
    void leave() {
        for (ActivityController<?> c : screens) {
            c.pause().stop().destroy();
        }
        screens.clear();
        BleManager.getInstance().disconnect();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        screens.add(c);
        return c.get();
    }

    /** A finished screen goes away. */
    void close(Activity screen) {
        for (ActivityController<?> c : new ArrayList<>(screens)) {
            if (c.get() == screen) {
                c.pause().stop().destroy();
                screens.remove(c);
            }
        }
    }

    /** The user comes back to a screen that another one covered. */
    void back(Activity screen) {
        for (ActivityController<?> c : screens) {
            if (c.get() == screen) {
                c.pause().stop().restart().start().resume();
            }
        }
    }

    /** The screen is the app's front screen, as the earbuds' events find it. */
    void inFront(Activity screen) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(screen, screen.getClass());
        shadowOf((ActivityManager) screen.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    /** The earbuds' screen on the device hub, as the home page opens it. */
    DeviceAiActivity hub() {
        // the device as the backend's device list gives it
        DeviceBean device = new Gson().fromJson("{\"mac\":\"" + Earbuds.PLAYBOY_ADDRESS + "\",\"productName\":\"" + Earbuds.PLAYBOY_NAME + "\"}", DeviceBean.class);
        return open(DeviceAiActivity.class, new Intent(RuntimeEnvironment.getApplication(), DeviceAiActivity.class).putExtra("device", device));
    }

    static void until(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The texts the chat list shows, one row a line. */
    static String rows(Activity screen) {
        RecyclerView list = screen.findViewById(R.id.chat_list_view);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            for (int id : new int[]{R.id.role_name, R.id.tv_right, R.id.tv_left}) {
                TextView t = list.getChildAt(i).findViewById(id);
                if (t.isShown()) {
                    sb.append(t.getText()).append('\n');
                }
            }
        }
        return sb.toString();
    }

    /** Holds the talk button until what the earbuds hear shows, then lets it go. */
    static void holdAndTalk(Activity screen) {
        holdAndTalk(screen, "\\d\\.\\d");
    }

    /**
     * Holds the talk button until the earbuds' speech heard so far lasts seconds (a pattern), then
     * lets it go. The earbuds' answer to the start comes after a Bluetooth round trip, and the
     * speech host here answers at once: its answer is coming before the screen goes on after the
     * release.
     */
    static void holdAndTalk(Activity screen, String seconds) {
        View hold = screen.findViewById(R.id.btn_chat);
        long down = SystemClock.uptimeMillis();
        hold.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 50));
        pause(300);
        until(() -> rows(screen).matches("(?s).*\n" + seconds + " s of speech\n"));
        hold.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        pause(300);
    }

    /** The app's other threads go on for ms while the screen's thread is busy. */
    private static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
