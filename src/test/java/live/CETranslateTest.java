/*
 * Drives the CE translation screen end to end: authenticated earbuds, 2.5 s of microphone audio,
 * then start and stop on the same button. It checks both the row shown in the list and the record
 * stored as type 3.
 */
package live;

import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.android.shenyin.R;
import com.android.shenyin.entity.SyRecordBean;
import com.android.shenyin.view.aidevice.CETranslateActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

import app.adapter.RecordAdapter;
import util.AppStorageManager;

/** CE translation (CETranslateActivity): the phone hears either language and answers in the other. */
@RunWith(RobolectricTestRunner.class)
public class CETranslateTest {

    @After
    public void tearDown() {
        // Clears the fed microphone audio and stops the live session, so the next test starts
        // clean.
        ShadowAudioRecord.clearSource();
        Live.stop();
    }

    @Test
    public void eachTranslatedSentenceIsListedAndStored() {
        Live.earbudsAuthenticated();
        // Counting first lets the test pass when records from earlier runs are already stored.
        int before = AppStorageManager.getInstance().getCeTranslateList().size();
        CETranslateActivity screen = Live.open(CETranslateActivity.class);
        RecordAdapter rows = (RecordAdapter) ((RecyclerView) screen.findViewById(R.id.cet_list)).getAdapter();
        Live.microphone(2500);
        Live.click(screen, R.id.btn_start_end);
        Live.await(() -> AppStorageManager.getInstance().getCeTranslateList().size() > before);
        // the sentence closed its row (the rest of the speech may open the next one)
        SyRecordBean row = rows.items.stream().filter(r -> "sentence 1: 2.0 s of audio".equals(r.getAsr())).findFirst().get();
        // The translation is the recognized sentence, after a language tag that ends in "] ".
        assertTrue(row.getTranslate(), row.getTranslate().endsWith("] sentence 1: 2.0 s of audio"));
        Live.click(screen, R.id.btn_start_end);
        // The button becomes clickable again once stopping has finished.
        Live.await(() -> screen.findViewById(R.id.btn_start_end).isClickable());

        assertTrue(AppStorageManager.getInstance().getCeTranslateList().stream()
                .anyMatch(r -> r.getType() == 3 && row.getTranslate().equals(r.getTranslate()) && r.getCreatTime() > 0));
    }
}
