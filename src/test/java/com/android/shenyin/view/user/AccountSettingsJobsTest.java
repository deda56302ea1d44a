/*
 * Robolectric tests walk the account and settings screens against the backend, using the
 * ShellTestSupport helpers. signedIn starts each test and returns the phone it used, waitFor
 * polls, and nextStarted reads the intent a screen started. dialog finds a dialog fragment by tag,
 * and user reads the account back. Each test builds one screen at a time and passes the next
 * screen the intent the previous one started. It checks both the backend's copy and
 * AppStorageManager's.
 */
package com.android.shenyin.view.user;

import static com.android.shenyin.ShellTestSupport.dialog;
import static com.android.shenyin.ShellTestSupport.nextStarted;
import static com.android.shenyin.ShellTestSupport.signedIn;
import static com.android.shenyin.ShellTestSupport.user;
import static com.android.shenyin.ShellTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.android.shenyin.R;
import com.android.shenyin.http.HttpConfig;
import com.android.shenyin.view.SplashActivity;
import com.android.shenyin.view.user.set.GetCodeActivity;
import com.android.shenyin.view.user.set.MoreSetActivity;
import com.android.shenyin.view.user.set.SetAccountActivity;
import com.android.shenyin.view.user.set.SetLanguageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.Random;

import app.popup.PermissionDialog;
import standin.backend.Backend;
import util.AppStorageManager;

