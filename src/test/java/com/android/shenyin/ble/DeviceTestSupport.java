package com.android.shenyin.ble;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Looper;
import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleInitializer;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.startup.InitializationProvider;

import com.android.shenyin.entity.UserInfo;
import com.android.shenyin.http.HttpConfig;
import com.android.shenyin.http.entity.DeviceBean;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import app.util2.AesUtil;
import app.util2.AiChatManager;
import app.util2.TextTtsPlayer;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import standin.StandIns;
import standin.backend.Backend;
import standin.earbuds.Earbud;
import standin.earbuds.Earbuds;
import util.AppStorageManager;

/**
 * What the device job tests share: the phone as the app finds it after sign-in (stand-ins up,
 * Bluetooth and location on, their permissions granted, BleManager set up as MainActivity does, a
 * signed-in account on the backend stand-in), waiting, and clean-up of screens and links.
 */
public final class DeviceTestSupport {
    private static final OkHttpClient HTTP = new OkHttpClient();
    private static final List<ActivityController<?>> STARTED = new ArrayList<>();

    private DeviceTestSupport() {
    }

    public static void signedIn() {
        StandIns.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        app.getSystemService(BluetoothManager.class).getAdapter().enable();
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        processLifecycle(app);
        // the installed app is the newest release, so the main screen offers no update
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.0.0";
        BleManager.getInstance().init(app);
        AiChatManager.getInstance().initTts(app);
        TextTtsPlayer.getInstance().init(app);
        reviveWriteQueue();
        String phone = "139" + (10000000 + new Random().nextInt(90000000));
        call("GET", HttpConfig.url_getcode + "?type=reg&account=" + phone, null);
        String nonce = "0123456789abcdef";
        String key = new SimpleDateFormat("yyyyMMdd").format(new Date()) + "00000000";
        String account = "{\"account\":\"" + phone + "\",\"password\":\"" + AesUtil.encrypt("secret", key, nonce)
                + "\",\"nonce\":\"" + nonce + "\",\"countryId\":\"1\"}";
        call("POST", HttpConfig.url_sign_up + "?smsCode=" + Backend.lastCode(phone), account);
        AppStorageManager.getInstance().saveToken(call("POST", HttpConfig.url_sign_in, account).optString("data"));
        JSONObject user = call("GET", HttpConfig.url_check_token, null).optJSONObject("data");
        AppStorageManager.getInstance().putString("user_id", user.optString("id"));
        AppStorageManager.getInstance().saveUserInfo(new Gson().fromJson(user.toString(), UserInfo.class));
    }

    /**
     * A device runs the manifest's androidx.startup provider as the process starts, which gives
     * the process lifecycle AppLifecycleManager reads the foreground from; Robolectric makes
     * providers only on demand, and the lifecycle, like a process, outlives each test's app.
     */
    private static void processLifecycle(Application app) {
        if (ProcessLifecycleOwner.get().getLifecycle().getCurrentState() == Lifecycle.State.INITIALIZED) {
            Robolectric.setupContentProvider(InitializationProvider.class, app.getPackageName() + ".androidx-startup");
        } else {
            new ProcessLifecycleInitializer().create(app);
        }
    }

    /**
     * Robolectric ends every test with Application.onTerminate (which a device never calls), and
     * SyApp's stops the process-wide write queue there; the next test's app runs in the same
     * process, so its queue gets a worker again.
     */
    private static void reviveWriteQueue() {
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

    /** Binds the earbuds to the signed-in account on the backend, as the search screen does; the bound device. */
    public static DeviceBean bound(String address, String bleName, String dn) {
        call("PUT", HttpConfig.url_bind_dev + "?mac=" + address + "&deviceName=" + dn + "&prodName=" + bleName, "");
        JSONArray list = call("GET", HttpConfig.url_device_list, null).optJSONArray("data");
        for (int i = 0; i < list.length(); i++) {
            if (list.optJSONObject(i).optString("mac").equals(address)) {
                return new Gson().fromJson(list.optJSONObject(i).toString(), DeviceBean.class);
            }
        }
        throw new IllegalStateException("not bound: " + address);
    }

    /** Connects a bound device as the home grid does (named by its product) and waits for its authentication. */
    public static void authenticated(DeviceBean device) {
        BleManager.getInstance().connect(new BleRssiDevice(device.getMac(), device.getProductName()), true);
        waitFor(() -> BleManager.getInstance().isAuthentication());
    }

    /** A backend call as the signed-in user; the reply's JSON. */
    public static JSONObject call(String method, String url, String json) {
        try {
            Request.Builder b = new Request.Builder().url(url);
            String token = AppStorageManager.getInstance().getToken();
            if (!TextUtils.isEmpty(token)) b.header("Authorization", token);
            if (json != null) b.method(method, RequestBody.create(json, MediaType.parse("application/json")));
            return new JSONObject(HTTP.newCall(b.build()).execute().body().string());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        return controller(type, intent).get();
    }

    public static <T extends Activity> ActivityController<T> controller(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        STARTED.add(c);
        return c;
    }

    /** Runs the main looper, its clock keeping pace with the stand-ins' threads, until done. */
    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            pass(20);
        }
    }

    /** Lets ms of the main looper's time pass. */
    public static void pass(long ms) {
        for (long t = 0; t < ms; t += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Closes the screens the test opened, the link to the earbuds and the account's bindings, as the next test needs them. */
    public static void tearDown() {
        // the backend stand-in lives on: a device stays bound to this account until unbound
        JSONArray bound = call("GET", HttpConfig.url_device_list, null).optJSONArray("data");
        for (int i = 0; bound != null && i < bound.length(); i++) {
            call("DELETE", HttpConfig.url_unbind_dev + "?deviceId=" + bound.optJSONObject(i).optString("deviceId"), "");
        }
        for (ActivityController<?> c : STARTED) {
            if (!c.get().isDestroyed()) c.pause().stop().destroy();
        }
        STARTED.clear();
        // the process lifecycle reports the app gone to the background 700 ms after its last screen stops
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        BleManager.getInstance().release();
        for (Earbud earbud : Earbuds.all()) {
            earbud.setOn(true);
            earbud.disconnect();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
