/*
 * One Robolectric test of the my-devices screens through DeviceTestSupport. It signs in, binds and
 * authenticates the Playboy earbuds, and waits until the backend's device list carries the version
 * the earbuds report. It then opens the list and the info screen and checks that unbinding happens
 * only on confirmation. DeviceTestSupport.tearDown runs after each test to undo the shared device
 * state.
 */
package com.android.shenyin.view.user;

import static com.android.shenyin.ble.DeviceTestSupport.authenticated;
import static com.android.shenyin.ble.DeviceTestSupport.bound;
import static com.android.shenyin.ble.DeviceTestSupport.call;
import static com.android.shenyin.ble.DeviceTestSupport.signedIn;
import static com.android.shenyin.ble.DeviceTestSupport.start;
import static com.android.shenyin.ble.DeviceTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.shenyin.ble.DeviceTestSupport;
import com.android.shenyin.http.HttpConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.popup.PermissionDialog;
import standin.earbuds.Earbuds;
import standin.earbuds.SyEarbuds;

/** My devices: the bound devices, one device's info (its MAC, hardware and software version), and unbinding it there. */
@RunWith(RobolectricTestRunner.class)
public class MyDevicesJobTest {

    @After
    public void tearDown() {
        DeviceTestSupport.tearDown();
    }

    @Test
    public void listShowsTheBoundDevice_infoUnbindsItOnlyWhenConfirmed() {
        signedIn();
        // connected, the earbuds report their firmware version
        authenticated(bound(Earbuds.PLAYBOY_ADDRESS, Earbuds.PLAYBOY_NAME, SyEarbuds.DEVICE_NAME));
        // The version reaches the backend asynchronously after authentication, so the list is
        // polled until it matches the earbuds'.
        waitFor(() -> SyEarbuds.INSTANCE.version.equals(
                call("GET", HttpConfig.url_device_list, null).optJSONArray("data").optJSONObject(0).optString("version")));
        MyDeviceListActivity list = start(MyDeviceListActivity.class, null);
        waitFor(() -> list.adapter.getCount() == 1);
        // The list shows the product name the device was bound with.
        assertEquals("Playboy", list.adapter.getItem(0));

        list.binding.deviceList.performItemClick(null, 0, 0);
        // The item click's intent is passed to the info screen, which reads the device from it.
        Intent info = shadowOf(list).getNextStartedActivity();
        DeviceInfoActivity a = start(DeviceInfoActivity.class, info);
        assertEquals(Earbuds.PLAYBOY_ADDRESS, a.deviceInfoBinding.macText.getText().toString());
        assertEquals("v" + SyEarbuds.INSTANCE.version, a.deviceInfoBinding.rVerText.getText().toString());
        // label reads each value's row title, checking that the software and hardware values sit
        // in the right rows.
        assertEquals("软件版本", label(a.deviceInfoBinding.rVerText));
        assertEquals("硬件版本", label(a.deviceInfoBinding.yVerText));
        assertEquals("Playboy", a.deviceInfoBinding.nameText.getText().toString());

        a.deviceInfoBinding.unbindBtn.performClick();
        // Cancel must leave the binding in place. The 500 ms pass gives any request that was sent
        // wrongly time to reach the backend.
        dialog(a).binding.tvCancel.performClick();
        DeviceTestSupport.pass(500);
        assertEquals(1, call("GET", HttpConfig.url_device_list, null).optJSONArray("data").length());

        a.deviceInfoBinding.unbindBtn.performClick();
        // In the "tip" dialog the title view confirms. The screen finishes once the device is
        // unbound.
        dialog(a).binding.tvTitle.performClick();
        waitFor(a::isFinishing);
        assertEquals(0, call("GET", HttpConfig.url_device_list, null).optJSONArray("data").length());
    }

    /** The text at the start of a value's row. */
    private static String label(TextView value) {
        // Assumes the value sits in a row whose first child is the TextView holding the label.
        return ((TextView) ((ViewGroup) value.getParent()).getChildAt(0)).getText().toString();
    }

    private static PermissionDialog dialog(DeviceInfoActivity a) {
        PermissionDialog[] d = new PermissionDialog[1];
        // Waits until the "tip" dialog is added and its binding exists, so its buttons can be
        // clicked.
        waitFor(() -> (d[0] = (PermissionDialog) a.getSupportFragmentManager().findFragmentByTag("tip")) != null
                && d[0].binding != null && d[0].isAdded());
        return d[0];
    }
}
