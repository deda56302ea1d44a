/*
 * Drives the home screen with one bound device and a signed-in user. It starts MainActivity,
 * confirms the first-use dialog and waits for the earbuds to authenticate, then checks the device
 * grid, the add cell, opening the device search, and unbinding by long press. DeviceTestSupport
 * provides the sign-in, binding, activity start, polling and HTTP calls.
 */
package app.home;

import static com.android.shenyin.ble.DeviceTestSupport.bound;
import static com.android.shenyin.ble.DeviceTestSupport.call;
import static com.android.shenyin.ble.DeviceTestSupport.signedIn;
import static com.android.shenyin.ble.DeviceTestSupport.start;
import static com.android.shenyin.ble.DeviceTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.android.shenyin.MainActivity;
import com.android.shenyin.R;
import com.android.shenyin.ble.BleManager;
import com.android.shenyin.ble.BleRssiDevice;
import com.android.shenyin.ble.DeviceTestSupport;
import com.android.shenyin.http.HttpConfig;
import com.android.shenyin.view.connect.SeachDeviceActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.popup.PermissionDialog;
import standin.earbuds.Earbuds;
import standin.earbuds.SyEarbuds;

/**
 * The home grid of bound devices: the first-use notice, the grid with its add cell, the
 * auto-connect to the device, and unbinding it with a long press.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeDevicesJobTest {

    @After
    public void tearDown() {
        // Runs after every test so that state set through DeviceTestSupport doesn't carry over
        // into the next test.
        DeviceTestSupport.tearDown();
    }

    @Test
    public void gridConnectsTheBoundDevice_andALongPressUnbindsIt() {
        signedIn();
        bound(Earbuds.PLAYBOY_ADDRESS, Earbuds.PLAYBOY_NAME, SyEarbuds.DEVICE_NAME);
        MainActivity host = start(MainActivity.class, null);
        // Takes the activity's first fragment as the home fragment.
        HomeFragment home = (HomeFragment) host.getSupportFragmentManager().getFragments().get(0);
        // The first-use notice is found by its tag "first" and confirmed by clicking its title
        // view.
        dialog(home.getChildFragmentManager(), "first").binding.tvTitle.performClick();

        waitFor(() -> BleManager.getInstance().isAuthentication());
        // Gives the grid a further pause after authentication before its contents are read.
        DeviceTestSupport.pass(200);
        // Two cells: the bound device at position 0 and the add cell at 1, whose address is "-1".
        assertEquals(2, home.adapter.getCount());
        BleRssiDevice add = (BleRssiDevice) home.adapter.getItem(1);
        assertEquals("-1", add.getBleAddress());
        // The title is the device count, 1, followed by the view_tv_home_5 string.
        assertEquals("1" + host.getString(R.string.view_tv_home_5), home.binding.titleText.getText().toString());
        View cell = home.adapter.getView(0, null, home.binding.deviceGrid);
        assertEquals("Playboy", ((TextView) cell.findViewById(R.id.device_name)).getText().toString());
        assertEquals(host.getString(R.string.txt_ada_dev_list_2), ((TextView) cell.findViewById(R.id.device_state)).getText().toString());

        // Clicking position 1, the add cell, must start the device search activity.
        home.binding.deviceGrid.performItemClick(null, 1, 1);
        assertEquals(SeachDeviceActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        // A long press on cell 0 asks to unbind; clicking the title of the "tip" dialog confirms
        // it.
        home.binding.deviceGrid.getOnItemLongClickListener().onItemLongClick(home.binding.deviceGrid, null, 0, 0);
        dialog(home.getChildFragmentManager(), "tip").binding.tvTitle.performClick();
        // Once unbound, only the add cell is left, the bottom layout shows, and the server's
        // device list is empty.
        waitFor(() -> home.adapter.getCount() == 1);
        assertEquals(View.VISIBLE, home.binding.bottomLayout.getVisibility());
        assertEquals(0, call("GET", HttpConfig.url_device_list, null).optJSONArray("data").length());
        // After a 2000 pause the BLE manager must have no current device and no authentication.
        DeviceTestSupport.pass(2000);
        assertNull(BleManager.getInstance().getCurrentBleDevice());
        assertFalse(BleManager.getInstance().isAuthentication());
    }

    /**
     * Polls until a fragment with the tag exists and its binding is set, because its views can't
     * be clicked before then; the one-element array lets the lambda hand out the dialog it found.
     */
    private static PermissionDialog dialog(FragmentManager fm, String tag) {
        PermissionDialog[] d = new PermissionDialog[1];
        waitFor(() -> (d[0] = (PermissionDialog) fm.findFragmentByTag(tag)) != null && d[0].binding != null);
        return d[0];
    }
}
