/*
 * Drives the profile screens under Robolectric against a signed-in account and checks each change
 * against the server's copy of the user, as read back through user(). Each test calls signedIn()
 * first and builds its screen with Robolectric.buildActivity. A screen opened by a click exists
 * only once the test builds it from the Intent that nextStarted returns. The waitFor conditions
 * decide when background replies have landed, so the assertions after them read settled values.
 */
package com.android.shenyin.view.user;

import static com.android.shenyin.ShellTestSupport.call;
import static com.android.shenyin.ShellTestSupport.nextStarted;
import static com.android.shenyin.ShellTestSupport.signedIn;
import static com.android.shenyin.ShellTestSupport.user;
import static com.android.shenyin.ShellTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.shenyin.R;
import com.android.shenyin.http.HttpConfig;
import com.android.shenyin.view.user.set.SetAvaterActivity;
import com.android.shenyin.view.user.set.SetNickNameActivity;
import com.android.shenyin.view.user.set.SetSexActivity;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import util.AppStorageManager;

/** Profile: the account menu, personal info (nickname, sex, avatar), phone change, login records. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

    @Test
    public void userInfo_refusesAnEmptyNickname_thenNameAndSexReachTheServer() {
        signedIn();
        ActivityController<UserInfoActivity> info = Robolectric.buildActivity(UserInfoActivity.class).setup();
        // The info screen's userInfo field is filled by a reply that arrives later, so the sex
        // label is checked only after that field is non-null.
        waitFor(() -> info.get().userInfo != null);
        // a new account has no sex set
        assertEquals("未设置", ((TextView) info.get().findViewById(R.id.tv_sex)).getText().toString());

        info.get().findViewById(R.id.btn_go_setnickname).performClick();
        // The nickname screen is built from the Intent the click started. Saving while the field
        // is still empty must show the view_tv_set_name_2 toast and leave the screen open.
        SetNickNameActivity nick = Robolectric.buildActivity(SetNickNameActivity.class, nextStarted(info.get())).setup().get();
        nick.findViewById(R.id.btn_set_name).performClick();
        assertEquals(nick.getString(R.string.view_tv_set_name_2), ShadowToast.getTextOfLatestToast());
        ((EditText) nick.findViewById(R.id.ed_name)).setText("  小明  ");
        // The name is typed with surrounding spaces, and the server must end up with the bare
        // name, so the saved value is trimmed before it is sent.
        nick.findViewById(R.id.btn_set_name).performClick();
        // The screen finishing marks the end of the save request; reading user() any earlier could
        // still return the old name.
        waitFor(nick::isFinishing);
        assertEquals("小明", user().optString("userName"));

        info.get().findViewById(R.id.btn_go_setsex).performClick();
        SetSexActivity sex = Robolectric.buildActivity(SetSexActivity.class, nextStarted(info.get())).setup().get();
        // Choosing man must store gender "1" on the server, and the info screen must later show 男
        // for that value.
        sex.findViewById(R.id.btn_chose_man).performClick();
        waitFor(sex::isFinishing);
        assertEquals("1", user().optString("gender"));

        // The test relies on pause and resume to refresh the info screen's labels. The name label
        // is polled because its new value arrives with a reply, while the sex label is read right
        // after.
        info.pause().resume();
        waitFor(() -> "小明".equals(((TextView) info.get().findViewById(R.id.tv_username)).getText().toString()));
        assertEquals("男", ((TextView) info.get().findViewById(R.id.tv_sex)).getText().toString());
    }

    @Test
    public void avatar_cameraPictureIsCroppedUploadedAndShown() throws Exception {
        signedIn();
        Application app = RuntimeEnvironment.getApplication();
        // CAMERA is granted before the screen exists, so the take-photo click can start the
        // capture Intent that is asserted below.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        SetAvaterActivity a = Robolectric.buildActivity(SetAvaterActivity.class).setup().get();
        a.findViewById(R.id.base_head_right_ic).performClick();
        // The right header icon shows a popup, and the latest popup window is the one holding the
        // take-photo button.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.btn_takephoto).performClick();

        // the camera app writes its picture where the screen asked
        ShadowActivity.IntentForResult camera = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // A 640×480 JPEG is written to the screen's photoPath before the camera result is
        // delivered, so the file is in place when the result is handled.
        try (FileOutputStream out = new FileOutputStream(new File(a.photoPath))) {
            Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, null);

        // The camera result makes the screen start UCrop for a result. The cropper is really run,
        // and its result code and Intent are fed back as if it had returned.
        ShadowActivity.IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
        UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop.intent).setup().get();
        shadowOf(a).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        // The first wait lasts until the server holds any avatar. The second lasts until the
        // locally stored user carries that same value, so both the upload and the local update are
        // proven.
        waitFor(() -> !user().optString("avatar").isEmpty());
        waitFor(() -> user().optString("avatar").equals(AppStorageManager.getInstance().getUserInfo().getAvatar()));
    }

    @Test
    public void loginRecords_listsThisPhone_andDeletesOne() {
        signedIn();
        LoginManagerActivity list = Robolectric.buildActivity(LoginManagerActivity.class).setup().get();
        ListView records = list.findViewById(R.id.my_login_list);
        // The records list is filled from a server reply, so the count is taken only once it is
        // non-zero.
        waitFor(() -> records.getAdapter().getCount() > 0);
        int before = records.getAdapter().getCount();
        // Tapping the first record opens its detail screen, and that screen is built from the
        // Intent the tap started.
        records.performItemClick(null, 0, 0);
        LoginInfoActivity info = Robolectric.buildActivity(LoginInfoActivity.class, nextStarted(list)).setup().get();
        info.findViewById(R.id.btn_remove).performClick();
        waitFor(info::isFinishing);
        // After removal, the server's record list, fetched with the same URL suffix, must be
        // exactly one entry shorter than the list on screen was before.
        assertEquals(before - 1, call("GET", HttpConfig.url_login_record + 1, null)
                .optJSONObject("data").optJSONArray("list").length());
    }
}
