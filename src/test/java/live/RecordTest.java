/*
 * Drives RecordActivity through Live against the Pellanex and Deep Gen2 earbuds. Each test clicks
 * the start/stop and pause/resume buttons, then waits with Live.await for recognised text in
 * tv_asr or for the earbuds' recording flag, and finally reads the newest record AppStorageManager
 * holds. The storage singleton outlives each test, so a test notes the list size first, waits for
 * it to grow, and takes the last entry as its own. tearDown stops the app so the next test starts
 * with the link down.
 */
package live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.android.shenyin.R;
import com.android.shenyin.entity.SyRecordBean;
import com.android.shenyin.view.aidevice.RecordActivity;
import com.android.shenyin.view.aidevice.RecordDetailActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import standin.agent.AgentEarbuds;
import standin.earbuds.Earbuds;
import standin.earbuds.PellanexEarbuds;
import standin.earbuds.WelmeDexEarbuds;
import util.AppStorageManager;

/** Live recording through the earbuds (RecordActivity, DeviceRecordManager). */
@RunWith(RobolectricTestRunner.class)
public class RecordTest {
    /**
     * Shared earbuds object whose isRecording flag the tests poll to see the app start and stop
     * recording.
     */
    private static final PellanexEarbuds EARBUDS = PellanexEarbuds.INSTANCE;

    @After
    public void tearDown() {
        // Runs after every test, pass or fail; otherwise the open screens and the earbuds link
        // would carry into the next test.
        Live.stop();
    }

    @Test
    public void recordingIsRefusedUntilTheEarbudsAreAuthenticatedThenPausedResumedStoppedAndSaved() {
        // The screen is opened before authentication, so the first click must be refused: the
        // toast shows view_tv_ce_9 and the earbuds never start recording.
        RecordActivity screen = Live.open(RecordActivity.class);
        Live.click(screen, R.id.btn_end_start);
        assertEquals(screen.getString(R.string.view_tv_ce_9), ShadowToast.getTextOfLatestToast());
        assertFalse(EARBUDS.isRecording());

        Live.earbudsAuthenticated();
        // The count is taken after authentication and before recording; the save is detected as
        // the list growing past this size.
        int before = AppStorageManager.getInstance().getRecordList().size();
        Live.click(screen, R.id.btn_end_start);
        // The first sentence covers 2.0 s of audio, so recording has run at least that long before
        // the pause.
        Live.await(() -> Live.text(screen, R.id.tv_asr).contains("sentence 1: 2.0 s of audio"));
        Live.click(screen, R.id.btn_resum_pause);
        Live.await(() -> !EARBUDS.isRecording());
        Live.click(screen, R.id.btn_resum_pause);
        // Once the earbuds record again, the next wait needs "sentence 1" twice in the text:
        // "sentence 1: a\nsentence 1: b\n" splits into an empty head and two tails, which makes
        // three parts.
        Live.await(() -> EARBUDS.isRecording());
        // the resumed part is a new recognition session
        Live.await(() -> Live.text(screen, R.id.tv_asr).split("sentence 1").length == 3);
        Live.click(screen, R.id.btn_end_start);
        // Stopping saves asynchronously, so the test waits for the stored list to grow before it
        // reads the list.
        Live.await(() -> AppStorageManager.getInstance().getRecordList().size() > before);

        List<SyRecordBean> records = AppStorageManager.getInstance().getRecordList();
        // The newest entry is this test's, because it is the one appended after the count taken
        // above.
        SyRecordBean record = records.get(records.size() - 1);
        // The recording screen stores type 0, while the translation tests expect 1 and 4 for their
        // screens.
        assertEquals(0, record.getType());
        assertTrue(record.getAsr(), record.getAsr().startsWith("sentence 1: 2.0 s of audio\n"));
        // both parts are in one WAV (16 kHz mono 16-bit): at least 4 s
        File wav = new File(record.getPath());
        assertTrue(wav.getName(), wav.getName().endsWith(".wav"));
        // The minimum is 44 header bytes plus 4 s at 32000 bytes per second (16000 samples × 2
        // bytes), covering 2 s before the pause and 2 s after: 128044 bytes.
        assertTrue(String.valueOf(wav.length()), wav.length() >= 44 + 4 * 32000);
        // After saving, the screen starts RecordDetailActivity with the record as the "data"
        // extra; comparing the paths ties that extra to the stored entry.
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(RecordDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(record.getPath(), ((SyRecordBean) opened.getSerializableExtra("data")).getPath());
    }

    @Test
    public void aRecordingStoppedWhilePausedIsSaved() {
        // Here the earbuds are authenticated before the screen opens, the reverse of the first
        // test's order.
        Live.earbudsAuthenticated();
        RecordActivity screen = Live.open(RecordActivity.class);
        int before = AppStorageManager.getInstance().getRecordList().size();
        Live.click(screen, R.id.btn_end_start);
        Live.await(() -> Live.text(screen, R.id.tv_asr).contains("sentence 1: 2.0 s of audio"));
        Live.click(screen, R.id.btn_resum_pause);
        Live.await(() -> !EARBUDS.isRecording());
        // Stop is pressed while the recording is paused, and the record must still be written.
        Live.click(screen, R.id.btn_end_start);
        Live.await(() -> AppStorageManager.getInstance().getRecordList().size() > before);

        List<SyRecordBean> records = AppStorageManager.getInstance().getRecordList();
        File wav = new File(records.get(records.size() - 1).getPath());
        // Only the 2 s before the pause is guaranteed: 44 + 2 × 32000 = 64044 bytes at least.
        assertTrue(String.valueOf(wav.length()), wav.length() >= 44 + 2 * 32000);
    }

    @Test
    public void deepGen2RecordingIsRecognisedAgainAfterAResume() {
        // The Deep Gen2 earbuds record through the WelmeDex agent, so this test polls the agent's
        // flag instead of the Pellanex one.
        AgentEarbuds earbuds = WelmeDexEarbuds.INSTANCE.agent;
        Live.earbudsAuthenticated(Earbuds.DEEP_ADDRESS, Earbuds.DEEP_NAME);
        RecordActivity screen = Live.open(RecordActivity.class);
        int before = AppStorageManager.getInstance().getRecordList().size();
        Live.click(screen, R.id.btn_end_start);
        Live.await(() -> Live.text(screen, R.id.tv_asr).contains("sentence 1: 2.0 s of audio"));
        Live.click(screen, R.id.btn_resum_pause);
        Live.await(() -> !earbuds.isRecording());
        Live.click(screen, R.id.btn_resum_pause);
        Live.await(() -> earbuds.isRecording());
        Live.await(() -> Live.text(screen, R.id.tv_asr).split("sentence 1").length == 3);
        Live.click(screen, R.id.btn_end_start);
        Live.await(() -> AppStorageManager.getInstance().getRecordList().size() > before);

        List<SyRecordBean> records = AppStorageManager.getInstance().getRecordList();
        String asr = records.get(records.size() - 1).getAsr();
        // Two recognition sessions leave "sentence 1" twice in the saved text, which splits it
        // into three parts.
        assertEquals(asr, 3, asr.split("sentence 1").length);
    }
}
