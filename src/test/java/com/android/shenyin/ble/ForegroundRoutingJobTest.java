/*
 * Tests what follows authentication of bound earbuds. The main screen starts the keep-alive
 * recording service, button presses on the earbuds open the record or call-record screen, and
 * bringing the app back to the front reopens a recording screen that is still running. Each test
 * signs in through DeviceTestSupport, binds earbuds on the backend, marks a screen as the top task
 * with onTop() and then presses buttons on the earbuds. Recording is stopped and its saved file
 * cleared at the end so later tests start idle, and DeviceTestSupport.tearDown() unbinds and
 * disconnects everything.
 */
package com.android.shenyin.ble;

import static com.android.shenyin.ble.DeviceTestSupport.authenticated;
import static com.android.shenyin.ble.DeviceTestSupport.bound;
import static com.android.shenyin.ble.DeviceTestSupport.signedIn;
import static com.android.shenyin.ble.DeviceTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.Service;
import android.content.Intent;

import com.android.shenyin.MainActivity;
import com.android.shenyin.api.AiApiMananger;
import com.android.shenyin.util.RecordForegroundService;
import com.android.shenyin.view.aidevice.CallRecordActivity;
import com.android.shenyin.view.aidevice.RecordActivity;
import com.android.shenyin.view.user.MyDeviceListActivity;
import com.welmedex.ai.cmd.up.DeviceButtonEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.util.Collections;

import app.util2.CallRecordManager;
import app.util2.DeviceRecordManager;
import standin.earbuds.Earbuds;
import standin.earbuds.SyEarbuds;
import standin.earbuds.WelmeDexEarbuds;
import util.AppStorageManager;

/**
 * After authentication: the keep-alive service runs, the earbuds' buttons open their screens
 * while the app is in front, and a return to the front reopens the one still running.
 */
@RunWith(RobolectricTestRunner.class)
public class ForegroundRoutingJobTest {

    @After
    public void tearDown() {
        DeviceTestSupport.tearDown();
    }

    @Test
    public void afterAuthenticationTheServiceRuns_theRecordButtonOpensTheRecordScreen_andTheAppReturnsToIt() {
        signedIn();
        Application app = RuntimeEnvironment.getApplication();
        // Granted before any button press so that recording can start.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        AppStorageManager.getInstance().putUserBoolean("key_first_show", true);
        bound(Earbuds.PLAYBOY_ADDRESS, Earbuds.PLAYBOY_NAME, SyEarbuds.DEVICE_NAME);
        // Kept as a controller so the test can later send the screen to the background and back.
        ActivityController<MainActivity> front = DeviceTestSupport.controller(MainActivity.class, null);
        onTop(front.get());
        // the home tab connects the bound earbuds; once they authenticate the main screen starts the keep-alive service
        waitFor(() -> BleManager.getInstance().isAuthentication());
        Intent service = null;
        // Of all services started, the last one naming RecordForegroundService is kept; none found
        // fails at the next line.
        for (Intent started : shadowOf(app).getAllStartedServices()) {
            if (started.getComponent().getClassName().equals(RecordForegroundService.class.getName())) service = started;
        }
        assertNotNull(service);
        // Robolectric records the start request without running the service, so the test creates
        // one from the same intent to check its command and notification.
        ServiceController<RecordForegroundService> keepAlive = Robolectric.buildService(RecordForegroundService.class, service).create();
        assertEquals(Service.START_STICKY, keepAlive.get().onStartCommand(service, 0, 1));
        Notification shown = shadowOf(keepAlive.get()).getLastForegroundNotification();
        assertEquals("眼镜进程保护中", shown.extras.getString(Notification.EXTRA_TITLE));
        assertTrue((shown.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        keepAlive.destroy();

        SyEarbuds.INSTANCE.press(3);
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(RecordActivity.class.getName(), next[0].getComponent().getClassName());
        // The extra defaults to 0 here, so a missing "type" fails as well as a wrong one.
        assertEquals(1, next[0].getIntExtra("type", 0));
        waitFor(() -> DeviceRecordManager.getInstance().isRecording());

        front.pause().stop();
        // One second exceeds the 700 ms after which the process lifecycle reports the app as in
        // the background, so the resume below counts as a return to the front.
        DeviceTestSupport.pass(1000);
        front.start().resume();
        // Read without waiting: the record screen's intent must already be queued once resume
        // returns.
        next[0] = shadowOf(app).getNextStartedActivity();
        assertEquals(RecordActivity.class.getName(), next[0].getComponent().getClassName());

        // the end button stops it while another screen is in front; the record screen would then take the file
        SyEarbuds.INSTANCE.press(4);
        waitFor(() -> !DeviceRecordManager.getInstance().isRecording() && !DeviceRecordManager.getInstance().getLastFile().isEmpty());
        // Clears the file so later tests do not find a finished recording.
        DeviceRecordManager.getInstance().setLastFile("");
    }

    /** The "Deep" earbuds take the WelmeDex path: their call button opens the call screen. */
    @Test
    public void deepEarbudsCallButtonOpensTheCallRecordScreen() {
        signedIn();
        onTop(DeviceTestSupport.start(MyDeviceListActivity.class, null));
        // The device list screen is on top, and the Deep earbuds are bound with their BLE name as
        // both product and device name before connecting.
        authenticated(bound(Earbuds.DEEP_ADDRESS, Earbuds.DEEP_NAME, Earbuds.DEEP_NAME));
        assertEquals(AiApiMananger.API_JINGJIA, AiApiMananger.getInstance().getAPI_TYPE());

        WelmeDexEarbuds.INSTANCE.control.press(DeviceButtonEvent.REQUEST_CALL_RECORDING.getValue());
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(CallRecordActivity.class.getName(), next[0].getComponent().getClassName());
        waitFor(() -> CallRecordManager.getInstance().isRecording());

        // The close event ends call recording; the saved path is then cleared for later tests.
        WelmeDexEarbuds.INSTANCE.control.press(DeviceButtonEvent.AI_CHAT_CLOSED.getValue());
        waitFor(() -> !CallRecordManager.getInstance().isRecording());
        CallRecordManager.getInstance().setSavedFilePath("");
    }

    /**
     * Makes the activity manager report a single task whose top activity is the given screen, so
     * foreground checks in the app see it in front.
     */
    private static void onTop(Activity a) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = a.getComponentName();
        shadowOf(a.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
    }
}
