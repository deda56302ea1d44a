package live;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.android.shenyin.ble.BleManager;
import com.android.shenyin.ble.BleQueueWriter;

import app.util2.AiChatManager;
import app.util2.TextTtsPlayer;
import com.android.shenyin.ble.BleRssiDevice;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import standin.StandIns;
import standin.earbuds.Earbuds;

/**
 * The app as it runs for the live jobs: started with the stand-ins, Bluetooth on, and the Playboy
 * earbuds connected and authenticated through BleManager, as after binding them. The app's
 * singletons (BleManager, the SDK, AppStorageManager) outlive each Robolectric application, so a
 * test ends with stop() and reads stored records by what it added.
 */
final class Live {
    static {
        StandIns.start();
    }

    private static final List<ActivityController<?>> OPENED = new ArrayList<>();

    private Live() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static void earbudsAuthenticated() {
        earbudsAuthenticated(Earbuds.PLAYBOY_ADDRESS, Earbuds.PLAYBOY_NAME);
    }

    static void earbudsAuthenticated(String address, String name) {
        Application app = app();
        freshWriter();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        // as MainActivity does when the app starts
        BleManager.getInstance().init(app);
        AiChatManager.getInstance().initTts(app);
        TextTtsPlayer.getInstance().init(app);
        BleManager.getInstance().connect(new BleRssiDevice(address, name), true);
        await(() -> BleManager.getInstance().isAuthentication());
    }

    /**
     * The app stops: the screens opened close, its earbuds link drops (BleManager and the SDK release it). Tests call it last,
     * since the app's singletons outlive the Robolectric application into the next test.
     */
    static void stop() {
        for (ActivityController<?> screen : OPENED) {
            screen.pause().stop().destroy();
        }
        OPENED.clear();
        shadowOf(Looper.getMainLooper()).idle();
        if (!BleManager.getInstance().isAuthentication()) {
            return;
        }
        BleManager.getInstance().disconnect();
        await(() -> !BleManager.getInstance().isAuthentication());
    }

    /** SyApp.onTerminate shut the BLE write queue down at the end of an earlier test: a new process has a new one. */
    private static void freshWriter() {
        try {
            BleQueueWriter writer = BleQueueWriter.getInstance();
            Field executor = BleQueueWriter.class.getDeclaredField("executor");
            executor.setAccessible(true);
            if (((ExecutorService) executor.get(writer)).isShutdown()) {
                executor.set(writer, Executors.newSingleThreadExecutor());
                Method start = BleQueueWriter.class.getDeclaredMethod("startQueueProcessor");
                start.setAccessible(true);
                start.invoke(writer);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The phone's microphone hears the given length of sound, then silence. */
    static void microphone(int milliseconds) {
        microphone(milliseconds, () -> true);
    }

    /** The phone's microphone hears the given length of sound once the app listens, silence before and after. */
    static void microphone(int milliseconds, BooleanSupplier listening) {
        int[] left = {milliseconds * 32};
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                int n = listening.getAsBoolean() ? Math.min(sizeInBytes, left[0]) : 0;
                left[0] -= n;
                return n;
            }
        });
    }

    static <T extends Activity> T open(Class<T> type) {
        ActivityController<T> screen = Robolectric.buildActivity(type, new Intent(app(), type)).setup();
        OPENED.add(screen);
        return screen.get();
    }

    /** Runs the main looper (its clock too) until done, for at most 60 s of real time. */
    static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 60000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    static void click(Activity a, int id) {
        View v = a.findViewById(id);
        assertTrue("no view " + a.getResources().getResourceEntryName(id), v != null);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
