/*
 * Exercises the local history screen and the search screen on records written to app storage by
 * Screens.addRecord. The @Before step clears storage so each test starts from nothing. Tests build
 * the activities directly, let main-looper work run with idle, and compare titles from the adapter
 * with the stored record and favourite lists.
 */
package com.android.shenyin.view.aidevice;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.shenyin.R;
import com.android.shenyin.entity.SyRecordBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import util.AppStorageManager;

import static com.android.shenyin.view.aidevice.Screens.addRecord;
import static com.android.shenyin.view.aidevice.Screens.click;
import static com.android.shenyin.view.aidevice.Screens.find;
import static com.android.shenyin.view.aidevice.Screens.idle;
import static com.android.shenyin.view.aidevice.Screens.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Local records: the history list, its long-press menu and the search screen. */
@RunWith(RobolectricTestRunner.class)
public class LocalRecordsTest {

    @Before
    public void clearRecords() {
        Screens.clearRecords();
    }

    private static View row(ListView list, int position) {
        // Maps the adapter position to the on-screen child by subtracting the first visible
        // position.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    @Test
    public void historyListsNewestFirstFiltersFavouritesAndSwipeDeletes() {
        addRecord(0, "meeting", 1000);
        addRecord(2, "call", 2000);
        addRecord(1, "si", 3000);
        HistoricalRecordsActivity screen = Robolectric.buildActivity(HistoricalRecordsActivity.class).setup().get();
        idle(100);
        // Rows are ordered by the time argument, newest first, not by insertion order.
        assertEquals(List.of("si", "call", "meeting"), titles(screen.adapter.getRecords()));
        // each row names its record's type
        assertEquals("同声传译", ((TextView) row(screen.binding.historyListView, 0).findViewById(R.id.tv_record_type)).getText().toString());
        assertEquals("通话录音", ((TextView) row(screen.binding.historyListView, 1).findViewById(R.id.tv_record_type)).getText().toString());

        // a tap on the title marks it favourite, and the store keeps it
        row(screen.binding.historyListView, 0).findViewById(R.id.tv_record_title).performClick();
        // Row 0 is "si", the newest, and tapping its title stores it among the collected records.
        assertEquals(List.of("si"), titles(AppStorageManager.getInstance().getCollectedRecords()));

        // the swiped row's delete button, then the dialog's confirmation
        ((ViewGroup) row(screen.binding.historyListView, 1)).getChildAt(1).performClick();
        idle(100);
        click(R.id.agree);
        // Row 1 ("call") was deleted. The stored list keeps insertion order, so "meeting" still
        // comes before "si".
        assertEquals(List.of("meeting", "si"), titles(AppStorageManager.getInstance().getRecordList()));
        addRecord(2, "call 2", 4000);

        // the filter's "call record" shows the call records, its "SI" the translation records
        click(R.id.head_right_ic2);
        click(R.id.btn_call_record);
        // "call 2" was added after the screen opened, yet the filter finds it, so filtering reads
        // the current stored records.
        assertEquals(List.of("call 2"), titles(screen.adapter.getRecords()));
        click(R.id.head_right_ic2);
        click(R.id.btn_si);
        assertEquals(List.of("si"), titles(screen.adapter.getRecords()));
    }

    @Test
    public void longPressRenamesButNotToAnEmptyNameThenExportsTheSelected() {
        addRecord(0, "first", 1000);
        addRecord(0, "second", 2000);
        HistoricalRecordsActivity screen = Robolectric.buildActivity(HistoricalRecordsActivity.class).setup().get();
        idle(100);
        ListView list = screen.binding.historyListView;

        // Row 0 is "second", the newer record, and it is the one renamed below.
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, 0), 0, 0);
        idle(100);
        click(R.id.btn_rename);
        EditText name = find(R.id.ed_content);
        name.setText("  ");
        click(R.id.btn_sure);
        assertEquals(screen.getString(R.string.popu_tv_editname_4), ShadowToast.getTextOfLatestToast());
        // A blank name only raises the toast and leaves the rename dialog open for another try.
        assertTrue(find(R.id.ed_content) != null);
        name.setText("renamed");
        click(R.id.btn_sure);
        // The stored list stays in insertion order, so "renamed" follows "first".
        assertEquals(List.of("first", "renamed"), titles(AppStorageManager.getInstance().getRecordList()));

        // "more": pick rows, then export them to the share screen
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, 1), 1, 1);
        idle(100);
        click(R.id.btn_more);
        // In multi-select mode, clicking row 1 ("first") selects it, and the counter shows the
        // label followed by 1.
        list.performItemClick(row(list, 1), 1, 1);
        assertEquals(screen.getString(R.string.view_tv_his_1) + 1, ((TextView) find(R.id.tv_chose_num)).getText().toString());
        click(R.id.btn_out_file);
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(2, share.getIntExtra("type", -1));
        // The share screen gets type 2 and just the selected records.
        assertEquals(List.of("first"), titles((List<SyRecordBean>) share.getSerializableExtra("localDataList")));
    }

    @Test
    public void searchFindsByTitleOnceTypingStopsAndByTheDatePickedInTheCalendar() {
        addRecord(0, "weekly meeting", System.currentTimeMillis());
        addRecord(2, "old meeting", 1704153600000L); // 2024-01-02
        addRecord(0, "call", 1704153600000L + 60000);
        RecordSeachActivity screen = Robolectric.buildActivity(RecordSeachActivity.class).setup().get();

        screen.binding.searchInput.setText("mee");
        // Both edits happen at once, so the search timer counts from the last one.
        screen.binding.searchInput.setText("meeting");
        idle(799);
        // At 799 ms nothing has been searched yet. One more millisecond runs the search, which
        // matches only the two titles containing "meeting".
        assertEquals(0, screen.adapter.getCount());
        idle(1);
        assertEquals(List.of("weekly meeting", "old meeting"), titles(screen.adapter.getRecords()));

        LimitActivity limit = Screens.pickToday();
        assertTrue(limit.isFinishing());
        // Picking today keeps only the record created now, and the calendar screen closes itself.
        assertEquals(List.of("weekly meeting"), titles(screen.adapter.getRecords()));
    }
}
