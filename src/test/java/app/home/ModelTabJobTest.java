/*
 * Checks the Model tab against the bound earbuds. Their EQ mode is set to 0-based index 4 before
 * MainActivity starts, and once the first-use dialog is confirmed, the tab must show that mode.
 * Clicking a mode card must then change the earbuds' mode.
 */
package app.home;

import static com.android.shenyin.ble.DeviceTestSupport.bound;
import static com.android.shenyin.ble.DeviceTestSupport.signedIn;
import static com.android.shenyin.ble.DeviceTestSupport.start;
import static com.android.shenyin.ble.DeviceTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.android.shenyin.MainActivity;
import com.android.shenyin.R;
import com.android.shenyin.ble.DeviceTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.popup.PermissionDialog;
import standin.earbuds.Earbuds;
import standin.earbuds.SyEarbuds;

/** The Model tab: it shows the earbuds' EQ mode once they connect, and a card sets another. */
@RunWith(RobolectricTestRunner.class)
public class ModelTabJobTest {

    @After
    public void tearDown() {
        DeviceTestSupport.tearDown();
    }

    @Test
    public void showsTheEarbudsModeAndACardSetsAnother() {
        signedIn();
        bound(Earbuds.PLAYBOY_ADDRESS, Earbuds.PLAYBOY_NAME, SyEarbuds.DEVICE_NAME);
        // the earbuds are on their fifth mode (0-based 4)
        SyEarbuds.INSTANCE.eqMode = 4;
        MainActivity host = start(MainActivity.class, null);
        HomeFragment home = (HomeFragment) host.getSupportFragmentManager().getFragments().get(0);
        PermissionDialog[] first = new PermissionDialog[1];
        // The first-use dialog is usable only once it is found by its tag and its binding is set.
        waitFor(() -> (first[0] = (PermissionDialog) home.getChildFragmentManager().findFragmentByTag("first")) != null
                && first[0].binding != null);
        first[0].binding.tvTitle.performClick();
        ModelFragment model = null;
        // Searches all the activity's fragments for the ModelFragment; the last one found is kept.
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            if (f instanceof ModelFragment) model = (ModelFragment) f;
        }
        // Copies the result into an effectively final local so the lambdas below can use it.
        ModelFragment tab = model;
        // The tab counts modes from 1, so earbuds mode 4 shows as selectedModel 5.
        waitFor(() -> tab.selectedModel == 5);
        DeviceTestSupport.pass(100);
        // Mode 5 is shown with the bottom image visible and the photo image hidden.
        assertEquals(View.VISIBLE, tab.binding.imageBottom.getVisibility());
        assertEquals(View.GONE, tab.binding.imagePhoto.getVisibility());

        // The same offset applies the other way: card btn_model_3 sets 0-based mode 2 on the
        // earbuds.
        tab.binding.getRoot().findViewById(R.id.btn_model_3).performClick();
        waitFor(() -> SyEarbuds.INSTANCE.eqMode == 2);
        // The new mode shows the left image and hides the bottom one.
        assertEquals(View.VISIBLE, tab.binding.imageLeft.getVisibility());
        assertEquals(View.GONE, tab.binding.imageBottom.getVisibility());
    }
}
