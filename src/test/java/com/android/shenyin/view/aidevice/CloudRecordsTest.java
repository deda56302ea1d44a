package com.android.shenyin.view.aidevice;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.shenyin.R;
import com.android.shenyin.ble.DeviceTestSupport;
import com.android.shenyin.http.entity.VocieRecordList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static com.android.shenyin.ble.DeviceTestSupport.signedIn;
import static com.android.shenyin.view.aidevice.Screens.await;
import static com.android.shenyin.view.aidevice.Screens.click;
import static com.android.shenyin.view.aidevice.Screens.cloudRecord;
import static com.android.shenyin.view.aidevice.Screens.find;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Cloud records: the list (filter, favourite, rename, delete), the cloud search and the cloud detail. */
@RunWith(RobolectricTestRunner.class)
public class CloudRecordsTest {
    @After
    public void tearDown() {
        DeviceTestSupport.tearDown();
    }

    /**
     * Keeps the list's order, so comparisons with List.of also check that records are shown newest
     * first.
     */
    static List<String> names(List<VocieRecordList.ListBean> records) {
        List<String> names = new ArrayList<>();
        for (VocieRecordList.ListBean r : records) {
            names.add(r.getName());
        }
        return names;
    }

    /** The names the backend stand-in lists, newest first. */
    static List<String> cloudNames(String query) {
        List<String> names = new ArrayList<>();
        for (JSONObject r : Screens.cloudList(query)) {
            names.add(r.optString("name"));
        }
        return names;
    }

    /**
     * getChildAt counts only the rows on screen, so the adapter position is shifted by the first
     * visible position. For example, position 2 with the list scrolled to start at 1 is child 1.
     */
    private static View row(ListView list, int position) {
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    @Test
    public void cloudListFiltersFavouritesRenamesAndDeletes() throws Exception {
        signedIn();
        cloudRecord("meeting", "present", "大家好");
        cloudRecord("call", "phone", "喂");
        cloudRecord("talk", "translate", "你好");
        ServiceHistoricalRecordsActivity screen = Robolectric.buildActivity(ServiceHistoricalRecordsActivity.class).setup().get();
        await(() -> screen.adapter.getCount() == 3);
        // The records were seeded meeting, call, talk, and the list shows them reversed, newest
        // first.
        assertEquals(List.of("talk", "call", "meeting"), names(screen.adapter.getRecords()));
        ListView list = screen.recordsBinding.listView;

        // Row 1 is "call". Tapping its title marks it favourite, and the wait ends once the
        // backend's favourite query returns just that record.
        row(list, 1).findViewById(R.id.tv_record_title).performClick();
        await(() -> cloudNames("&favorite=1").equals(List.of("call")));

        // Calls the long-click listener directly on row 2 ("meeting") to open the record's menu
        // for the rename below.
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, 2), 2, 2);
        click(R.id.btn_rename);
        ((EditText) find(R.id.ed_content)).setText("weekly");
        click(R.id.btn_sure);
        // A rename keeps the record's place in the backend order, so only the last name changes.
        await(() -> cloudNames("").equals(List.of("talk", "call", "weekly")));
        assertEquals("weekly", ((android.widget.TextView) row(list, 2).findViewById(R.id.tv_record_title)).getText().toString());

        ((ViewGroup) row(list, 0)).getChildAt(1).performClick();
        Screens.idle(100);
        click(R.id.agree);
        await(() -> screen.adapter.getCount() == 2);
        // Deleting row 0 removed "talk" from the backend as well as from the adapter.
        assertEquals(List.of("call", "weekly"), cloudNames(""));

        click(R.id.head_right_ic2);
        click(R.id.btn_call_record);
        await(() -> screen.adapter.getCount() == 1);
        assertEquals(List.of("call"), names(screen.adapter.getRecords()));
    }

    @Test
    public void cloudSearchFindsByNameAndByDate() throws Exception {
        signedIn();
        cloudRecord("weekly meeting", "present", "大家好");
        cloudRecord("call", "phone", "喂");
        ServiceRecordSeachActivity screen = Robolectric.buildActivity(ServiceRecordSeachActivity.class).setup().get();
        screen.binding.searchInput.setText("meet");
        Screens.idle(800);
        await(() -> screen.adapter.getCount() == 1);
        assertEquals(List.of("weekly meeting"), names(screen.adapter.getRecords()));

        // Both records were created during the test, so picking today's date lists both of them.
        Screens.pickToday();
        await(() -> screen.adapter.getCount() == 2);

        // With newest first, position 1 is the older record, "weekly meeting", and it is handed to
        // the detail screen as the "data" extra.
        screen.binding.historyList.performItemClick(null, 1, 1);
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ServiceRecordDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("weekly meeting", ((VocieRecordList.ListBean) detail.getSerializableExtra("data")).getName());
    }

    @Test
    public void cloudDetailSavesTranslationAndSummaryBackAndPlaysTheDownloadedAudio() throws Exception {
        signedIn();
        Screens.earbuds();
        // The seeded text holds an escaped line break, which the detail screen shows as a real
        // one.
        VocieRecordList.ListBean record = cloudRecord("meeting", "present", "您对服务满意吗？\\n非常满意。");
        ServiceRecordDetailActivity screen = Robolectric.buildActivity(ServiceRecordDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ServiceRecordDetailActivity.class).putExtra("data", record)).setup().get();
        await(() -> ((TextView) find(R.id.tv_asr)).getText().toString().equals("您对服务满意吗？\n非常满意。"));

        // the line break's marker "***" comes back split across two streamed pieces
        click(R.id.btn_translation);
        ((ListView) find(R.id.lan_listview)).performItemClick(null, 1, 1);
        await(() -> !Screens.cloudText(record.getId()).optString("translateText").isEmpty());
        assertEquals("[zh-CN->en-US] 您对服务满意吗？\n非常满意。", Screens.cloudText(record.getId()).optString("translateText"));
        assertEquals("[zh-CN->en-US] 您对服务满意吗？\n非常满意。", ((TextView) find(R.id.tv_translate)).getText().toString());

        click(R.id.text_zy);
        await(() -> !Screens.cloudList("").get(0).optString("summary").isEmpty());
        assertEquals(Screens.cloudList("").get(0).optString("summary"), ((TextView) find(R.id.tv_zy)).getText().toString());

        // the audio is fetched from the cloud into the download folder, then played
        File dir = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ? screen.getExternalFilesDir(null) : screen.getFilesDir();
        // The expected download path is the record name, a dash, then createTime with spaces
        // dropped and colons turned into dashes. For example, "x y:z" becomes "xy-z".
        File wav = new File(dir, "downLoadFile/meeting-" + record.getCreateTime().replace(" ", "").replace(":", "-") + ".wav");
        // Registers the path with ShadowMediaPlayer, with a duration of 1000 ms and no preparation
        // delay, so the player can play the downloaded file.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(wav.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        click(R.id.btn_play);
        await(() -> find(R.id.btn_start_stop) != null);
        // The downloaded file must have the same size as meeting.wav in the app's files directory.
        assertEquals(new File(screen.getFilesDir(), "meeting.wav").length(), wav.length());
        click(R.id.btn_cancle);

        click(R.id.btn_more);
        click(R.id.btn_delect);
        click(R.id.agree);
        // Deleting from the detail screen closes it and leaves the backend empty.
        await(screen::isFinishing);
        assertEquals(List.of(), cloudNames(""));
    }
}
