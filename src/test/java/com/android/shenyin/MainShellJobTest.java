/*
 * Checks MainActivity after signedIn: the update offer, switching between the five tabs, and the
 * sleep, customer-service and Mine tabs. installedVersion rewrites the version the package manager
 * reports for the app. The update test sets it to 0.9.0, so a version check shows the checkVersion
 * dialog offering 1.0.0; the tab test sets it to 1.0.0. Each activity is built with Robolectric,
 * and waits for asynchronous loads go through waitFor.
 */
package com.android.shenyin;

import static com.android.shenyin.ShellTestSupport.call;
import static com.android.shenyin.ShellTestSupport.dialog;
import static com.android.shenyin.ShellTestSupport.nextStarted;
import static com.android.shenyin.ShellTestSupport.signedIn;
import static com.android.shenyin.ShellTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.shenyin.http.HttpConfig;
import com.youth.banner.Banner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import app.popup.PermissionDialog;
import util.AppStorageManager;

/** The main shell: five tabs without swiping, the app update offer, the sleep, customer-service and Mine tabs. */
@RunWith(RobolectricTestRunner.class)
public class MainShellJobTest {

    /**
     * Edits the shadow package manager's own record of this app, so the activity reads the new
     * versionName.
     */
    static void installedVersion(String versionName) {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = versionName;
    }

    @Test
    public void update_isDownloadedAndInstalled_orNotOfferedAgainOnceDeclinedWithDontRemind() {
        signedIn();
        installedVersion("0.9.0");
        // With package installs allowed, accepting the offer leads straight to the install intent
        // once the file is downloaded.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Clicking tvTitle in the checkVersion dialog starts the download.
        dialog(main, "checkVersion").binding.tvTitle.performClick();
        Intent install = nextStarted(main);
        // The install intent carries the APK MIME type.
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK is accepted in either the external or the internal files directory, under
        // appFile.
        assertTrue(new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "appFile/app-1.0.0.apk").exists()
                || new File(RuntimeEnvironment.getApplication().getFilesDir(), "appFile/app-1.0.0.apk").exists());

        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        PermissionDialog offer = dialog(again, "checkVersion");
        // ivIcon is clicked before tvCancel; after that, a third activity never shows the offer.
        offer.binding.ivIcon.performClick();
        offer.binding.tvCancel.performClick();
        MainActivity third = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling the main looper for a second, then waiting for all five fragments, gives the
        // version check time to run before the dialog's absence is asserted.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        waitFor(() -> third.getSupportFragmentManager().getFragments().size() >= 5);
        assertNull(third.getSupportFragmentManager().findFragmentByTag("checkVersion"));
    }

    @Test
    public void fiveTabs_switchByTheBottomBarOnly_andTheServiceAndMineTabsWork() throws Exception {
        signedIn();
        installedVersion("1.0.0");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = main.findViewById(R.id.vpMain);
        long t = SystemClock.uptimeMillis();
        // The pager intercepts neither the down nor the move from x 300 to 20, so a swipe leaves
        // it on item 0.
        assertFalse(pager.onInterceptTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 300, 0)));
        assertFalse(pager.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 20, 300, 0)));
        assertEquals(0, pager.getCurrentItem());
        int[] tabs = {R.id.home_btn_home, R.id.home_btn_model, R.id.home_btn_sleep, R.id.home_btn_kefu, R.id.home_btn_mine};
        // Clicking from the last tab down to the first makes every click change the page,
        // including the return to 0.
        for (int i = tabs.length - 1; i >= 0; i--) {
            main.findViewById(tabs[i]).performClick();
            assertEquals(i, pager.getCurrentItem());
            assertTrue(main.findViewById(tabs[i]).isSelected());
        }

        // sleep music: the categories and the first one's songs
        RecyclerView songs = main.getSupportFragmentManager().getFragments().get(2).getView().findViewById(R.id.list_music);
        // Fragment 2 is the sleep tab; its list shows the first category's two songs once loaded.
        waitFor(() -> songs.getAdapter().getItemCount() == 2);

        // customer service: an empty question is refused, a typed one gets the fixed reply
        main.findViewById(R.id.home_btn_kefu).performClick();
        android.view.View kefu = main.getSupportFragmentManager().getFragments().get(3).getView();
        // Sending with an empty field shows the view_tv_kf_1 toast and adds no answer.
        kefu.findViewById(R.id.btn_send).performClick();
        assertEquals(main.getString(R.string.view_tv_kf_1), ShadowToast.getTextOfLatestToast());
        ((EditText) kefu.findViewById(R.id.ed_msg)).setText("耳机怎么充电？");
        kefu.findViewById(R.id.btn_send).performClick();
        android.widget.ListView answers = kefu.findViewById(R.id.qa_msg);
        // The typed question gets one answer row.
        assertEquals(1, answers.getAdapter().getCount());

        // Mine: user header, storage bar, a banner that opens its page and counts the click
        main.findViewById(R.id.home_btn_mine).performClick();
        android.view.View mine = main.getSupportFragmentManager().getFragments().get(4).getView();
        assertEquals(AppStorageManager.getInstance().getUserInfo().getUserName(),
                ((TextView) mine.findViewById(R.id.tv_username)).getText().toString());
        // Storage text ends with the 1GB quota, and the progress bar shows 1 once usage loads.
        waitFor(() -> ((TextView) mine.findViewById(R.id.tv_storage)).getText().toString().endsWith("/1GB"));
        assertEquals(1, ((ProgressBar) mine.findViewById(R.id.progressBar)).getProgress());
        Banner<?, ?> banner = mine.findViewById(R.id.banner);
        waitFor(() -> banner.getAdapter() != null && banner.getRealCount() == 2);
        RecyclerView pages = (RecyclerView) banner.getViewPager2().getChildAt(0);
        // The click needs the current banner page's view to be bound first.
        waitFor(() -> pages.findViewHolderForAdapterPosition(banner.getCurrentItem()) != null);
        // A baseline is read before the click; this read itself is counted too.
        int before = call("GET", HttpConfig.url_banner_click + 1, null).optInt("data");
        pages.findViewHolderForAdapterPosition(banner.getCurrentItem()).itemView.performClick();
        Intent page = nextStarted(main);
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(Uri.parse(HttpConfig.url_host + "/protocol/zh/yonghuxieyi.html"), page.getData());
        // each read counts a click too: the app's click is there once a read is one above our own reads
        int[] reads = {0};
        // For example, with before at 5 and the app's click recorded, the first read gives 7 = 5 +
        // 1 + 1. If the click lands later, that read gives 6, and the next, after the click, gives
        // 8 = 5 + 2 + 1.
        waitFor(() -> call("GET", HttpConfig.url_banner_click + 1, null).optInt("data") == before + ++reads[0] + 1);
    }
}