/** Account and settings screens: the account menu, phone change, more settings, language, about (update, legal pages, revoking consent). */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingsJobsTest {

    @Test
    public void accountMenu_opensPersonalInfo() {
        signedIn();
        UserActivity menu = Robolectric.buildActivity(UserActivity.class).setup().get();
        // The menu's name must match the user info stored at sign-in.
        assertEquals(AppStorageManager.getInstance().getUserInfo().getUserName(),
                ((TextView) menu.findViewById(R.id.tv_username)).getText().toString());
        menu.findViewById(R.id.btn_go_userinfo).performClick();
        assertEquals(UserInfoActivity.class.getName(), nextStarted(menu).getComponent().getClassName());
    }

    @Test
    public void account_phoneChangesWithTheCodeSentToIt() {
        signedIn();
        // Eight random digits after "137" give a number unused by earlier runs.
        String newPhone = "137" + (10000000 + new Random().nextInt(90000000));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetAccountActivity.class).putExtra("type", 0);
        SetAccountActivity a = Robolectric.buildActivity(SetAccountActivity.class, intent).setup().get();
        ((EditText) a.findViewById(R.id.ed_account)).setText(newPhone);
        a.findViewById(R.id.btn_getcode).performClick();
        // The code is sent asynchronously, so the test waits until Backend holds one for the new
        // number.
        waitFor(() -> Backend.lastCode(newPhone) != null);
        ((EditText) a.findViewById(R.id.ed_code)).setText(Backend.lastCode(newPhone));
        a.findViewById(R.id.btn_sure).performClick();
        // The change counts as done only once the screen finishes. Both the backend and the
        // locally stored user info must then hold the new number.
        waitFor(a::isFinishing);
        assertEquals(newPhone, user().optString("phone"));
        assertEquals(newPhone, AppStorageManager.getInstance().getUserInfo().getPhone());
    }

    @Test
    public void moreSet_keepsTheRecordEditSwitch_andLogoutSignsOut() {
        signedIn();
        MoreSetActivity a = Robolectric.buildActivity(MoreSetActivity.class).setup().get();
        a.binding.f.performClick();
        assertTrue(AppStorageManager.getInstance().getUserBoolean("key_record_edit"));

        a.findViewById(R.id.btn_loginout).performClick();
        // In the "outlogin" dialog the title view confirms. Logout must both start LoginActivity
        // and leave an empty token.
        dialog(a, "outlogin").binding.tvTitle.performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        assertEquals("", AppStorageManager.getInstance().getToken());
    }

    @Test
    public void setLanguage_storesTheChoice_andTheAppRestartedFromSplashShowsIt() {
        signedIn();
        String[] shown = new String[2];
        // Index 2 is picked first and then 1. Each pick fills shown[pick - 1], so pick 2's text
        // lands in shown[1] and pick 1's in shown[0].
        for (int pick : new int[]{2, 1}) {
            SetLanguageActivity a = Robolectric.buildActivity(SetLanguageActivity.class).setup().get();
            ((AbsListView) a.findViewById(R.id.language_list)).performItemClick(null, pick, pick);
            assertEquals(pick, AppStorageManager.getInstance().getInt("key_app_language", -1));
            // The restart happens only after looper time has passed, so 2 s are run before reading
            // the started intent.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            Intent restart = nextStarted(a);
            assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
            // The flags must be exactly NEW_TASK plus CLEAR_TASK, so the old screens are cleared
            // and the app starts again from SplashActivity.
            assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, restart).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            PermissionDialog consent = dialog(splash, "splash");
            // The consent dialog's detail text and its tv_tip1 label are joined with " / " to
            // compare both languages at once.
            shown[pick - 1] = consent.binding.tvDetail.getText() + " / "
                    + ((TextView) consent.binding.getRoot().findViewById(R.id.tv_tip1)).getText();
        }
        assertEquals("使用者協議與隱私政策 / 不再提示", shown[0]);
        assertEquals("User Agreement and Privacy Policy / Don't show again", shown[1]);
    }

    @Test
    public void about_updateNotRemindedWhenDeclined_thenInstalledAfterThePermissionStep() {
        signedIn();
        // An installed version of 0.9.0 is below the backend's 1.0.0, and package installs are not
        // yet allowed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = "0.9.0";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(false);
        AboutActivity a = Robolectric.buildActivity(AboutActivity.class).setup().get();
        TextView newVersion = a.findViewById(R.id.tv_new_version);
        waitFor(() -> newVersion.getVisibility() == View.VISIBLE);
        assertEquals("版本:1.0.0", newVersion.getText().toString());

        a.findViewById(R.id.btn_check_app_version).performClick();
        PermissionDialog later = dialog(a, "checkVersion");
        // After ivIcon and then cancel, the declined version is stored as JSON mapping "1.0.0" to
        // true under key_apk_version.
        later.binding.ivIcon.performClick();
        later.binding.tvCancel.performClick();
        assertEquals("{\"1.0.0\":true}", AppStorageManager.getInstance().getUserString("key_apk_version", ""));

        a.findViewById(R.id.btn_check_app_version).performClick();
        // A second check must create a new dialog, different from the declined one, with its view
        // already bound.
        waitFor(() -> a.updateDialog != later && a.updateDialog != null && a.updateDialog.binding != null);
        a.updateDialog.binding.tvTitle.performClick();
        Intent allow = nextStarted(a);
        // Without install permission, the screen first sends the user to the unknown-sources
        // settings. Granting it and returning RESULT_OK leads on to the installer intent.
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, allow.getAction());
        shadowOf(a.getPackageManager()).setCanRequestPackageInstalls(true);
        shadowOf(a).receiveResult(allow, Activity.RESULT_OK, null);
        Intent install = nextStarted(a);
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The downloaded package is kept under the app directory as appFile/app-<version>.apk.
        assertTrue(new File(a.getAppDirectory() + "/appFile/app-1.0.0.apk").length() > 0);
    }

    @Test
    public void about_opensTheLegalPages_andRevokingConsentSignsOutWithACode() {
        String phone = signedIn();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.btn_go_user_ys).performClick();
        Intent page = nextStarted(about);
        // The page URL is url_protocol_host, plus the code for the screen's current language
        // index, plus "/yinsizhengce.html".
        assertEquals(HttpConfig.url_protocol_host + about.languageCodes[about.languageIndex] + "/yinsizhengce.html", page.getStringExtra("url"));
        AgreementActivity agreement = Robolectric.buildActivity(AgreementActivity.class, page).setup().get();
        WebView web = agreement.findViewById(R.id.web);
        assertEquals(page.getStringExtra("url"), shadowOf(web).getLastLoadedUrl());

        about.findViewById(R.id.btn_go_revoke).performClick();
        RevokeAgreeActivity revoke = Robolectric.buildActivity(RevokeAgreeActivity.class, nextStarted(about)).setup().get();
        revoke.findViewById(R.id.btn_sure).performClick();
        GetCodeActivity code = Robolectric.buildActivity(GetCodeActivity.class, nextStarted(revoke)).setup().get();
        // The sign-up code is kept so the wait can tell the fresh one apart. signUpCode must not
        // be null, or equals would throw.
        String signUpCode = Backend.lastCode(phone);
        code.findViewById(R.id.btn_getcode).performClick();
        waitFor(() -> !signUpCode.equals(Backend.lastCode(phone)));
        ((EditText) code.findViewById(R.id.ed_code)).setText(Backend.lastCode(phone));
        code.findViewById(R.id.btn_sure).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(code).getComponent().getClassName());
        // After revoking consent, the backend no longer returns the account.
        assertNull(user());
    }
}
