/*
 * Robolectric tests of the device search screen: a scan that lists two earbuds, a tap on one row,
 * authentication over BLE, and the bind recorded by the backend. A shared helper runs this path
 * for either earbud by row index and checks the device-list response's MAC, device id and product
 * name. Another test switches every earbud off, moves the looper's clock past the scan timeout,
 * and checks the timeout tips and that the retry tip starts a new scan. The last test shows the
 * connect popup on a bare activity and sends a real touch sequence to its cancel button, so any
 * touch interceptor in the popup is exercised.
 */
package com.android.shenyin.view.connect;

import static com.android.shenyin.ble.DeviceTestSupport.call;
import static com.android.shenyin.ble.DeviceTestSupport.signedIn;
import static com.android.shenyin.ble.DeviceTestSupport.start;
import static com.android.shenyin.ble.DeviceTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.android.shenyin.R;

import com.android.shenyin.ble.BleManager;
import com.android.shenyin.ble.DeviceTestSupport;
import com.android.shenyin.http.HttpConfig;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import app.popup.ConnectDevicePopup;
import cn.com.heaton.blelibrary.ble.Ble;
import standin.earbuds.Earbud;

import standin.earbuds.Earbuds;

/** Search and bind: the scan list, the product look-up, the connect popup, authentication and the bind. */
@RunWith(RobolectricTestRunner.class)
public class SearchBindJobTest {

    @After
    public void tearDown() {
        DeviceTestSupport.tearDown();
    }

    @Test
    public void scanConnectAuthenticateAndBind() {
        // Row 0 holds the Playboy earbuds.
        scanAndBind(0, Earbuds.PLAYBOY_NAME, Earbuds.PLAYBOY_ADDRESS, "Playboy");
    }

    /** "Deep" earbuds are listed too, and bind over the WelmeDex path. */
    @Test
    public void scanConnectAuthenticateAndBindDeep() {
        // Row 1 holds the Deep earbuds.
        scanAndBind(1, Earbuds.DEEP_NAME, Earbuds.DEEP_ADDRESS, "Deep Gen2");
    }

    private static void scanAndBind(int row, String name, String address, String product) {
        signedIn();
        SeachDeviceActivity a = start(SeachDeviceActivity.class, null);
        // Both earbuds must be listed before a row is tapped; the row index then picks which one
        // binds.
        waitFor(() -> a.devices.size() == 2);
        assertEquals(name, a.devices.get(row).getBleName());

        a.viewBinding.deviceList.performItemClick(null, row, row);
        // The screen finishing is taken as the end of connecting, authenticating and binding.
        waitFor(a::isFinishing);
        assertEquals(true, BleManager.getInstance().isAuthentication());
        JSONArray bound = call("GET", HttpConfig.url_device_list, null).optJSONArray("data");
        // Exactly one bound device: the one tapped, not the other one listed.
        assertEquals(1, bound.length());
        JSONObject d = bound.optJSONObject(0);
        assertEquals(address, d.optString("mac"));
        assertEquals(address, d.optString("deviceId"));
        assertEquals(product, d.optString("productName"));
    }

    @Test
    public void scanThatFindsNothing_showsTheTimeoutTip_whoseRetryScansAgain() {
        signedIn();
        // With every earbud off the scan can find nothing.
        for (Earbud earbud : Earbuds.all()) earbud.setOn(false);
        SeachDeviceActivity a = start(SeachDeviceActivity.class, null);
        // Moves the main looper's clock 31 s at once and runs the delayed tasks due by then,
        // without waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals(0, a.devices.size());
        assertEquals(a.getString(R.string.view_tv_seach_device_1), a.viewBinding.tip1Text.getText().toString());
        assertEquals(a.getString(R.string.view_tv_seach_device_2), a.viewBinding.tip2Text.getText().toString());

        // The second tip acts as retry: the first tip changes text and the BLE library scans
        // again.
        a.viewBinding.tip2Text.performClick();
        assertEquals(a.getString(R.string.view_tv_seach_device_7), a.viewBinding.tip1Text.getText().toString());
        assertTrue(Ble.getInstance().isScanning());
    }

    /** The popup's buttons take the touches on them (a touch interceptor had swallowed every touch). */
    @Test
    public void connectPopup_cancelTakesATouch() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        ConnectDevicePopup popup = new ConnectDevicePopup(a, a.getWindow().getDecorView(), Earbuds.PLAYBOY_NAME, null);
        // Runs the looper so the popup is shown and laid out before its button's position is read.
        shadowOf(Looper.getMainLooper()).idle();
        View cancel = popup.getContentView().findViewById(R.id.btn_cancle);
        int[] at = new int[2];
        cancel.getLocationInWindow(at);
        // The touch point is the centre of the cancel button in window coordinates.
        float x = at[0] + cancel.getWidth() / 2f, y = at[1] + cancel.getHeight() / 2f;
        View root = popup.getContentView().getRootView();
        // The events go to the popup's root rather than through performClick, so every view above
        // the button can take or intercept the touch.
        root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(popup.isShowing());
    }
}
