/*
 * Launches the app the way its manifest does and checks both answers to the splash screen's
 * consent dialog. launch() confirms the application class and the launcher component, builds the
 * splash, and advances the main looper until the dialog is up. Each test then clicks one dialog
 * button and drains the looper. It then checks what was stored under "key_first" and which
 * activity, if any, was started next.
 */
package com.android.shenyin.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.android.shenyin.R;
import com.android.shenyin.SyApp;
import com.android.shenyin.view.user.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import util.AppStorageManager;

/** The app as its manifest starts it: the splash's consent dialog, then the login screen. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private SplashActivity launch() {
        Application app = RuntimeEnvironment.getApplication();
        // The application object must be SyApp, so the app's own startup code has run before the
        // splash is built.
        assertTrue(app instanceof SyApp);
        // The launch intent is resolved through the package manager, so a manifest that names a
        // different launcher activity fails here.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        // Moving the main looper 1100 ms forward runs the splash's delayed posts that fall due in
        // that time, which is when the dialog is expected to exist.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        return splash;
    }

    @Test
    public void agreeingToTheConsentOpensLogin() {
        SplashActivity splash = launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.agree).performClick();
        // Runs whatever the button's click posted to the main thread before the results are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1", AppStorageManager.getInstance().getString("key_first"));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The default of 0 makes a missing "type" extra fail the check against 1.
        assertEquals(1, next.getIntExtra("type", 0));
    }

    @Test
    public void decliningTheConsentFinishes() {
        SplashActivity splash = launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Declining ends the splash without recording consent and without starting any other
        // screen.
        assertTrue(splash.isFinishing());
        assertEquals("", AppStorageManager.getInstance().getString("key_first"));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
