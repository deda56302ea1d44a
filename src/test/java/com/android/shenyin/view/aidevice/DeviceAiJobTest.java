/*
 * Opens the device AI hub for a bound earbuds record and checks how it gates its tiles. Before
 * authentication the first mask shows and the header's right icon is hidden. After
 * DeviceTestSupport.authenticated, all eight masks are gone, the icon shows, and each of the nine
 * tiles starts its own activity. tearDown resets the shared support state after the test.
 */
package com.android.shenyin.view.aidevice;

import static com.android.shenyin.ble.DeviceTestSupport.authenticated;
import static com.android.shenyin.ble.DeviceTestSupport.bound;
import static com.android.shenyin.ble.DeviceTestSupport.signedIn;
import static com.android.shenyin.ble.DeviceTestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;

import com.android.shenyin.ble.DeviceTestSupport;
import com.android.shenyin.http.entity.DeviceBean;
import com.android.shenyin.subtitle.SubtitleActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.binding.ToolsFragmentBinding;
import standin.earbuds.Earbuds;
import standin.earbuds.SyEarbuds;
import util.AppStorageManager;

/** The device AI hub: its tiles are masked until the earbuds authenticate, then each opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class DeviceAiJobTest {

    @After
    public void tearDown() {
        DeviceTestSupport.tearDown();
    }

    @Test
    public void tilesOpenTheirScreensOnceTheEarbudsAuthenticate() {
        signedIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        AppStorageManager.getInstance().putUserBoolean("key_show_tipsubtitle", true);
        // The device record carries the earbuds' address, their product name and the SySdk device
        // name.
        DeviceBean device = bound(Earbuds.PLAYBOY_ADDRESS, Earbuds.PLAYBOY_NAME, SyEarbuds.DEVICE_NAME);
        DeviceAiActivity a = start(DeviceAiActivity.class, new Intent().putExtra("device", device));
        ToolsFragmentBinding b = a.binding;
        assertEquals(View.VISIBLE, b.layoutFeatureOne.getVisibility());
        assertEquals(View.GONE, a.baseBinding.rightIcon.getVisibility());

        authenticated(device);
        // All eight feature masks must be hidden once authentication is reported.
        View[] masks = {b.layoutFeatureOne, b.layoutFeatureTwo, b.layoutFeatureThree, b.layoutFeatureFour,
                b.layoutFeatureFive, b.layoutFeatureSix, b.layoutFeatureSeven, b.layoutFeatureEight};
        for (View mask : masks) assertEquals(View.GONE, mask.getVisibility());
        assertEquals(View.VISIBLE, a.baseBinding.rightIcon.getVisibility());

        View[] tiles = {b.btnGoChat, b.btnGoRecorder, b.btnCallRecord, b.btnChatTranslate, b.btnSiTranslate,
                b.btnTextTranslate, b.btnHistory, b.btnGoSubtitle, b.btnMore};
        // Each tile and its expected screen share an index, so the two arrays must stay in the
        // same order and have the same length.
        Class<?>[] screens = {AiChatActivity.class, RecordActivity.class, CallRecordActivity.class, ChatTranslateActivity.class,
                SITranslateActivity.class, TextTranslateActivity.class, HistoricalRecordsActivity.class, SubtitleActivity.class, SETActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            tiles[i].performClick();
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // activity that its own click started.
            assertEquals(screens[i].getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
