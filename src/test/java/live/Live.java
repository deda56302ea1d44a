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
import com.android.shenyin.ble.BleRssiDevice;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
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

    private Live() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static void earbudsAuthenticated() {
        Application app = app();
        freshWriter();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        // as MainActivity does when the app starts
        BleManager.getInstance().init(app);
        BleManager.getInstance().connect(new BleRssiDevice(Earbuds.PLAYBOY_ADDRESS, Earbuds.PLAYBOY_NAME), true);
        await(() -> BleManager.getInstance().isAuthentication());
    }

    /**
     * The app stops: its earbuds link drops (BleManager and the SDK release it). Tests call it last,
     * since the app's singletons outlive the Robolectric application into the next test.
     */
    static void stop() {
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

    static <T extends Activity> T open(Class<T> type) {
        return Robolectric.buildActivity(type, new Intent(app(), type)).setup().get();
    }

    /** Runs the main looper (its clock too) until done, for at most 20 s of real time. */
    static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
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
