/*
 * Robolectric tests that open the record detail activity with a record in its "data" extra and
 * drive it through the Screens helpers, which find views in the newest window and run the main
 * looper. Each test starts from an emptied record store and ends with DeviceTestSupport's
 * tear-down. The first test chains translation, summary, copy, rename and text size on one screen,
 * then destroys it and reads the stored record to check that the changes were saved. The second
 * uploads a record with a generated WAV file and checks the storage label and what the cloud lists
 * for the record and its text.
 */
package com.android.shenyin.view.aidevice;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.shenyin.R;
import com.android.shenyin.ble.DeviceTestSupport;
import com.android.shenyin.entity.SyRecordBean;

import app.util2.FileSizeUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.json.JSONObject;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import util.AppStorageManager;

import static com.android.shenyin.ble.DeviceTestSupport.signedIn;
import static com.android.shenyin.view.aidevice.Screens.await;
import static com.android.shenyin.view.aidevice.Screens.click;
import static com.android.shenyin.view.aidevice.Screens.find;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The local record's detail screen and its upload to the cloud. */
@RunWith(RobolectricTestRunner.class)
public class RecordDetailTest {
    /**
     * Runs before every test, so that lookups such as getRecordList().get(0) see only this test's
     * record.
     */
    @Before
    public void clearRecords() {
        Screens.clearRecords();
    }

    @After
    public void tearDown() {
        DeviceTestSupport.tearDown();
    }

    /**
     * setup() takes the activity through create, start and resume, so its views exist; the
     * controller is returned so a test can pause, resume or destroy the screen later.
     */
    static ActivityController<RecordDetailActivity> open(SyRecordBean bean) {
        return Robolectric.buildActivity(RecordDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RecordDetailActivity.class).putExtra("data", bean)).setup();
    }

    @Test
    public void detailTranslatesSummarizesRenamesCopiesAndTakesTheTextSize() {
        signedIn();
        Screens.earbuds();
        SyRecordBean bean = Screens.addRecord(0, "meeting", 1000);
        // The ASR text is replaced and written back, so the stored copy matches the bean handed to
        // the screen.
        bean.setAsr("您对服务满意吗？\n非常满意。");
        AppStorageManager.getInstance().updateRecord(bean);
        ActivityController<RecordDetailActivity> c = open(bean);
        RecordDetailActivity screen = c.get();
        assertEquals("您对服务满意吗？\n非常满意。", screen.binding.tvFifth.getText().toString());

        // translation into English, streamed by the speech stand-in in pieces of six characters, the
        // line break kept though its marker "***" is split across two pieces
        click(R.id.btn_translation);
        ((ListView) find(R.id.lan_listview)).performItemClick(null, 1, 1);
        // Translation answers arrive on other threads, so the looper is run until the screen's
        // uploading flag clears.
        await(() -> !screen.uploading);
        // The expected text is the source and target codes in brackets, then the original text
        // unchanged, including its line break.
        assertEquals("[zh-CN->en-US] 您对服务满意吗？\n非常满意。", screen.record.getTranslate());
        assertEquals(screen.record.getTranslate(), screen.binding.tvSeventh.getText().toString());

        click(R.id.text_zy);
        // The summary's content is not fixed, so only its being non-empty and shown in tvEighth is
        // checked.
        await(() -> !screen.summarizing);
        assertEquals(screen.record.getSummery(), screen.binding.tvEighth.getText().toString());
        assertEquals(true, screen.record.getSummery().length() > 0);

        click(R.id.btn_copy_asr);
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("您对服务满意吗？\n非常满意。", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // The rename dialog's field is found in the newest window; the new title is checked only
        // after the screen closes.
        click(R.id.btn_rename);
        ((EditText) find(R.id.ed_content)).setText("weekly");
        click(R.id.btn_sure);

        click(R.id.btn_more);
        click(R.id.btn_set_size);
        // Robolectric records started activities without launching them, so the text-size screen
        // is built from the captured intent.
        Intent size = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Robolectric.buildActivity(SetTextSizeActivity.class, size).setup();
        click(R.id.btn_3);
        click(R.id.btn_set);
        c.pause().resume();
        // The expected size is 18 sp in pixels; at a scaledDensity of 1.0 that is 18 px, within
        // 0.01.
        assertEquals(18f * screen.getResources().getDisplayMetrics().scaledDensity, screen.binding.tvFifth.getTextSize(), 0.01f);

        // what the screen changed is stored when it closes
        c.pause().stop().destroy();
        // Index 0 is this test's record, because the store was emptied before the test.
        SyRecordBean stored = AppStorageManager.getInstance().getRecordList().get(0);
        assertEquals("weekly", stored.getTitle());
        assertEquals(screen.record.getTranslate(), stored.getTranslate());
        assertEquals(screen.record.getSummery(), stored.getSummery());
    }

    @Test
    public void uploadSendsTheFileThenTheRecordAndItsTextAndShowsTheStorageUsed() throws Exception {
        signedIn();
        SyRecordBean bean = Screens.addRecord(0, "meeting", 1000);
        // Screens.wav writes a 44-byte header plus 32 bytes per ms, so 2000 ms gives 64000 data
        // bytes and a 64044-byte file, which is the size expected below.
        bean.setPath(Screens.wav("meeting.wav", 2000));
        bean.setTranslate("[zh-CN->en-US] first.");
        AppStorageManager.getInstance().updateRecord(bean);
        RecordDetailActivity screen = open(bean).get();

        // The header's right icon starts the upload, and "agree" confirms it in the dialog, the
        // newest window.
        click(R.id.base_head_right_ic);
        click(R.id.agree);
        await(() -> screen.record.getServiceRecordId() != null && !screen.record.getServiceRecordId().isEmpty());
        // find returns null until the storage view is shown, so the null check comes before
        // reading its text.
        await(() -> find(R.id.tvStorage) != null && ((TextView) find(R.id.tvStorage)).getText().toString().endsWith("/1GB"));
        TextView storage = find(R.id.tvStorage);
        assertEquals(FileSizeUtils.formatSize(44 + 64000) + "/1GB", storage.getText().toString());

        // the cloud keeps the record, its file and its text
        JSONObject record = Screens.cloudList("").get(0);
        // The cloud list is newest first and holds only this upload, so entry 0 is it.
        assertEquals(screen.record.getServiceRecordId(), record.optString("id"));
        assertEquals("present", record.optString("type"));
        // 65000 is the duration addRecord sets, not the WAV's 2000 ms.
        assertEquals(65000, record.optLong("duration"));
        JSONObject text = Screens.cloudText(record.optString("id"));
        // The uploaded text is the ASR text that addRecord set.
        assertEquals("第一句。\n第二句。", text.optString("text"));
        assertEquals("[zh-CN->en-US] first.", text.optString("translateText"));
    }
}
