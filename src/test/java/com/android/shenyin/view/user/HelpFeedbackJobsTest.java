/*
 * Robolectric tests for the help centre and feedback screens, signed in through ShellTestSupport.
 * The test object also acts as an EventBus subscriber: event keeps the last message in posted. It
 * is registered only around the click under test and unregistered in finally, so other tests never
 * deliver to it. The feedback test shares AppState.photos, a static list, and seeds the gallery
 * with two images before picking from it.
 */
package com.android.shenyin.view.user;

import static com.android.shenyin.ShellTestSupport.call;
import static com.android.shenyin.ShellTestSupport.gallery;
import static com.android.shenyin.ShellTestSupport.nextStarted;
import static com.android.shenyin.ShellTestSupport.signedIn;
import static com.android.shenyin.ShellTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.shenyin.R;
import com.android.shenyin.http.HttpConfig;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import app.event.EventMessage;
import app.util2.AppState;

/** Help centre and feedback: categories, questions and answers; feedback with photos, and its history. */
@RunWith(RobolectricTestRunner.class)
public class HelpFeedbackJobsTest {
    /**
     * The text of the last EventMessage delivered while registered; null otherwise.
     */
    String posted;

    @Subscribe
    public void event(EventMessage message) {
        posted = message.getMessage();
    }

    @Test
    public void help_answersTheTappedQuestion_perCategory_andHandsOverToTheServiceTab() {
        signedIn();
        HelpActivity a = Robolectric.buildActivity(HelpActivity.class).setup().get();
        RecyclerView categories = a.findViewById(R.id.list_classify);
        ListView questions = a.findViewById(R.id.list_qa);
        ListView answers = a.findViewById(R.id.qa_msg);
        // The first category loads with two questions.
        waitFor(() -> questions.getCount() == 2);
        String firstCategory = a.questions.get(0).getTitle();

        // Tapping the second question shows one answer row.
        questions.performItemClick(null, 1, 1);
        assertEquals(1, answers.getAdapter().getCount());
        // A RecyclerView creates no view holders until it is measured and laid out. Without these
        // two calls, findViewHolderForAdapterPosition would return null.
        categories.measure(0, 0);
        categories.layout(0, 0, 1000, 100);
        categories.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Another category is loaded once the first question's title differs from the one saved
        // before.
        waitFor(() -> !firstCategory.equals(a.questions.get(0).getTitle()));

        EventBus.getDefault().register(this);
        try {
            a.findViewById(R.id.btn_go_kf).performClick();
            assertEquals(EventMessage.HOME_KEFU, posted);
            assertTrue(a.isFinishing());
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }

    @Test
    public void feedback_refusesEmptyText_thenSendsWithTheKeptPhoto_andHistoryListsIt() throws Exception {
        signedIn();
        // Cleared because the list is shared and may still hold photos from an earlier test.
        AppState.photos.clear();
        gallery("a.png", "b.png");
        ActivityController<FeedBackActivity> c = Robolectric.buildActivity(FeedBackActivity.class).setup();
        FeedBackActivity a = c.get();
        a.findViewById(R.id.btn_type_1).performClick();
        a.findViewById(R.id.btnCommit).performClick();
        // Choosing a type but no text is refused with the view_tv_feedback_6 toast.
        assertEquals(a.getString(R.string.view_tv_feedback_6), ShadowToast.getTextOfLatestToast());

        // two photos, each picked from the gallery and uploaded
        GridView grid = a.findViewById(R.id.img_list);
        for (int i = 0; i < 2; i++) {
            // The add cell is the grid's last position, which moves as photos are added.
            grid.getAdapter().getView(grid.getAdapter().getCount() - 1, null, grid).findViewById(R.id.image_add).performClick();
            // Only the first pick asks for READ_MEDIA_IMAGES. Robolectric does not answer the
            // request itself, so the result is fed back to the activity by hand.
            if (i == 0) {
                ShadowActivity.PermissionsRequest ask = shadowOf(a).getLastRequestedPermission();
                assertEquals(Manifest.permission.READ_MEDIA_IMAGES, ask.requestedPermissions[0]);
                shadowOf(a).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
                a.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
            }
            SelectPhotoActivity pick = Robolectric.buildActivity(SelectPhotoActivity.class, nextStarted(a)).setup().get();
            RecyclerView photos = pick.findViewById(R.id.recyclerView);
            int picture = i;
            // Round i picks gallery picture i: a.png first, then b.png.
            waitFor(() -> photos.findViewHolderForAdapterPosition(picture) != null);
            photos.findViewHolderForAdapterPosition(picture).itemView.performClick();
            waitFor(pick::isFinishing);
            // Pausing and resuming plays the return from the picker to the feedback screen.
            c.pause().resume();
        }
        // Two photos plus the add cell give three grid entries.
        assertEquals(3, grid.getAdapter().getCount());
        // AppState.photos keeps the first pick at index 0, while the grid shows it last.
        String kept = AppState.photos.get(0).getUrl();
        // the grid shows the newest photo first: deleting it leaves the first one
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.delete).performClick();
        assertEquals(1, AppState.photos.size());
        assertEquals(kept, AppState.photos.get(0).getUrl());

        ((TextView) a.findViewById(R.id.edContent)).setText("耳机偶尔断开");
        ((TextView) a.findViewById(R.id.ed_phone)).setText("13800000000");
        a.findViewById(R.id.btnCommit).performClick();
        waitFor(a::isFinishing);
        JSONObject sent = call("GET", HttpConfig.url_feedback, null).optJSONArray("data").getJSONObject(0);
        assertEquals("耳机偶尔断开", sent.optString("description"));
        // The first type button is sent as "功能异常".
        assertEquals("功能异常", sent.optString("type"));
        assertEquals(kept, sent.optJSONArray("images").getString(0));

        a.findViewById(R.id.base_head_right_ic).performClick();
        // The history screen opens from the top bar's right icon and must list the one feedback
        // sent.
        FeedbackRecoderActivity history = Robolectric.buildActivity(FeedbackRecoderActivity.class, nextStarted(a)).setup().get();
        ListView list = history.findViewById(R.id.my_feedback_list);
        waitFor(() -> list.getAdapter().getCount() == 1);
    }
}
